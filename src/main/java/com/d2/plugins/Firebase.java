/*
 * Obtains the Firebase instance id for use as a notification device id and posts local
 * notifications. initPlugin polls FirebaseInstanceId every 200 ms until an id appears, then writes
 * the id to a file and reports it through the init callback, or reports failure after repeated
 * empty reads. notifyMessage uses mActivity from IPlugin, so an activity must have been handed to
 * the plugin first.
 */
package com.d2.plugins;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.d2.sdkbase.callback.IPlatSdkInitCallBack;
import com.d2.sdkbase.common.Config;
import com.d2.sdkbase.utils.FileUtis;
import com.d2.sdkbase.utils.Log;
import com.d2.sdkbase.utils.StringUtils;
import com.d2.sdkbase.utils.log.LogUtils;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Firebase plugin: supplies the Firebase instance id as the notify device id and shows notification
 * messages.
 */
public class Firebase extends IPlugin {
    private static volatile  Firebase instance;
    private String fireBaseId="";
    private int initCount=0;
    /**
     * Full path of the file that receives the id, set as LogUtils' log target.
     */
    private final String fireBaseTokenFile= FileUtis.getBasePath()+"fire_base_token.txt";
    private static final String CHANNEL_ID = "d2_notify";
    /**
     * This is incremented before each post, so notifications get ids 1, 2, 3 and none replaces an
     * earlier one.
     */
    private int notifyId = 0;
    public static Firebase getInstance() {
        if (instance == null) {
            synchronized (Firebase.class) {
                if (instance == null) {
                    instance = new Firebase();
                }
            }
        }
        return instance;
    }
    public void initApplication(Application app){
        super.initApplication(app);
        // The plugin that SdkManager loads, and so hands the activity to, is the one getInstance gives.
        instance = this;
        Log.e("------------------Firebase initApplication--------------");
    }


    public void  initPlugin(final String param, final IPlatSdkInitCallBack initCallBack){
        fireBaseId= FirebaseInstanceId.getInstance().getId();
        if(StringUtils.isEmpty(fireBaseId)){
            // initCount rises only after each retried call returns, so the failure comes on the
            // fifth empty read. Calls one and two see 0, then 1, 2 and 3 follow, which adds up to
            // about 800 ms of waiting. With a null callback the retries keep going.
            if(initCount>=3 && initCallBack!=null){
                initCallBack.onFailed(Config.CODE_ERROR, "firebase init notify token error");
            }else{
                // id not ready yet, retry later
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPlugin(param,initCallBack);
                        initCount++;
                    }
                },200);

            }

        }else{
            if(initCallBack!=null){
                // This runs only when a callback is given: the id is written through LogUtils to
                // fireBaseTokenFile, then passed as the success message.
                LogUtils.setEnable(true);
                LogUtils.setLogLevel(LogUtils.LogLevel.ERROR);
                LogUtils.setLogDir(fireBaseTokenFile);
                LogUtils.e("firebase_token",fireBaseId);
                initCallBack.onSuccess(Config.CODE_SUCCESS, fireBaseId);
            }
        }
    }

    public String getNotifyDeviceId(){
        fireBaseId= FirebaseInstanceId.getInstance().getId();
        return  fireBaseId;
    }
    /**
     * Shows the text as a notification titled with the app's name.
     */
    public void notifyMessage(String message){
        NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android 8.0 and later need a channel; creating the same channel id on each call keeps a
        // single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "notify", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mActivity, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mActivity);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()))
                .setContentText(message)
                .setAutoCancel(true);
        manager.notify(++notifyId, builder.build());
    }


}
