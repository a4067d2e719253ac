/*
 * Stand-in for Google Play services, which this machine lacks (see README, "Stand-ins"):
 * only the members the app calls. The account a Google sign-in gives.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String givenName;
    private final String email;

    public GoogleSignInAccount(String givenName, String email) {
        this.givenName = givenName;
        this.email = email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getEmail() {
        return email;
    }
}
