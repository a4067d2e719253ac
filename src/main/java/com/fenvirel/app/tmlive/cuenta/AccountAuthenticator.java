/*
 * Serves AccountManager requests through the binder that AuthenticatorService exposes. Of the
 * seven operations, only addAccount and getAuthToken do work; the rest return null. The login
 * screen receives the response object, so that screen, not this class, completes the add-account
 * flow.
 */
package com.fenvirel.app.tmlive.cuenta;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Authenticator of the account type com.fenvirel.app.tmlive: adding an account opens LoginActivity,
 * and the auth token is the account's stored password, "NOK" when it has none.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Context used both to build the login Intent and to reach AccountManager.
     */
    private final Context mContext;

    public AccountAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Passing the response lets LoginActivity report the new account back to whoever asked for
        // it.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        // Returning KEY_INTENT instead of an account tells AccountManager that the caller must
        // start this Intent to continue.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // No token is issued by or checked against a server. The password stored with the account
        // is read each time and used directly.
        String password = AccountManager.get(mContext).getPassword(account);
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        // A missing password still yields a full token bundle holding the literal NOK, so callers
        // get a result rather than an error and must check the value themselves.
        result.putString(AccountManager.KEY_AUTHTOKEN, password != null ? password : "NOK");
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Returning null from this and the following operations gives the caller no result bundle.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }
}
