/*
 * Runs the splash activity under Robolectric through each of its startup branches. An account with
 * a password leads to the catalogs and preferences being seeded and the main screen opening. No
 * account opens login, and an account with no password leaves the splash where it is. Leaving
 * early requests nothing, and a denied permission or a disabled GPS provider shows a dialog. Each
 * test first sets the granted permissions and the GPS provider state, then starts the screen with
 * arrancar and inspects the next started intent, the latest dialog or the stored data.
 */
package com.fenvirel.app.tmlive.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.SombraAccountManager;
import com.fenvirel.app.tmlive.cuenta.LoginActivity;
import com.fenvirel.app.tmlive.TMLiveApp;
import com.fenvirel.app.tmlive.dao.PerfilDao;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.fenvirel.app.tmlive.utils.MyPreferencia;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Installs SombraAccountManager as a Robolectric shadow for every test in this class, so the
 * account calls made by the tests and by the activity both go through it.
 */
@Config(shadows = SombraAccountManager.class)
public class SplashScreenActivityTest extends PruebaBase {

    /**
     * The five permissions granted before startup. permisoNegadoMuestraAccesoDenegado asserts that
     * the activity requests exactly this many, so the activity's request list and this array must
     * change together.
     */
    private static final String[] PERMISOS = {Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Only the GPS provider is switched, on the shadow of the application's location manager.
     * Passing false is what drives the no-GPS dialog in sinGpsPideActivarlo.
     */
    private static void gps(boolean activo) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, activo);
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper for four
     * seconds lets any work posted with a delay of up to four seconds run, and esperar is called
     * before the activity is returned. dejadoAntesDeCuatroSegundosNoSigue depends on that same
     * four-second window.
     */
    private static SplashScreenActivity arrancar() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        esperar();
        return splash;
    }

    @Test
    public void conCuentaSiembraLosCatalogosYAbreMain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISOS);
        gps(true);
        entrar();
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account cuenta = new Account("1020304050", "com.fenvirel.app.tmlive");
        // The account is stored with a password, which is the case that reaches MainActivity.
        // sinCuentaAbreLoginYSinClaveSeQueda shows that a null password does not.
        am.addAccountExplicitly(cuenta, "clave123", null);

        SplashScreenActivity splash = arrancar();

        assertEquals("V1.0 R1 U0", ((TextView) splash.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals(TMLiveApp.class, splash.getApplication().getClass());
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        UserBean usuario = new UserBean();
        usuario.setPerfil_id(8);
        // Profile id 8 resolving to its description proves that the catalog tables were seeded
        // during startup.
        assertEquals("Pasajero", PerfilDao.getInstance(splash).getPerfilByUser(usuario).getDescription());
        // DbExiste set to 1 in the "preferencias" file marks that seeding ran. The no-password
        // case expects it to still be 0.
        assertEquals(1, splash.getSharedPreferences("preferencias", 0).getInt("DbExiste", 0));
        MyPreferencia pref = MyPreferencia.getInstance(splash);
        // The color, distance and update values are expected to be written to MyPreferencia during
        // that same startup.
        assertEquals("#1565C0", pref.getColorPrimario());
        assertEquals(500, pref.getDistanciaTiempo());
        assertEquals(3, pref.getUpdate());
    }

    @Test
    public void sinCuentaAbreLoginYSinClaveSeQueda() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISOS);
        gps(true);
        SplashScreenActivity splash = arrancar();
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Same identifier as in the first test, but with a null password. arrancar then builds a
        // new activity instance.
        AccountManager.get(splash).addAccountExplicitly(new Account("1020304050", "com.fenvirel.app.tmlive"), null, null);
        splash = arrancar();
        // No intent is started and DbExiste stays 0, so with no password the splash neither opens
        // a screen nor seeds data.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(0, splash.getSharedPreferences("preferencias", 0).getInt("DbExiste", 0));
    }

    @Test
    public void dejadoAntesDeCuatroSegundosNoSigue() throws Exception {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The activity is destroyed before the looper advances, so the delayed startup step only
        // becomes due after the screen is gone.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A null last permission request shows that the step due after four seconds never reached
        // its permission request.
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void permisoNegadoMuestraAccesoDenegado() throws Exception {
        // No permissions are granted in this test, so startup asks for all of them and the test
        // can read back the requested array.
        gps(true);
        SplashScreenActivity splash = arrancar();
        String[] pedidos = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(PERMISOS.length, pedidos.length);
        int[] resultados = new int[pedidos.length];
        // Only the first result is set to denied. The rest stay 0, which equals
        // PERMISSION_GRANTED, so a single denial must be enough to show the dialog.
        resultados[0] = PackageManager.PERMISSION_DENIED;
        // The result is delivered by calling the callback directly, with 101 as the request code.
        splash.onRequestPermissionsResult(101, pedidos, resultados);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Acceso denegado", shadowOf(dialogo).getTitle().toString());
    }

    @Test
    public void sinGpsPideActivarlo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISOS);
        // Every permission is granted, so the disabled provider is the only thing that can block
        // startup.
        gps(false);
        SplashScreenActivity splash = arrancar();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.no_gps), shadowOf(dialogo).getMessage().toString());
    }
}
