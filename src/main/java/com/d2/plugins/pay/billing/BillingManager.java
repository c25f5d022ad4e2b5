package com.d2.plugins.pay.billing;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.d2.sdkbase.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";
    /**
     * A reference to BillingClient
     **/
    private BillingClient mBillingClient;
    /**
     * Tokens to be consumed
     **/
    private Set<String>   mTokensToBeConsumed;
    private final Activity                 mActivity;
    private final BillingUpdatesListener   mBillingUpdatesListener;
    /**
     * A list to store bought items, since the library doesn't hold them
     **/
    private final List<Purchase>           mPurchases = new ArrayList<>();
    /**
     * True if billing service is connected now.
     **/
    private       boolean                  mIsServiceConnected;
    /**
     * Holds -1 until a setup callback reports OK, and any failed setup puts it back to -1. So the
     * getter only ever returns OK or -1.
     */
    private       int                      mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Public key used to verify purchase signatures locally.
     **/
    private       String                   BASE_64_ENCODED_PUBLIC_KEY = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
    public static final  int                BILLING_MANAGER_NOT_INITIALIZED  = -1;

    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }

    /**
     * Builds the client with this object as its purchase listener and connects at once. The
     * updates listener hears onBillingClientSetupFinished only if this first connection succeeds.
     * The library refuses to build a client unless pending purchases are enabled.
     */
    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        Log.d("Creating Billing client.");
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
        Log.d("Starting setup.");
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                mBillingUpdatesListener.onBillingClientSetupFinished();
                Log.d("Setup successful. Querying inventory.");
            }
        });
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
        // Each outcome reaches exactly one listener callback. Every code other than the three
        // named ones, including service and network errors, goes to onPayError.
        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK: {
                if (null != mBillingUpdatesListener) {
                    // The list may be null even with OK, as the annotation allows, and the
                    // listener gets it unchanged.
                    mBillingUpdatesListener.onPurchasesUpdated(purchases);
                }
                break;
            }
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // Handle an error caused by a user cancelling the purchase flow.
                Log.i("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                if (null != mBillingUpdatesListener) {
                    mBillingUpdatesListener.onPayCancel();
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                if (null != mBillingUpdatesListener) {
                    mBillingUpdatesListener.onPurchaseOwned();
                }
                break;
            default:
                Log.w("onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode());
                if (null != mBillingUpdatesListener) {
                    mBillingUpdatesListener.onPayError(result);
                }
        }
    }

    /**
     * Start a purchase or subscription replace flow
     */
    public void initiatePurchaseFlow(final SkuDetails skuDetails) {
        // This runs at once when connected, or else after a reconnect succeeds. launchBillingFlow
        // must run on the UI thread, so it is posted there whatever thread runs this request.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BillingFlowParams info = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                        mBillingClient.launchBillingFlow(mActivity, info);
                    }
                });
            }
        });
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Clean up the billing manager and destroy the billing client
     */
    public void destroy() {
        Log.d("Destroying the manager.");

        // The client is ended and cleared only when it is ready. Once it is cleared,
        // onQueryPurchasesFinished sees null and returns early.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * The result is passed to the caller's listener unchanged. Nothing is delivered if the
     * connection attempt fails.
     */
    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                paramsBuilder.setSkusList(skuList).setType(itemType);
                // Querying SKU details is an asynchronous operation
                mBillingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        listener.onSkuDetailsResponse(result, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Handles the purchase
     * <p>Note: Notice that for each purchase, we check if signature is valid on the client.
     * It's recommended to move this check into your backend.
     * See {@link #verifyValidSignature(String, String)}
     * </p>
     *
     * @param purchase Purchase to be handled
     */
    private void handlePurchase(Purchase purchase) {
        // Only purchases whose signature checks out against the configured key are kept in
        // mPurchases. The rest are logged and dropped.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        Log.d("Got a verified purchase: " + purchase);
        mPurchases.add(purchase);
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult result, String skuID) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w("Billing client was null or result code (" + result.getResponseCode() + ") was bad - quitting");
            return;
        }
        Log.d("Query inventory was successful.");
        // Update the UI and purchases inventory with new list of purchases
        mPurchases.clear();
        // mPurchases has already been emptied at this point, so a null or empty list leaves it
        // empty.
        if (null != result.getPurchasesList()) {
            if (result.getPurchasesList().size() > 0) {
                for (Purchase purchase : result.getPurchasesList()) {
                    // Only a purchased, not yet acknowledged purchase of the requested sku is
                    // consumed. Repeat tokens are filtered out in consumeAsync.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Log.e("Purchase.PurchaseState.PURCHASED");
                        if (!purchase.isAcknowledged()) {
                            String purchaseSku = purchase.getSku();
                            if (purchaseSku.equals(skuID)) {//判断sku
                                consumeAsync(purchase.getPurchaseToken());
                            }
                        }
                    } else {
                        //To handle the status of the order
                        Log.e("Purchase.PurchaseState.PURCHASED false");
                        // A purchase in any other state, such as pending, sends the whole query
                        // result down the same path as a library update. With OK, that reaches the
                        // listener's onPurchasesUpdated.
                        onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
                    }
                }
            }
        }
    }

    /**
     * Checks if subscriptions are supported for current client
     * <p>Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     * </p>
     */
    public boolean areSubscriptionsSupported() {
        // This calls the client directly, so a disconnected client gives an error code and false,
        // with no reconnect.
        BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w("areSubscriptionsSupported() got an error response: " + result.getResponseCode() + ";" + result.getDebugMessage());
        }
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    public void queryPurchases(final String skuID) {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long timeInAppStart = System.currentTimeMillis();
                // queryPurchases is synchronous, so the elapsed times logged below are time spent
                // blocked on this thread.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                Log.i("Querying purchases elapsed time: "
                        + (System.currentTimeMillis() - timeInAppStart) + "ms");
                /// If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    Log.i("Querying purchases and subscriptions elapsed time: "
                            + (System.currentTimeMillis() - timeInAppStart) + "ms");
                    Log.i("Querying subscriptions result code: "
                            + subscriptionResult.getResponseCode()
                            + " res: " + subscriptionResult.getPurchasesList().size());

                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Subscription purchases are appended to the in-app list.
                        // onQueryPurchasesFinished then checks both kinds against the same skuID,
                        // but it tests only the in-app response code.
                        purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        Log.e("Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("Skipped subscription purchases query since they are not supported");
                } else {
                    Log.w("queryPurchases() got an error response code: " + purchasesResult.getResponseCode());
                }
                onQueryPurchasesFinished(purchasesResult, skuID);
            }
        };
        executeServiceRequest(queryToExecute);
    }

    /**
     * Each call starts a new connection attempt with its own callback. On OK the connected flag is
     * set before the runnable runs, so requests the runnable makes execute directly. The response
     * code is stored only after the runnable returns.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                Log.d("Setup finished. Response code: " + billingResponseCode);
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                    // Stored after executeOnSuccess, so code run inside it still reads -1 from the
                    // getter.
                    mBillingClientResponseCode = billingResponseCode;
                } else {
                    mIsServiceConnected = false;
                    mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect only clears the flag. The next request made through
                // executeServiceRequest reconnects.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Runs the request now when connected. Otherwise the request becomes the success callback of
     * one new connection attempt, and it is dropped if that attempt fails.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    public void consumeAsync(final String purchaseToken) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            Log.i("Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // This parameter shadows the outer token, so the listener gets the token the
                // library reports back.
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).setDeveloperPayload("developerpayload").build();
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    /**
     * Returns the value Billing client response code or BILLING_MANAGER_NOT_INITIALIZED if the
     * clien connection response was not received yet.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    public boolean verifyValidSignature(String signedData, String signature) {
        // Refuse verification while the placeholder key is still set
        if (BASE_64_ENCODED_PUBLIC_KEY.contains("CONSTRUCT_YOUR")) {
            Log.e("Please update your app's public key at: " + "BASE_64_ENCODED_PUBLIC_KEY");
            return false;
        }
        // An IOException during verification counts as an invalid signature.
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            Log.e("Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, BillingResult result);

        /**
         * May receive null when the library reports OK without a list.
         */
        void onPurchasesUpdated(List<Purchase> purchases);

        void onPayCancel();

        void onPayError(BillingResult result);

        void onPurchaseOwned();


    }

    /**
     * Replaces the verification key. Until it is set, verifyValidSignature rejects every purchase.
     */
    public void setBASE_64_ENCODED_PUBLIC_KEY(String key) {
        this.BASE_64_ENCODED_PUBLIC_KEY = key;
    }

}
