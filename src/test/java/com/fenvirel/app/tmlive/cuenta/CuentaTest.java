/*
 * Tests the account authenticator and the login and registration screens against the backend stub.
 * The authenticator returns a login intent and hands back stored passwords as tokens. A successful
 * login stores the user, the account password and a profile photo, then restarts the splash. A
 * rejected login and a forgotten-password request show the server's messages. Registration returns
 * credentials that the login screen then signs in with. Screens are opened with abrir, fields are
 * filled with escribir and buttons are clicked, and esperar is called before checking anything
 * that depends on a backend call.
 */
package com.fenvirel.app.tmlive.cuenta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.actividades.SplashScreenActivity;
import com.fenvirel.app.tmlive.dao.UserBeanDao;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class CuentaTest extends PruebaBase {

    /**
     * The account type used for every account here. It is also the package name used to look up
     * the authenticator service.
     */
    private static final String TIPO = "com.fenvirel.app.tmlive";

    /**
     * Returns the error currently set on an EditText as a String, or null when the field has none,
     * so it can be compared with resource strings.
     */
    private static String texto(Activity a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /**
     * Fills the identification, name, email and password fields, sets the terms checkbox, then
     * clicks the submit button. In the registration layout that button also has the id
     * email_sign_in_button.
     */
    private static void registrar(RegistroActivity registro, String identificacion, String nombre, String correo, String clave,
                                  boolean terminos) {
        escribir(registro, R.id.txtIdentificacion, identificacion);
        escribir(registro, R.id.txtNombreApellido, nombre);
        escribir(registro, R.id.txtCorreo, correo);
        escribir(registro, R.id.txtContrasena, clave);
        ((CheckBox) registro.findViewById(R.id.chkTerminosCondiciones)).setChecked(terminos);
        registro.findViewById(R.id.email_sign_in_button).performClick();
    }

    /**
     * Opens login with an empty intent, enters a fixed identifier and the given password, and
     * submits. Per these tests, the stub accepts "clave123" for that identifier and rejects any
     * other password.
     */
    private static LoginActivity entrarCon(String clave) throws Exception {
        LoginActivity login = abrir(LoginActivity.class, new Intent());
        escribir(login, R.id.email, "1020304050");
        escribir(login, R.id.password, clave);
        login.findViewById(R.id.email_sign_in_button).performClick();
        esperar();
        return login;
    }

    @Test
    public void autenticadorAbreLoginYDaLaClaveComoToken() throws Exception {
        AccountAuthenticator autenticador = new AccountAuthenticator(RuntimeEnvironment.getApplication());
        // Even with a null response and null options, addAccount returns a bundle whose KEY_INTENT
        // targets LoginActivity.
        Intent login = autenticador.addAccount(null, TIPO, null, null, null).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account conClave = new Account("1020304050", TIPO);
        Account sinClave = new Account("999", TIPO);
        am.addAccountExplicitly(conClave, "clave123", null);
        am.addAccountExplicitly(sinClave, null, null);
        assertEquals("clave123", autenticador.getAuthToken(null, conClave, null, null).getString(AccountManager.KEY_AUTHTOKEN));
        // An account stored with a null password yields the literal token "NOK", not null.
        assertEquals("NOK", autenticador.getAuthToken(null, sinClave, null, null).getString(AccountManager.KEY_AUTHTOKEN));

        // The authenticator action, limited to the app package, must resolve to
        // AuthenticatorService, and binding the service with that intent must return a non-null
        // binder.
        Intent accion = new Intent("android.accounts.AccountAuthenticator").setPackage(TIPO);
        assertEquals(AuthenticatorService.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(accion, 0).get(0).serviceInfo.name);
        assertNotNull(Robolectric.setupService(AuthenticatorService.class).onBind(accion));
    }

    @Test
    public void loginGuardaUsuarioCuentaYFoto() throws Exception {
        LoginActivity login = entrarCon("clave123");

        UserBean usuario = UserBeanDao.getInstance(login).getUserBean();
        // The id and name come from the stub's user record for this identifier.
        assertEquals(101, usuario.getId());
        assertEquals("ANA PEREZ", usuario.getFullName());
        assertEquals("clave123", AccountManager.get(login).getPassword(new Account("1020304050", TIPO)));
        // The photo is saved in the external "fotoPerfil" directory under the user id plus ".jpg"
        // (here 101.jpg), and it must not be empty.
        assertTrue(new File(login.getExternalFilesDir("fotoPerfil"), "101.jpg").length() > 0);
        // After a successful login the splash is started again and the login screen finishes.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void confirmarCredencialesPoneLaClaveEnLaCuenta() throws Exception {
        Account cuenta = new Account("1020304050", TIPO);
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(cuenta, "vieja", null);
        // The account already holds the password "vieja". Opening login in confirm-credentials
        // mode and signing in must overwrite it with the password typed.
        LoginActivity login = abrir(LoginActivity.class, new Intent().putExtra(LoginActivity.PARAMETRO_USUARIO, "1020304050")
                .putExtra(LoginActivity.PARAM_CONFIRM_CREDENTIALS, true));
        escribir(login, R.id.email, "1020304050");
        escribir(login, R.id.password, "clave123");
        login.findViewById(R.id.email_sign_in_button).performClick();
        esperar();
        assertEquals("clave123", AccountManager.get(login).getPassword(cuenta));
    }

    @Test
    public void loginRechazadoMuestraElMensajeDelServidor() throws Exception {
        LoginActivity login = entrarCon("otraclave");
        // The rejection text is shown as the dialog message, and no user is saved locally.
        assertEquals("Usuario o contraseña incorrectos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(UserBeanDao.getInstance(login).getUserBean());
    }

    @Test
    public void loginValidaLosCamposSinConsultar() throws Exception {
        LoginActivity login = abrir(LoginActivity.class, new Intent());
        escribir(login, R.id.password, "abc");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // An empty identifier and a three-character password both fail locally. The mAuthTask
        // field, read through leer, stays null, which shows that no sign-in was started.
        assertEquals(login.getString(R.string.error_field_required), texto(login, R.id.email));
        assertEquals(login.getString(R.string.error_invalid_password), texto(login, R.id.password));
        assertNull(leer(login, "mAuthTask"));
    }

    @Test
    public void olvidoLaClaveMuestraLaRespuesta() throws Exception {
        LoginActivity login = abrir(LoginActivity.class, new Intent());
        escribir(login, R.id.email, "1020304050");
        // The forgot-password link sends the identifier typed in the email field. A known
        // identifier gets the stub's confirmation; an unknown one such as 999 gets the
        // not-registered message.
        login.findViewById(R.id.txtSolicitarPassword).performClick();
        esperar();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("La contraseña fue enviada a ANA.PEREZ@CORREO.COM", shadowOf(dialogo).getMessage().toString());

        escribir(login, R.id.email, "999");
        login.findViewById(R.id.txtSolicitarPassword).performClick();
        esperar();
        assertEquals("El usuario 999 no está registrado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void registroDevuelveLasCredencialesYLoginEntra() throws Exception {
        LoginActivity login = abrir(LoginActivity.class, new Intent());
        login.findViewById(R.id.btnRegistrar).performClick();
        // The registration screen is opened with the same intent that login started for a result,
        // so the result can be fed back with receiveResult.
        Intent pedido = shadowOf(login).getNextStartedActivityForResult().intent;
        RegistroActivity registro = abrir(RegistroActivity.class, pedido);
        registrar(registro, "52000111", "LUISA GOMEZ", "LUISA@CORREO.COM", "nueva123", true);
        esperar();

        assertEquals(Activity.RESULT_OK, shadowOf(registro).getResultCode());
        Intent credenciales = shadowOf(registro).getResultIntent();
        assertEquals("52000111", credenciales.getStringExtra("usuario"));
        // Registration must not leave the password in the "preferencias" file.
        assertFalse(registro.getSharedPreferences("preferencias", 0).contains("password"));
        // Delivering RESULT_OK with the returned extras makes login sign in with the new
        // credentials. The stored user afterwards shows that the sign-in completed.
        shadowOf(login).receiveResult(pedido, Activity.RESULT_OK, credenciales);
        esperar();
        UserBean usuario = UserBeanDao.getInstance(login).getUserBean();
        assertEquals("52000111", usuario.getIdentificacion());
        assertEquals("LUISA GOMEZ", usuario.getFullName());

        RegistroActivity otra = abrir(RegistroActivity.class, pedido);
        // Registering the same identification a second time is rejected by the stub. The reason
        // appears as a toast, and the registration screen stays open.
        registrar(otra, "52000111", "OTRA", "OTRA@CORREO.COM", "otra1234", true);
        esperar();
        assertEquals("La identificación 52000111 ya está registrada", ShadowToast.getTextOfLatestToast());
        assertFalse(otra.isFinishing());
    }

    @Test
    public void registroRechazaDatosIncompletos() throws Exception {
        RegistroActivity registro = abrir(RegistroActivity.class, new Intent());
        // Three submissions on one screen: terms unchecked gives a toast, an empty password sets a
        // field error, and an email with no dot after the domain sets the invalid-email error.
        registrar(registro, "52000111", "LUISA GOMEZ", "LUISA@CORREO", "nueva123", false);
        assertEquals("Debes aceptar los terminos y condiciones", ShadowToast.getTextOfLatestToast());

        registrar(registro, "52000111", "LUISA GOMEZ", "LUISA@CORREO", "", true);
        assertEquals(registro.getString(R.string.error_field_required), texto(registro, R.id.txtContrasena));

        registrar(registro, "52000111", "LUISA GOMEZ", "LUISA@CORREO", "nueva123", true);
        assertEquals(registro.getString(R.string.correo_invalido), texto(registro, R.id.txtCorreo));
        esperar();
        // The stub still holds only its one user, so none of the rejected forms reached the
        // backend.
        assertEquals(1, com.fenvirel.app.tmlive.backend.BackendStub.datos().getAsJsonArray("usuarios").size());
    }

    @Test
    public void cuentaDeGoogleLlenaYBloqueaNombreYCorreo() throws Exception {
        RegistroActivity registro = abrir(RegistroActivity.class, new Intent());
        assertTrue(registro.findViewById(R.id.txtNombreApellido).isEnabled());
        // A Google account fills the name and email fields and disables email.
        // removerCuentaGoogle, called with a null argument, enables both fields again.
        registro.usuarioLogeado(new GoogleSignInAccount("LUISA", "LUISA@CORREO.COM"));
        assertEquals("LUISA", ((EditText) registro.findViewById(R.id.txtNombreApellido)).getText().toString());
        assertEquals("LUISA@CORREO.COM", ((EditText) registro.findViewById(R.id.txtCorreo)).getText().toString());
        assertFalse(registro.findViewById(R.id.txtCorreo).isEnabled());
        registro.removerCuentaGoogle(null);
        assertTrue(registro.findViewById(R.id.txtNombreApellido).isEnabled());
        assertTrue(registro.findViewById(R.id.txtCorreo).isEnabled());
    }
}
