/*
 * Robolectric tests for MiPerfilActivity. They cover filling the form from the current user,
 * showing and caching a QR image, and validating the email and password fields. They also cover
 * saving to both the server and the local UserBeanDao, picking and cropping a gallery photo,
 * changing the password, and taking the home position from MiUbicacionActivity. Server-side
 * effects are read through guardado(), and each save that reaches the server is followed by
 * esperar() before any result is checked. Pressing back sets a result intent with the user name
 * and the image file name, whether or not the last save succeeded.
 */
package com.fenvirel.app.tmlive.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.backend.BackendStub;
import com.fenvirel.app.tmlive.dao.UserBeanDao;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class MiPerfilActivityTest extends PruebaBase {

    /**
     * Returns the first object of the usuarios array in BackendStub.datos(). Gson returns the
     * stored element itself, so tests can both read what a save wrote and change fields before
     * reopening the screen.
     */
    private static JsonObject guardado() {
        return BackendStub.datos().getAsJsonArray("usuarios").get(0).getAsJsonObject();
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /**
     * Turns the EditText error into a String, or null when the field has no error, so asserts can
     * compare text directly.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void muestraElUsuarioYCacheaElQr() throws Exception {
        entrar();
        MiPerfilActivity perfil = abrir(MiPerfilActivity.class, new Intent());
        assertEquals("ANA", ((EditText) perfil.findViewById(R.id.txtNombre)).getText().toString());
        assertEquals("3001234567", ((EditText) perfil.findViewById(R.id.txtCelular)).getText().toString());
        assertEquals("ANA.PEREZ@CORREO.COM", ((EditText) perfil.findViewById(R.id.txtEmail)).getText().toString());
        assertNotNull(((ImageView) perfil.findViewById(R.id.imgQR)).getDrawable());
        // The QR image is written to qr.jpg under the app's external "qr" files directory; a file
        // longer than zero bytes shows that it was cached.
        File qr = new File(perfil.getExternalFilesDir("qr"), "qr.jpg");
        assertTrue(qr.length() > 0);

        // Changing the stored identificacion and reopening the screen still yields a QR drawable.
        guardado().addProperty("identificacion", "otra");
        MiPerfilActivity otra = abrir(MiPerfilActivity.class, new Intent());
        assertNotNull(((ImageView) otra.findViewById(R.id.imgQR)).getDrawable());

        // Back sets the result with the nombreUsuario and nombreImagen extras, the latter being
        // the user id followed by .jpg.
        otra.onBackPressed();
        Intent resultado = shadowOf(otra).getResultIntent();
        assertEquals("ANA", resultado.getStringExtra("nombreUsuario"));
        assertEquals("101.jpg", resultado.getStringExtra("nombreImagen"));
    }

    @Test
    public void rechazaCorreoYClavesSinEnviar() throws Exception {
        entrar();
        MiPerfilActivity perfil = abrir(MiPerfilActivity.class, new Intent());
        // The address without a domain suffix is rejected with "E-mail no válido" on the field
        // itself, while the form written on the next step passes.
        escribir(perfil, R.id.txtEmail, "ana@correo");
        shadowOf(perfil).clickMenuItem(R.id.action_save);
        assertEquals("E-mail no válido", error(perfil, R.id.txtEmail));

        escribir(perfil, R.id.txtEmail, "ANA@CORREO.COM");
        ((CheckBox) perfil.findViewById(R.id.checkCambiarContraseña)).setChecked(true);
        shadowOf(perfil).clickMenuItem(R.id.action_save);
        assertEquals(perfil.getString(R.string.error_field_required), error(perfil, R.id.txtContraseñaActual));

        // When the new and confirm fields differ, the error goes on the confirm field. After
        // esperar() the server's email is still the original, so no update reached it.
        escribir(perfil, R.id.txtContraseñaActual, "clave123");
        escribir(perfil, R.id.txtContraseñaNueva, "nueva123");
        escribir(perfil, R.id.txtConfirmarContraseña, "otra123");
        shadowOf(perfil).clickMenuItem(R.id.action_save);
        assertEquals("La contraseña no coinciden", error(perfil, R.id.txtConfirmarContraseña));
        esperar();
        assertEquals("ANA.PEREZ@CORREO.COM", guardado().get("email").getAsString());
    }

    @Test
    public void sinServidorElUsuarioSigueParaVolver() throws Exception {
        entrar();
        MiPerfilActivity perfil = abrir(MiPerfilActivity.class, new Intent());
        // With the puerto preference set to 1, the save fails with "Sin respuesta del servidor",
        // yet back still returns the loaded user name.
        PreferenceManager.getDefaultSharedPreferences(perfil).edit().putString("puerto", "1").commit();
        shadowOf(perfil).clickMenuItem(R.id.action_save);
        esperar();
        assertEquals("Sin respuesta del servidor", ShadowToast.getTextOfLatestToast());
        perfil.onBackPressed();
        assertEquals("ANA", shadowOf(perfil).getResultIntent().getStringExtra("nombreUsuario"));
    }

    @Test
    public void guardaDatosYFotoRecortadaYEntraDeNuevo() throws Exception {
        entrar();
        String fotoAnterior = guardado().get("imagen").getAsString();
        MiPerfilActivity perfil = abrir(MiPerfilActivity.class, new Intent());
        escribir(perfil, R.id.txtNombre, "ANA MARIA");
        escribir(perfil, R.id.txtDireccionl, "CARRERA 7 # 72-10");

        // A 20x20 red PNG is written to the files directory, and its file Uri is returned as the
        // data of the ACTION_PICK result.
        File original = new File(perfil.getFilesDir(), "galeria.png");
        Bitmap imagen = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        imagen.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(original)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(perfil).clickMenuItem(R.id.action_cambiar_foto);
        Intent galeria = shadowOf(perfil).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        shadowOf(perfil).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(original)));
        // The pick leads to a crop request. Building CropImageActivity from that request with only
        // create() already sets a result whose CROP_IMAGE_EXTRA_RESULT Uri points at a file with
        // content.
        Intent recorte = shadowOf(perfil).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, recorte).create().get();
        Intent recortada = shadowOf(cropper).getResultIntent();
        Uri archivo = recortada.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        assertTrue(new File(archivo.getPath()).length() > 0);
        // Passing the crop result back stores the cropped file's path in the activity's urlImagen
        // field.
        shadowOf(perfil).receiveResult(recorte, Activity.RESULT_OK, recortada);
        assertEquals(archivo.getPath(), leer(perfil, "urlImagen"));

        // A successful save shows "Datos actualizados" and updates the name and address in the
        // local DAO. On the server it changes the name and replaces the image value, and userBean
        // is left marked as a success with the new name.
        shadowOf(perfil).clickMenuItem(R.id.action_save);
        esperar();
        assertEquals("Datos actualizados", ShadowToast.getTextOfLatestToast());
        UserBean local = UserBeanDao.getInstance(perfil).getUserBean();
        assertEquals("ANA MARIA", local.getNombre());
        assertEquals("CARRERA 7 # 72-10", local.getAddress());
        assertEquals("ANA MARIA", guardado().get("name").getAsString());
        assertNotEquals(fotoAnterior, guardado().get("imagen").getAsString());
        assertTrue(perfil.userBean.isSuccess());
        assertEquals("ANA MARIA", perfil.userBean.getNombre());
    }

    @Test
    public void cambiaLaClave() throws Exception {
        entrar();
        MiPerfilActivity perfil = abrir(MiPerfilActivity.class, new Intent());
        ((CheckBox) perfil.findViewById(R.id.checkCambiarContraseña)).setChecked(true);
        escribir(perfil, R.id.txtContraseñaActual, "clave123");
        escribir(perfil, R.id.txtContraseñaNueva, "nueva123");
        escribir(perfil, R.id.txtConfirmarContraseña, "nueva123");
        // After the save, the new password authenticates and the old one no longer does, which
        // proves the server stored the change.
        shadowOf(perfil).clickMenuItem(R.id.action_save);
        esperar();
        assertTrue(NetworkUtilities.authenticate("1020304050", "nueva123").isSuccess());
        assertFalse(NetworkUtilities.authenticate("1020304050", "clave123").isSuccess());

        // The current-password field still holds the old password, so the second change is refused
        // with "La contraseña actual no es correcta". Back still returns the user name.
        escribir(perfil, R.id.txtContraseñaNueva, "otra456");
        escribir(perfil, R.id.txtConfirmarContraseña, "otra456");
        shadowOf(perfil).clickMenuItem(R.id.action_save);
        esperar();
        assertEquals("La contraseña actual no es correcta", ShadowToast.getTextOfLatestToast());
        perfil.onBackPressed();
        assertEquals("ANA", shadowOf(perfil).getResultIntent().getStringExtra("nombreUsuario"));
    }

    @Test
    public void btnGpsTraeLaUbicacionDeCasa() throws Exception {
        entrar();
        MiPerfilActivity perfil = abrir(MiPerfilActivity.class, new Intent());
        // btnGps starts MiUbicacionActivity for a result, and the homeGps extra it returns is
        // copied into userBean.
        perfil.findViewById(R.id.btnGps).performClick();
        Intent mapa = shadowOf(perfil).getNextStartedActivityForResult().intent;
        assertEquals(MiUbicacionActivity.class.getName(), mapa.getComponent().getClassName());
        shadowOf(perfil).receiveResult(mapa, Activity.RESULT_OK, new Intent().putExtra("homeGps", "4.7,-74.05"));
        assertEquals("4.7,-74.05", perfil.userBean.getHomeGps());
    }
}
