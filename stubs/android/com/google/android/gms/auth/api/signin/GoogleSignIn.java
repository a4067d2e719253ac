/*
 * Stand-in for Google Play services, which this machine lacks (see README, "Stand-ins"):
 * only the members the app calls. Google Sign-In is a sign-in service this
 * machine can't reach: no account is ever signed in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn {

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
