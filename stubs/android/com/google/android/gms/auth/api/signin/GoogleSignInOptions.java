/*
 * Stand-in for Google Play services, which this machine lacks (see README, "Stand-ins"):
 * only the members the app calls.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
}
