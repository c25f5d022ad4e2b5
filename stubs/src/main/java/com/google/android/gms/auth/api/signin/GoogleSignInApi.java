// Stand-in for Google Play services' sign-in API (Google sign-in can't be had here): the sign-in
// screen is opened for a result, and its result intent decides the answer. The extras "userId"
// and "token" (with "email" and "displayName" if given) are a signed-in account; no intent is a
// cancel; an intent without them a failure.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final int SIGN_IN_CANCELLED = 12501;
    public static final int SIGN_IN_FAILED = 12500;

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(ACTION_SIGN_IN)
                .putExtra("serverClientId", options.serverClientId)
                .putStringArrayListExtra("scopes", options.scopes);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        String id = data.getStringExtra("userId");
        String token = data.getStringExtra("token");
        if (id == null || token == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED, "sign in failed"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id, token, data.getStringExtra("email"),
                data.getStringExtra("displayName"), data.getStringArrayListExtra("scopes"));
        return new GoogleSignInResult(account, new Status(0, "signed in"));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0, "signed out"));
    }
}
