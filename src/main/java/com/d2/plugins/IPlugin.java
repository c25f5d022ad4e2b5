/*
 * Base class for platform plugins: it gives empty defaults for the lifecycle hooks declared here
 * and for the init, login, pay, event and order hooks, so a subclass overrides only what it needs.
 * callMethod lets a caller run any public method of the concrete plugin by name, with the
 * parameter types taken from the arguments' runtime classes.
 */
package com.d2.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.d2.sdkbase.base.IBase;
import com.d2.sdkbase.callback.IPlatPayCallBack;
import com.d2.sdkbase.callback.IPlatSdkInitCallBack;
import com.d2.sdkbase.callback.IPlatSdkLoginCallBack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class IPlugin implements IBase {

    /**
     * Saved by onCreate for subclasses that call the parent version.
     */
    protected Activity mActivity;
    protected boolean permissionChecked = false;

    /**
     * Looks up a public method, inherited ones included, on the runtime class and invokes it; a
     * lookup or invocation failure is printed and null returned, the same value a void method
     * returns.
     */
    public Object callMethod(String methodName, Object... args) {
        Class cls = this.getClass();
        Class[] parameterTypes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            // Each argument's runtime class becomes the parameter type, so every argument must be
            // non-null.
            parameterTypes[i] = args[i].getClass();
            // Boxed Integer, Float and Boolean are mapped back to their primitive types so that
            // methods declared with int, float or boolean parameters are found.
            if(parameterTypes[i].equals(Integer.class)) {
                parameterTypes[i] = int.class;
            } else if(parameterTypes[i].equals(Float.class)) {
                parameterTypes[i] = float.class;
            } else if(parameterTypes[i].equals(Boolean.class)) {
                parameterTypes[i] = boolean.class;
            } else if(IPlatSdkInitCallBack.class.isAssignableFrom(parameterTypes[i])) {
                parameterTypes[i] = IPlatSdkInitCallBack.class;
            }
        }

        Method method;
        Object result = null;
        try {
            method = cls.getMethod(methodName, parameterTypes);
            result = method.invoke(this, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.mActivity = activity;
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    protected void onPermissionSettingResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void initApplication(Application application) {

    }

    public void initPlugin(String configJson, IPlatSdkInitCallBack callBackListener) {

    }

    public void onLogin(String loginType, IPlatSdkLoginCallBack callBackListener) {

    }

    public void onPay(String payData, IPlatPayCallBack callBackListener) {

    }

    public void onLogEvent(String message) {

    }

    /**
     * The default is an empty string for plugins without a device ID.
     */
    public String getNotifyDeviceId() {
        return "";
    }

    public void notifyMessage(String message) {

    }

    /**
     * Empty by default; a subclass returns its pending order data here.
     */
    public String hasRepayOrder() {
      return "" ;
    }

    public void payOver(String orderInfo) {

    }
}
