package com.d2.plugins.pay.billing;

import android.util.Base64;

import com.d2.sdkbase.utils.Log;
import com.d2.sdkbase.utils.StringUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks on the device that a purchase was signed by Google Play with the app's licence key.
 */
public class Security {

    /**
     * True when signature is the SHA1withRSA signature of signedData under the Base64 X.509 key.
     * Missing or malformed data or signature is false; a key that can't be read throws.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (StringUtils.isEmpty(base64PublicKey) || StringUtils.isEmpty(signedData) || StringUtils.isEmpty(signature)) {
            Log.w("Purchase verification failed: missing data.");
            return false;
        }
        PublicKey publicKey;
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException("Invalid public key: " + e.getMessage(), e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            Log.w("Purchase verification failed: " + e.getMessage());
            return false;
        }
    }
}
