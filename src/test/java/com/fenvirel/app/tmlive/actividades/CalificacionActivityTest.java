/*
 * Drives CalificacionActivity under Robolectric against BackendStub's data. One test rates service
 * 503 of company 10 with stars, one item and a note. It then checks what was saved on the service
 * in BackendStub, the last rated id stored in MyPreferencia, and that the screen finishes. The
 * other checks that a service the backend rejects, and a company with no rating catalogue, both
 * leave the screen open and save nothing.
 */
package com.fenvirel.app.tmlive.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.backend.BackendStub;
import com.fenvirel.app.tmlive.framework.ItemCalificacion;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;
import com.fenvirel.app.tmlive.utils.MyPreferencia;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CalificacionActivityTest extends PruebaBase {

    /**
     * Builds the same NotificacionBean that MainActivity passes when a finished service is tapped.
     */
    private static CalificacionActivity abrir(long servicioId, long empresaId) throws Exception {
        NotificacionBean notificacion = new NotificacionBean();
        notificacion.setServicioId(servicioId);
        notificacion.setEmpresaId(empresaId);
        return abrir(CalificacionActivity.class, new Intent().putExtra(NotificacionBean.TAG, notificacion));
    }

    /**
     * Returns the calificacion object saved on the matching service in BackendStub's data. It
     * returns null when no service has that id or when no rating was saved.
     */
    private static JsonObject calificacion(int servicioId) {
        for (JsonElement e : BackendStub.datos().getAsJsonArray("servicios")) {
            if (e.getAsJsonObject().get("servicioId").getAsInt() == servicioId) return e.getAsJsonObject().getAsJsonObject("calificacion");
        }
        return null;
    }

    @Test
    public void calificaConEstrellasItemsYObservacion() throws Exception {
        CalificacionActivity actividad = abrir(503, 10);
        LinearLayout opciones = actividad.findViewById(R.id.LinearOpciones);
        // With the seeded catalogue, the screen opens on three items with the description
        // Excelente; both change as the stars change.
        assertEquals(3, opciones.getChildCount());
        assertEquals("Excelente", ((TextView) actividad.findViewById(R.id.txtdescripcion)).getText().toString());

        ((RatingBar) actividad.findViewById(R.id.barraCalificacion)).setRating(2);
        assertEquals(2, opciones.getChildCount());
        assertEquals("Malo", ((TextView) actividad.findViewById(R.id.txtdescripcion)).getText().toString());
        ItemCalificacion item = (ItemCalificacion) opciones.getChildAt(1);
        // Clicking the item's title toggles its selection.
        item.getTxtTitulo().performClick();
        assertTrue(item.isSeleccionada());
        ((EditText) actividad.findViewById(R.id.txtObservacion)).setText("Llego tarde");
        // enviarCalificacion is called directly with a null view, and esperar waits for the
        // upload.
        actividad.enviarCalificacion(null);
        esperar();

        JsonObject guardada = calificacion(503);
        assertEquals(2, guardada.get("estrella").getAsInt());
        // Only the selected item is sent, as an array of objects holding its id, 22.
        assertEquals("[{\"id\":22}]", guardada.get("items").toString());
        assertEquals("Llego tarde", guardada.get("observacion").getAsString());
        assertEquals(503L, MyPreferencia.getInstance(actividad).getUltimoServicioCalificado());
        assertTrue(actividad.isFinishing());
    }

    @Test
    public void rechazoYCatalogoVacioNoCierran() throws Exception {
        // Service 999 is not in the data, so the answer's message is shown as a toast.
        CalificacionActivity otra = abrir(999, 10);
        otra.enviarCalificacion(null);
        esperar();
        assertEquals("Servicio o calificación no válidos", ShadowToast.getTextOfLatestToast());
        assertFalse(otra.isFinishing());

        // Company 99 has no catalogue, so sending must neither store a rating on 503 nor finish
        // the screen.
        CalificacionActivity sinCatalogo = abrir(503, 99);
        sinCatalogo.enviarCalificacion(null);
        esperar();
        assertNull(calificacion(503));
        assertFalse(sinCatalogo.isFinishing());
    }
}
