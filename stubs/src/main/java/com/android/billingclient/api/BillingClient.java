// Stand-in for the Google Play Billing library (the Play store can't be had here). It connects,
// lists every product asked for, and keeps the purchases the user owns: they can be queried and
// consumed, and a flow for an owned product answers ITEM_ALREADY_OWNED. Its purchase screen takes
// no payment: every purchase flow answers USER_CANCELED with no purchase. Answers come on the
// main thread, after the call, as the real service's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** The store's purchase screen: it answers a purchase flow for one product. */
    public interface PurchaseScreen {
        Purchase.PurchasesResult answer(String sku);
    }

    /**
     * This default screen answers USER_CANCELED at once, with no purchase and no UI, whereas the
     * Play store shows its purchase dialog and waits for the user.
     */
    public static PurchaseScreen purchaseScreen = new PurchaseScreen() {
        @Override
        public Purchase.PurchasesResult answer(String sku) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.USER_CANCELED, "no payment taken"), null);
        }
    };

    /** The in-app products the user owns and has not consumed. */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Here ready is set at once, and setup always finishes OK on the next main-looper turn. The
     * real client connects to the Play service, and isReady stays false until that succeeds.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * This stub reports every feature as unsupported, whatever the device supports.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature + " not supported");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        String sku = params.getSkuDetails().getSku();
        Purchase.PurchasesResult answer = null;
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getSku().equals(sku)) {
                    answer = new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, sku + " owned"), null);
                }
            }
        }
        if (answer == null) {
            answer = purchaseScreen.answer(sku);
            if (answer.getResponseCode() == BillingResponseCode.OK && answer.getPurchasesList() != null) {
                synchronized (ownedPurchases) {
                    ownedPurchases.addAll(answer.getPurchasesList());
                }
            }
        }
        final Purchase.PurchasesResult result = answer;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (ownedPurchases) {
                purchases.addAll(ownedPurchases);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (ownedPurchases) {
            for (Iterator<Purchase> it = ownedPurchases.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                    it.remove();
                    code = BillingResponseCode.OK;
                }
            }
        }
        final BillingResult result = new BillingResult(code, "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
