/*
 * Tests Google Play payment through Unity2Android against the billing stub. Each test makes a
 * fresh RSA key pair and passes the Base64 public key as appkey in the pay arguments.
 * storePaysWith replaces the stub's purchase screen with one that pays with a purchase signed by
 * that key, so a test can make the SDK's signature check pass or fail. Results are read from the
 * onPay answer, from hasRepayOrder and from the count of consume log lines. The plugin keeps the
 * time of its last accepted pay, so a second onPay in one test comes after threeSecondsPass.
 */
package com.d2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.d2.plugins.pay.billing.BillingManager;
import com.d2.plugins.pay.billing.Security;
import com.d2.sdkbase.SdkManager;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PayTest extends SdkTestBase {

    /**
     * Its productId matches waresid in pay(), and hasRepayOrder hands this exact string back as
     * purchaseData.
     */
    private static final String PURCHASE = "{\"productId\":\"gems_100\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}";
    private KeyPair keys;
    private String publicKey;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new 1024-bit key, so no signature carries over between tests. The
        // public key goes out X.509-encoded in Base64 without line breaks, a form
        // Security.verifyPurchase reads.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        startActivity();
        unity().initSDK(CONFIG);
    }

    /**
     * price 99 comes back as the repay order's amount, and appkey carries the verifying key.
     */
    private static String pay(String channel, String appkey) {
        return "{\"orderId\":\"order-1\",\"payChannel\":\"" + channel + "\",\"argvPay\":{\"waresname\":\"Gems\",\"price\":99,"
                + "\"notifyurl\":\"https://example.com/notify\",\"waresid\":\"gems_100\",\"appkey\":\"" + appkey + "\"}}";
    }

    /**
     * Signs with SHA1withRSA over the UTF-8 bytes and encodes in Base64 without wrapping, which
     * verifyPurchase accepts in the tamper test.
     */
    private String sign(String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    /** The store's purchase screen is paid with a purchase that this test signs. */
    private void storePaysWith(final String data, final String signature) {
        // Answers OK with one purchase for any sku; the stub then keeps that purchase as owned
        // until it is consumed.
        BillingClient.purchaseScreen = new BillingClient.PurchaseScreen() {
            @Override
            public Purchase.PurchasesResult answer(String sku) {
                try {
                    return new Purchase.PurchasesResult(new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                            new ArrayList<>(Collections.singletonList(new Purchase(data, signature))));
                } catch (Exception e) {
                    // answer declares no checked exception, so any exception from building the
                    // Purchase is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    /** Google.onPay reads the wall clock, which Robolectric leaves alone: its last accepted pay moves back. */
    private static void threeSecondsPass() throws Exception {
        Object google = field(SdkManager.getInstance(), "mCurrentPlatPlugin");
        // Moves the current platform plugin's last-pay mark back 3000 ms, which is enough for the
        // next onPay in these tests to get past the repeat check.
        setField(google, "mLastPayClickTime", (Long) field(google, "mLastPayClickTime") - 3000);
    }

    private static int consumed() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("D2Sdk")) {
            // Each line under tag D2Sdk whose text equals that exact message counts as one
            // consume.
            count += item.msg.equals("消耗成功") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theStoreAnswersUnpaid() throws Exception {
        unity().onPay(pay("google", publicKey));

        JSONObject answer = answer("onPay");
        // The default screen takes no payment, so the answer is code 2 and no repay order is
        // stored.
        assertEquals(2, answer.getInt("code"));
        assertEquals("google", answer.getString("extraType"));
        assertEquals(0, new JSONObject(unity().hasRepayOrder()).getInt("code"));
    }

    @Test
    public void aPaidPurchaseIsStoredAsRepayOrderUntilPayOverConsumesIt() throws Exception {
        storePaysWith(PURCHASE, sign(PURCHASE));
        unity().onPay(pay("google", publicKey));

        JSONObject answer = answer("onPay");
        assertEquals(1, answer.getInt("code"));
        assertEquals("order-1", answer.getJSONObject("data").getString("orderid"));
        // The paid purchase waits as a repay order, holding the product, the amount and the raw
        // purchase JSON, until payOver.
        JSONObject repay = new JSONObject(unity().hasRepayOrder());
        assertEquals(1, repay.getInt("code"));
        assertEquals("gems_100", repay.getJSONObject("data").getString("productId"));
        assertEquals(99, repay.getJSONObject("data").getInt("amount"));
        assertEquals(PURCHASE, repay.getJSONObject("data").getString("purchaseData"));

        unity().payOver("{\"productId\":\"gems_100\"}");
        // consumeAsync posts its answer, so the test idles before counting.
        idle();
        assertEquals(1, consumed());
        assertEquals(0, new JSONObject(unity().hasRepayOrder()).getInt("code"));
    }

    @Test
    public void anOwnedProductIsConsumedWhenBoughtAgain() throws Exception {
        storePaysWith(PURCHASE, sign(PURCHASE));
        unity().onPay(pay("google", publicKey));
        // With no payOver the first purchase stays owned in the stub, and idle delivers the
        // purchase update before the mark moves.
        idle();
        threeSecondsPass();
        // The stub answers this flow with ITEM_ALREADY_OWNED, and the owned purchase is consumed
        // once.
        unity().onPay(pay("google", publicKey));
        idle();
        assertEquals(1, consumed());
    }

    @Test
    public void aTamperedSignatureOrThePlaceholderKeyIsRefused() throws Exception {
        // The extra field makes the data differ from the PURCHASE string that the signature was
        // made over.
        String tampered = PURCHASE.replace("gems_100\"", "gems_100\",\"extra\":1");
        storePaysWith(tampered, sign(PURCHASE));
        unity().onPay(pay("google", publicKey));
        // A purchase that fails verification gets no onPay answer at all and no repay order.
        assertNull(answer("onPay"));
        assertEquals(0, new JSONObject(unity().hasRepayOrder()).getInt("code"));

        assertTrue(Security.verifyPurchase(publicKey, PURCHASE, sign(PURCHASE)));
        assertFalse(Security.verifyPurchase(publicKey, PURCHASE, "bm90IGEgc2lnbmF0dXJl"));
        assertFalse(Security.verifyPurchase(publicKey, PURCHASE, ""));
        // A key that verifyPurchase can't read throws IOException, while a bad or empty signature
        // only gives false.
        try {
            Security.verifyPurchase("bm90IGEga2V5", PURCHASE, sign(PURCHASE));
            fail("a key that can't be read throws");
        } catch (IOException expected) {
        }

        BillingManager manager = new BillingManager(activity, new RecordingListener());
        // A new BillingManager's own key doesn't verify this test's signature. An unreadable key
        // set later gives false here instead of throwing.
        assertFalse(manager.verifyValidSignature(PURCHASE, sign(PURCHASE)));
        manager.setBASE_64_ENCODED_PUBLIC_KEY("bm90IGEga2V5");
        assertFalse(manager.verifyValidSignature(PURCHASE, sign(PURCHASE)));
        manager.setBASE_64_ENCODED_PUBLIC_KEY(publicKey);
        assertTrue(manager.verifyValidSignature(PURCHASE, sign(PURCHASE)));
    }

    @Test
    public void payRulesDropRepeatsWithinThreeSecondsAndRefuseOtherChannelsAndBadJson() throws Exception {
        unity().onPay(pay("apple", publicKey));
        assertEquals(-1, answer("onPay").getInt("code"));
        assertTrue(answer("onPay").getString("msg").startsWith("pay channel is apple"));

        unity().onPay(pay("google", publicKey));
        // Right after the refused apple pay this call is answered -1. Once the mark moves back,
        // the same call reaches the default screen and answers 2.
        assertEquals(-1, answer("onPay").getInt("code"));
        threeSecondsPass();
        unity().onPay(pay("google", publicKey));
        assertEquals(2, answer("onPay").getInt("code"));

        unity().onPay("{\"orderId\":");
        assertEquals(-1, answer("onPay").getInt("code"));
        unity().onPay("");
        assertEquals("订单数据结构异常", answer("onPay").getString("msg"));
    }

    @Test
    public void eachPurchaseUpdateReachesOneListenerCallback() {
        RecordingListener listener = new RecordingListener();
        BillingManager manager = new BillingManager(activity, listener);
        // 6 has no named constant in BillingResponseCode here, and it reaches onPayError with its
        // value.
        int[] codes = {BillingClient.BillingResponseCode.USER_CANCELED, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, 6,
                BillingClient.BillingResponseCode.OK};
        for (int code : codes) {
            manager.onPurchasesUpdated(new BillingResult(code, ""), null);
        }
        // Each update gives one listener call, in order, and an OK update passes its null purchase
        // list straight through.
        assertEquals("[cancel, owned, error 6, updated null]", listener.calls.toString());
    }

    /**
     * Records the purchase-flow callbacks as text in call order; the setup and consume callbacks
     * record nothing.
     */
    private static class RecordingListener implements BillingManager.BillingUpdatesListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onBillingClientSetupFinished() {
        }

        @Override
        public void onConsumeFinished(String token, BillingResult result) {
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            calls.add("updated " + purchases);
        }

        @Override
        public void onPayCancel() {
            calls.add("cancel");
        }

        @Override
        public void onPayError(BillingResult result) {
            calls.add("error " + result.getResponseCode());
        }

        @Override
        public void onPurchaseOwned() {
            calls.add("owned");
        }
    }
}
