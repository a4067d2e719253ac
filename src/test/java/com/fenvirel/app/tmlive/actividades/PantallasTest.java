/*
 * Robolectric tests for several screens: MisRutasActivity's route checkboxes, limited to five and
 * saved; NoticiasActivity's WebView, which keeps same-site links inside and hands other links to
 * an ACTION_VIEW intent; PrefenciaActivity's summaries and its port setting, which needs a key
 * before it can be edited; and MainActivity's database copy. The helper elegidas counts the
 * checked boxes in a route list.
 */
package com.fenvirel.app.tmlive.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PantallasTest extends PruebaBase {

    /**
     * Every child is cast to CheckBox, so this works only on layouts whose children are all
     * checkboxes; an empty layout gives 0.
     */
    private static int elegidas(LinearLayout lista) {
        int n = 0;
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (((CheckBox) lista.getChildAt(i)).isChecked()) n++;
        }
        return n;
    }

    @Test
    public void misRutasEligeHastaCincoYLasGuarda() throws Exception {
        entrar();
        MisRutasActivity rutas = abrir(MisRutasActivity.class, new Intent());
        LinearLayout lista = rutas.findViewById(R.id.listaRutas);
        // There are seven routes and two start checked. Checking ids 2, 4 and 5 brings the count
        // to five, so the request on id 6 is refused and the count stays at 5.
        assertEquals(7, lista.getChildCount());
        assertEquals(2, elegidas(lista));
        for (int id : new int[]{2, 4, 5, 6}) {
            ((CheckBox) lista.findViewById(id)).setChecked(true);
        }
        assertFalse(((CheckBox) lista.findViewById(6)).isChecked());
        assertEquals(5, elegidas(lista));
        shadowOf(rutas).clickMenuItem(R.id.action_save);
        esperar();
        // The save toast reports the count, and reopening the screen shows the same five routes
        // checked, id 5 among them.
        assertEquals("Rutas registradas: 5", ShadowToast.getTextOfLatestToast());

        MisRutasActivity otra = abrir(MisRutasActivity.class, new Intent());
        LinearLayout guardadas = otra.findViewById(R.id.listaRutas);
        assertEquals(5, elegidas(guardadas));
        assertTrue(((CheckBox) guardadas.findViewById(5)).isChecked());
    }

    @Test
    public void noticiasDeLaEmpresaYEnlacesExternosAfuera() throws Exception {
        entrar();
        NoticiasActivity noticias = abrir(NoticiasActivity.class, new Intent());
        WebView web = noticias.findViewById(R.id.activity_main_webview);
        // The loaded page includes empresaId=10. A same-site link makes shouldOverrideUrlLoading
        // return false and starts no activity. A link to another host returns true and starts
        // ACTION_VIEW with that URL.
        assertEquals("http://news.example/noticias/index.php?empresaId=10", shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/noticias/2"));
        assertNull(shadowOf(noticias).getNextStartedActivity());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://otro.example/x"));
        Intent externo = shadowOf(noticias).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, externo.getAction());
        assertEquals("http://otro.example/x", externo.getDataString());

        // When the WebView can go back, back navigates it once instead of finishing the activity.
        shadowOf(web).setCanGoBack(true);
        noticias.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(noticias.isFinishing());
    }

    @Test
    public void configuracionConClaveCambiaElServidor() throws Exception {
        // The user is written straight into the "preferencias" store, without entrar(), and
        // becomes the usuario summary.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencias", 0).edit().putString("usuario", "1020304050").commit();
        PrefenciaActivity pantalla = Robolectric.buildActivity(PrefenciaActivity.class).setup().get();
        assertEquals("1020304050", pantalla.findPreference("usuario").getSummary());
        assertEquals("1", pantalla.findPreference("versionCode").getSummary());
        assertEquals("1.0", pantalla.findPreference("versionName").getSummary());
        assertEquals("MDPI", pantalla.findPreference("dpiPantalla").getSummary());
        EditTextPreference puerto = (EditTextPreference) pantalla.findPreference("puerto");
        // The port setting starts disabled. A wrong key leaves it disabled, and only the accepted
        // key enables it.
        assertFalse(puerto.isEnabled());

        Preference clave = pantalla.findPreference("contrasena");
        clave.getOnPreferenceChangeListener().onPreferenceChange(clave, "otra");
        assertFalse(puerto.isEnabled());
        clave.getOnPreferenceChangeListener().onPreferenceChange(clave, "novus");
        assertTrue(puerto.isEnabled());

        // A port of 1 makes authenticate return null. An empty value restores the text 8089, after
        // which authentication works again.
        puerto.getOnPreferenceChangeListener().onPreferenceChange(puerto, "1");
        assertEquals("1", puerto.getSummary());
        assertNull(NetworkUtilities.authenticate("1020304050", "clave123"));
        puerto.getOnPreferenceChangeListener().onPreferenceChange(puerto, "");
        assertEquals("8089", puerto.getText());
        assertTrue(NetworkUtilities.authenticate("1020304050", "clave123").isSuccess());
    }

    @Test
    public void copiaLaBaseDeDatos() throws Exception {
        entrar();
        MainActivity main = abrir(MainActivity.class, new Intent());
        // backupDatabase returns a copy with the same byte length as TMLive.db.
        File copia = main.backupDatabase();
        assertEquals(main.getDatabasePath("TMLive.db").length(), copia.length());
    }
}
