/*
 * Collects identification, full name, email and password for a new account, checks them on the
 * main thread and sends them to the server from a background task. A click on the sign-in button
 * runs enviarRegistro, which fills the shared userBean and starts SegundoPlano. SegundoPlano
 * passes the server's answer to registroFinalizado, which on success returns the identification
 * and password to the caller as the activity result. Google sign-in callbacks from the parent
 * class prefill and lock the name and email fields, and unlock them again when no account is
 * signed in.
 */
package com.fenvirel.app.tmlive.cuenta;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.modelo.RespuestaBean;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.fenvirel.app.tmlive.utils.Parametro;
import com.fenvirel.app.tmlive.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class RegistroActivity extends LoginGoogleActivity {

    private static final String TAG = RegistroActivity.class.getSimpleName();
    public static final int LOGIN = 201;

    private UserBean userBean;

    /**
     * Starts as the "usuario" extra of the launching intent and is replaced by the trimmed field
     * value on submit, so registroFinalizado reports what was actually sent.
     */
    private String identificacion;
    private String nombre;
    private String correo;
    private String contrasena;

    // UI references.
    private EditText txtIdentificacion;
    private EditText txtNombreApellido;
    private EditText txtContrasena;
    private EditText txtCorreo;

    private CheckBox chkTerminosCondiciones;

    private View mProgressView;
    private View mLoginFormView;
    private AccountManager mAccountManager;
    protected boolean mRequestNewAccount = false;

    public static final String PARAM_CONFIRM_CREDENTIALS = "confirmCredentials";
    public static final String PARAMETRO_USUARIO = "usuario";

    private Boolean mConfirmCredentials = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro);

        Intent i = getIntent();
        identificacion = i.getStringExtra(this.PARAMETRO_USUARIO);
        // A missing "usuario" extra marks this as a request for a new account.
        mRequestNewAccount = identificacion == null;
        mAccountManager = AccountManager.get(this);

        txtIdentificacion = (EditText) findViewById(R.id.txtIdentificacion);
        // Identification, name and email are upper-cased as typed; the password field gets no
        // filter, so its case is kept.
        txtIdentificacion.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        txtNombreApellido = (EditText) findViewById(R.id.txtNombreApellido);
        txtNombreApellido.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        txtCorreo = (EditText) findViewById(R.id.txtCorreo);
        txtCorreo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        txtContrasena = (EditText) findViewById(R.id.txtContrasena);

        chkTerminosCondiciones = (CheckBox) findViewById(R.id.chkTerminosCondiciones);

        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enviarRegistro();
            }
        });

        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);

        mConfirmCredentials = i.getBooleanExtra(PARAM_CONFIRM_CREDENTIALS, false);

        // Created once and reused by every submission; enviarRegistro overwrites its fields each
        // time before the task reads it.
        userBean = new UserBean();

    }

    private void enviarRegistro() {
        // Nothing is validated until the terms box is checked; a null checkbox is treated the same
        // as an unchecked one.
        if (chkTerminosCondiciones != null && chkTerminosCondiciones.isChecked()) {
            boolean valido = true;
            // validad is called before "&& valido" so every field runs its check and shows its own
            // error even after an earlier one fails; with valido first, the first empty field
            // would skip the checks on the rest.
            valido = validad(txtIdentificacion) && valido;
            valido = validad(txtNombreApellido) && valido;
            valido = validad(txtContrasena) && valido;
            valido = validad(txtCorreo) && valido;

            if (valido) {
                if (Utils.validaCorreo(txtCorreo.getText().toString())) {
                    // The emptiness check above uses the untrimmed text, so a field holding only
                    // spaces passes it and is sent here as an empty string.
                    identificacion = txtIdentificacion.getText().toString().trim();
                    nombre = txtNombreApellido.getText().toString().trim();
                    correo = txtCorreo.getText().toString().trim();
                    contrasena = txtContrasena.getText().toString().trim();

                    userBean.setIdentificacion(identificacion);
                    userBean.setNombre(nombre);
                    userBean.setCorreo(correo);
                    userBean.setPassword(contrasena);
                    // The same password fills both password and password2 of the bean.
                    userBean.setPassword2(contrasena);

                    // A new task is built on each submit, since an AsyncTask instance can be
                    // executed only once.
                    SegundoPlano segundoPlano = new SegundoPlano();
                    segundoPlano.execute();
                } else {
                    vibrador.vibrate(Parametro.VIBRAR_SHORT);
                    txtCorreo.setError(getText(R.string.correo_invalido));
                    txtCorreo.requestFocus();
                }
            } else {
                vibrador.vibrate(Parametro.VIBRAR_SHORT);
            }
        } else {
            vibrador.vibrate(Parametro.VIBRAR_SHORT);
            Toast.makeText(mContext, "Debes aceptar los terminos y condiciones", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns false even after handling home, so the selection is still passed on for normal
        // processing.
        return false;
    }

    //retorna true si el usuario ingreso y falso no ingreso
    private boolean validad(EditText editText) {
        // A null field counts as not entered and returns false without any error shown; an empty
        // one gets the required-field error.
        if (editText != null) {
            String texto = editText.getText().toString();
            if (texto.isEmpty()) {
                editText.setError(getResources().getString(R.string.error_field_required));
            } else {
                return true;
            }
        }
        return false;
    }

    private void registroFinalizado(RespuestaBean respuestaBean) {
        // Three outcomes: success returns the credentials to the caller and closes; a refusal
        // vibrates and shows the server's own message; a null response shows the generic
        // registro_no text without vibrating.
        if (respuestaBean != null) {
            if (respuestaBean.getSuccess()) {
                Intent res = new Intent();
                res.putExtra("password", contrasena);
                res.putExtra("usuario", identificacion);
                // save usuario in SharedPreferences; the password stays with the account only
                try {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("usuario", identificacion);
                    // commit writes synchronously, so the stored user is saved before finish runs.
                    editor.commit();
                } catch (Exception e) {
                    log(ERROR, e);
                }

                // The caller receives RESULT_OK with the password and usuario extras built above.
                setResult(RESULT_OK, res);
                finish();
            } else {
                vibrador.vibrate(Parametro.VIBRAR_SHORT);
                Toast.makeText(mContext, respuestaBean.getMensaje(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, getText(R.string.registro_no), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void usuarioLogeado(GoogleSignInAccount acct) {
        super.usuarioLogeado(acct);

        // The Google account's given name and email fill and lock their fields, leaving
        // identification and password for the user to type.
        txtNombreApellido.setText(acct.getGivenName());
        txtNombreApellido.setEnabled(false);
        txtCorreo.setText(acct.getEmail());
        txtCorreo.setEnabled(false);


        AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
        builder2
                .setMessage("Por favor ingrese la indentificación y la contraseña")
                .setCancelable(false)
                .setPositiveButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                // The keyboard is requested only if the password field actually
                                // took focus.
                                if (txtContrasena.requestFocus()) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(txtContrasena, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        });

        AlertDialog alert11 = builder2.create();
        alert11.show();
    }

    /**
     * Takes a View to fit a click-handler signature, ignores it and delegates to the parent's
     * no-argument version.
     */
    public void removerCuentaGoogle(View v) {
        super.removerCuentaGoogle();
    }

    @Override
    protected void usuarioNoLogeado() {
        // Re-enables the fields usuarioLogeado locked, so manual entry works again.
        txtNombreApellido.setEnabled(true);
        txtCorreo.setEnabled(true);

    }

    private class SegundoPlano extends AsyncTask<Void, Void, RespuestaBean> {
        private ProgressDialog pDialog;

        @Override
        protected RespuestaBean doInBackground(Void... params) {
            // Runs off the main thread and reads userBean, which enviarRegistro has fully filled
            // before calling execute.
            return NetworkUtilities.registarte(userBean);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is up while the request
            // runs.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage(getText(R.string.registrando));
            pDialog.show();
        }

        @Override
        protected void onPostExecute(RespuestaBean result) {
            // The dialog is dismissed only if still showing; the result, which may be null, then
            // goes to registroFinalizado on the main thread.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            registroFinalizado(result);
        }
    }
}
