/*
 * Bridges Google Sign-In and Google Play Billing into the plugin interface. initPlugin builds a
 * sign-in GoogleApiClient that onStart connects and onStop disconnects. login opens the sign-in
 * screen, and the result comes back through onActivityResult to handleSignInResult and the stored
 * login callback. googlePay builds a BillingManager for each payment: once billing is ready it
 * sets the key, queries the product and opens the purchase flow, and a validly signed purchase of
 * that product is stored by verifyPay and reported as JSON. payOver later consumes the product and
 * clears the stored record; onCreate must run first because every path uses the saved Activity.
 */
package com.d2.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.d2.plugins.oversealib.R;
import com.d2.plugins.pay.PayInfo;
import com.d2.plugins.pay.RepayInfo;
import com.d2.plugins.pay.billing.BillingManager;
import com.d2.sdkbase.callback.IPlatPayCallBack;
import com.d2.sdkbase.callback.IPlatSdkInitCallBack;
import com.d2.sdkbase.callback.IPlatSdkLoginCallBack;
import com.d2.sdkbase.common.Config;
import com.d2.sdkbase.utils.DataManager;
import com.d2.sdkbase.utils.Log;
import com.d2.sdkbase.utils.StringUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSdkApi extends IPlugin implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks{

    private static GoogleSdkApi googleSdkApi;
    /**
     * Builds the shared instance on first use; the second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static GoogleSdkApi defaultSDK(){
        if(googleSdkApi == null){
            synchronized (GoogleSdkApi.class){
                if(googleSdkApi == null){
                    googleSdkApi = new GoogleSdkApi();
                }
            }
        }
        return googleSdkApi;
    }

    private IPlatSdkLoginCallBack mPlatLoginSdkCallBackListener;
    /**
     * Tags the sign-in activity so onActivityResult can pick its result out from other results
     * passed to this plugin.
     */
    private int REQUEST_CODE = 1001;
    private static final int RC_REQUEST = 1002;

    /**
     * Replaced on every googlePay call; payOver creates one only when none exists yet.
     */
    private BillingManager mBillingManager;//所有内购的操作类
    private boolean iap_is_ok = false;

    private GoogleApiClient mGoogleApiClient;
    private String mProductId = "";
    private String payload = "";
    /**
     * Set only by onCreate below; login, googlePay, payOver and initPlugin all read it.
     */
    private Activity mActivity;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.mActivity=activity;
    }

    @Override
    public void onStart(Activity activity) {
        // Null until initPlugin has run, so lifecycle calls before initialization do nothing.
        if(mGoogleApiClient != null && !mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    @Override
    public void onStop(Activity activity) {
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Results with any other request code are left alone here.
        if (requestCode == REQUEST_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

    }

    /**
     * The argument goes to requestIdToken, so the ID token handed to the login callback is issued
     * for that client ID.
     */
    @Override
    public void initPlugin(String requestIdToken, IPlatSdkInitCallBack callBackListener) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(requestIdToken)
                .requestProfile()
                .build();

        // The client is built from the application context and is only connected in onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity.getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Success is reported as soon as the client is built, without waiting for it to connect.
        if (callBackListener != null)
            callBackListener.onSuccess(Config.CODE_SUCCESS, "google plugin init ok");
    }

    public void login(IPlatSdkLoginCallBack callBackListener) {
        // Only one login callback is kept; a second login call replaces the first listener before
        // its result arrives.
        mPlatLoginSdkCallBackListener = callBackListener;
        // The sign-in activity is started on the UI thread, so login can be called from any
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Needs initPlugin to have built mGoogleApiClient first.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                mActivity.startActivityForResult(signInIntent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.e("GoogleApiClient connection: " +  result.getErrorMessage());
    }

    @Override
    public void onConnected( @Nullable Bundle bundle) {
        Log.e("GoogleApiClient connection: ");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("GoogleApiClient connection: onConnectionSuspended  " + i);
    }

    public void signOut(){

        // The sign-out result is ignored, so callers get no confirmation.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        // 退出结果不回调给上层
                    }
                });
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // On success the callback receives JSON with userId and token, for example
        // {"userId":"123","token":"abc"}; on failure it receives the status text.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // The message built here is not passed on or logged.
            String msg = "登录成功用户名为：" + acct.getDisplayName() + "  邮箱为：" + acct.getEmail() + " token为：" + acct.getIdToken() + " 头像地址为：" + acct.getPhotoUrl()
                    + " Id为：" + acct.getId() + " GrantedScopes为：" + acct.getGrantedScopes();

            if (mPlatLoginSdkCallBackListener != null) {
                JSONObject obj = new JSONObject();
                // If put throws, the partly filled object is still sent as a success.
                try {
                    obj.put("userId", acct.getId());
                    obj.put("token", acct.getIdToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mPlatLoginSdkCallBackListener.onSuccess(Config.CODE_SUCCESS, obj.toString());
            }
        } else {
            if (mPlatLoginSdkCallBackListener != null) {
                Log.e("googleSdk: "+ result.getStatus());
                mPlatLoginSdkCallBackListener.onFailed(Config.CODE_ERROR, String.valueOf(result.getStatus()));
            }
        }
    }

    /**
     * purchaseId is the waresid as text, for example 101 becomes "101", and must equal the store
     * product ID for the checks below to match.
     */
    public void googlePay(final PayInfo payInfo, final IPlatPayCallBack paySdkCallBackListener) {
        final String purchaseId = String.valueOf(payInfo.getArgvPay().getWaresid());
        // 初始化
        mBillingManager = new BillingManager(mActivity, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // 购买结果回调
                if (purchases != null && purchases.size() > 0) {
                    // Only the first purchase whose SKU matches is handled, and the return skips
                    // the rest; if none matches, no pay callback fires.
                    for (Purchase purchase : purchases) {
                        if (purchase.getSku().equals(purchaseId)) {
                            //本地校验
                            boolean signatureValid = mBillingManager.verifyValidSignature(purchase.getOriginalJson(),
                                    purchase.getSignature());
                            if (signatureValid) {
                                Log.e("本地验签通过");
                                //校验成功，保存订单并回调
                                verifyPay(payInfo, purchase, paySdkCallBackListener);
                            } else {
                                // A failed signature check is only logged; the caller is not told.
                                Log.e("本地验签不通过");
                            }

                            return;
                        }
                    }
                } else {
                    // A null or empty purchase list is reported as a failed purchase.
                    paySdkCallBackListener.onFailed(Config.CODE_ERROR, "购买失败");
                }


            }

            @Override
            public void onConsumeFinished(String token, BillingResult result) {
                // Consume results are only logged and never reach the pay listener.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("消耗成功");
                } else {
                    Log.e("消耗失败");
                }
            }

            @Override
            public void onBillingClientSetupFinished() {
                //1.在连接到商店后，先查询要购买的商品详情
                Log.e("googleSdk Notifying the listener that billing client is ready");
                //设置内购密钥
                mBillingManager.setBASE_64_ENCODED_PUBLIC_KEY(payInfo.getArgvPay().getAppkey());

                List<String> skuList = new ArrayList<>();
                skuList.add(purchaseId);
                // Only one-time in-app products are queried, with a list holding just this
                // purchaseId.
                mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        int responseCode = billingResult.getResponseCode();//响应码
                        // Handle the result.
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            Log.e("没有要查询的产品");
                            //  错误回调
                            paySdkCallBackListener.onFailed(Config.CODE_ERROR, "查询商品失败");
                            return;
                        }

                        if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                            Log.e("没有要查询的产品");
                            //  错误回调
                            paySdkCallBackListener.onFailed(Config.CODE_ERROR, "查询商品失败");
                            return;
                        } else {
                            boolean found = false;
                            //2.在查询到的商品中查找对应的ID
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                if (purchaseId.equals(sku)) {
                                    found = true;
                                    //拉起支付
                                    mBillingManager.initiatePurchaseFlow(skuDetails);
                                    break;
                                }
                            }

                            if (!found) {
                                Log.e("没有要查询的产品");
                                //  错误回调
                                paySdkCallBackListener.onFailed(Config.CODE_ERROR, "查询商品失败");
                            }
                        }
                    }
                });

            }

            @Override
            public void onPurchaseOwned() {
                //  商品已拥有，查询购买记录并消耗
                Log.e("已订阅该商品，走消耗环节");
                // An owned product is looked up and handed to queryPurchases instead of being
                // bought again; no pay callback fires on this path.
                mBillingManager.queryPurchases(purchaseId);

            }

            @Override
            public void onPayCancel() {
                //  取消支付回调
                paySdkCallBackListener.onCancel(Config.CODE_CANCEL, StringUtils.getStrResource(mActivity, R.string.pay_cancel));
            }

            @Override
            public void onPayError(BillingResult result) {
                //  错误回调
                Log.e("onPayError~~" + result.getResponseCode() + "msg=" + result.getDebugMessage());
                // The caller sees the store response code after the failure text, for example
                // ":7".
                paySdkCallBackListener.onFailed(Config.CODE_ERROR, StringUtils.getStrResource(mActivity, R.string.pay_failed) + ":" + result.getResponseCode());
            }
        });


    }

    /**
     * 验证成功后，本地还需要进行存储后，再给用户发放东西
     *
     * @param payInfo
     * @param purchases
     */
    public void verifyPay(PayInfo payInfo, Purchase purchases, IPlatPayCallBack paySdkCallBackListener) {
        try {
            RepayInfo repayInfo = new RepayInfo();
            repayInfo.setProductId(payInfo.getArgvPay().getWaresid());
            repayInfo.setOrderid(payInfo.getOrderId());
            repayInfo.setPayChannel(payInfo.getPayChannel());
            repayInfo.setAmount(payInfo.getArgvPay().getPrice());
            repayInfo.setNotifyUrl(payInfo.getArgvPay().getNotifyurl());
            repayInfo.setPurchaseToken(purchases.getPurchaseToken());
            repayInfo.setPurchaseData(purchases.getOriginalJson());
            repayInfo.setDataSignature(purchases.getSignature());

            //发货后需要自行对本地的缓存进行删除处理
            DataManager.getInstance().saveData("repayOrder", repayInfo);
            paySdkCallBackListener.onSuccess(1, new Gson().toJson(repayInfo));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("验签失败：" + e.getMessage());
            paySdkCallBackListener.onFailed(-1, StringUtils.getStrResource(mActivity, R.string.pay_failed));
        }
    }


    /**
     * 消耗指定商品的购买，并删除本地缓存中对应的补单信息
     *
     * @param productId
     */
    @Override
    public void payOver(String productId) {
        Log.d("消费订单："+productId);
        // A null or empty product ID leaves both the store and the local record untouched.
        if(StringUtils.isEmpty(productId)){
            Log.d("消费订单为空，请检查");
            return;
        }
        // Used when no payment was made in this session; this listener only logs consume results
        // and ignores every other event.
        if (mBillingManager == null) {
            mBillingManager = new BillingManager(mActivity, new BillingManager.BillingUpdatesListener() {
                @Override
                public void onConsumeFinished(String token, BillingResult result) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.e("消耗成功");
                    } else {
                        Log.e("消耗失败");
                    }
                }

                @Override
                public void onPurchasesUpdated(List<Purchase> purchases) {

                }

                @Override
                public void onBillingClientSetupFinished() {

                }

                @Override
                public void onPurchaseOwned() {

                }

                @Override
                public void onPayCancel() {

                }

                @Override
                public void onPayError(BillingResult result) {

                }
            });
        }
        // Consumption runs asynchronously, and the local record below is removed whatever its
        // outcome.
        mBillingManager.queryPurchases(productId);
        //----------  删除本地缓存中对应的订单号
        RepayInfo repayInfo= (RepayInfo) DataManager.getInstance().getClassData("repayOrder",RepayInfo.class);
        // Only a record for the same product is removed; for example, with "101" stored,
        // payOver("102") keeps it.
        if(repayInfo!=null&&productId.equals(repayInfo.getProductId())){
            Log.d("找到本地消费订单："+productId);
            DataManager.getInstance().removeKey("repayOrder");
        }else{
            Log.d("未找到本地消费订单："+productId);
        }
    }

}
