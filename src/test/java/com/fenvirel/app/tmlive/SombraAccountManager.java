/*
 * Replaces one AccountManager method under Robolectric by calling AccountAuthenticator directly
 * instead of through a binder. The result is wrapped in a future that is already done and can't be
 * cancelled. An Intent result is started from the calling activity and the callback is not run.
 * Any other result reaches the callback through a post to the main looper, so a test sees it only
 * after idling that looper.
 */
package com.fenvirel.app.tmlive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenvirel.app.tmlive.cuenta.AccountAuthenticator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.util.concurrent.TimeUnit;

/**
 * Robolectric's AccountManager can't run getAuthTokenByFeatures on SDK 35. This plays the system's
 * part as Android does it: one account of the type gets its token from the app's authenticator,
 * none makes the authenticator add one, and the Intent it answers is started.
 */
@Implements(AccountManager.class)
public class SombraAccountManager extends ShadowAccountManager {

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType, String[] features,
            Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
            final AccountManagerCallback<Bundle> callback, Handler handler) {
        // A new authenticator on the test application reads the same accounts the test added to
        // this AccountManager.
        AccountAuthenticator autenticador = new AccountAuthenticator(RuntimeEnvironment.getApplication());
        Account[] cuentas = getAccountsByType(accountType);
        // Two or more accounts also take the addAccount branch; for example, zero accounts opens
        // the login screen, and so do two.
        final Bundle resultado = cuentas.length == 1
                ? autenticador.getAuthToken(null, cuentas[0], authTokenType, getAuthTokenOptions)
                : autenticador.addAccount(null, accountType, authTokenType, features, addAccountOptions);
        final AccountManagerFuture<Bundle> futuro = new AccountManagerFuture<Bundle>() {
            public boolean cancel(boolean mayInterruptIfRunning) { return false; }
            public boolean isCancelled() { return false; }
            public boolean isDone() { return true; }
            public Bundle getResult() { return resultado; }
            public Bundle getResult(long timeout, TimeUnit unit) { return resultado; }
        };
        if (resultado.containsKey(AccountManager.KEY_INTENT)) {
            // activity must not be null when the add-account branch is taken.
            activity.startActivity((Intent) resultado.getParcelable(AccountManager.KEY_INTENT));
        } else {
            // Posting keeps the callback asynchronous as on a device; the handler argument passed
            // in is not used.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    callback.run(futuro);
                }
            });
        }
        return futuro;
    }
}
