/*
 * Stand-in for Google Play services, which this machine lacks (see README, "Stand-ins"):
 * only the members the app calls. Signing out leaves no account signed in,
 * which is already the case here.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {

    public void signOut() {
    }
}
