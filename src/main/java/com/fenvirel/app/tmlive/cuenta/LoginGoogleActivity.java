/*
 * On every onStart, checks whether a Google account is already signed in and calls one of two
 * empty hooks: usuarioLogeado with that account, or usuarioNoLogeado. Subclasses override these
 * hooks. removerCuentaGoogle signs out of the default sign-in client and then calls the
 * not-signed-in hook straight away.
 */
package com.fenvirel.app.tmlive.cuenta;

import com.fenvirel.app.tmlive.actividades.BaseActionBarActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Base of the screens that can take the user's name and e-mail from a signed-in Google account.
 */
public class LoginGoogleActivity extends BaseActionBarActivity {

    @Override
    protected void onStart() {
        super.onStart();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            usuarioLogeado(account);
        } else {
            usuarioNoLogeado();
        }
    }

    protected void usuarioLogeado(GoogleSignInAccount acct) {
    }

    protected void usuarioNoLogeado() {
    }

    public void removerCuentaGoogle() {
        // signOut returns a Task that completes later; the hook below is called without waiting
        // for it.
        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        usuarioNoLogeado();
    }
}
