// Stand-in for Google Play services' signed-in account (Google sign-in can't be had here).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.util.List;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final List<String> grantedScopes;

    GoogleSignInAccount(String id, String idToken, String email, String displayName, List<String> grantedScopes) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.grantedScopes = grantedScopes;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Always null in this stub; Google Play services gives the account's profile photo URL when it
     * has one.
     */
    public Uri getPhotoUrl() {
        return null;
    }

    public List<String> getGrantedScopes() {
        return grantedScopes;
    }
}
