/*
 * Exposes the account authenticator to the system. onCreate builds one AccountAuthenticator bound
 * to this service, and onBind hands out that same instance's binder on every bind, which requires
 * onCreate to have run first.
 */
package com.fenvirel.app.tmlive.cuenta;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that hands the system the app's AccountAuthenticator.
 */
public class AuthenticatorService extends Service {

    private AccountAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        mAuthenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
