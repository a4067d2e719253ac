/*
 * Robolectric tests for MainActivity: they check that the list under R.id.listaBahia shows the
 * expected rows, that tapping a row starts either ChatActivity or CalificacionActivity with the
 * matching parcelable extra, and that each options-menu item starts its own screen. The helper
 * tocar finds a row by its service id, clicks it and returns the intent that click started. Both
 * tests call entrar() before opening the activity with abrir().
 */
package com.fenvirel.app.tmlive.actividades;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.framework.dataitem.ServicioCard;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;
import com.fenvirel.app.tmlive.modelo.ServicioBean;
import com.fenvirel.app.tmlive.utils.MyPreferencia;

import org.junit.Test;

public class MainActivityTest extends PruebaBase {

    /**
     * The list is scrolled one position at a time because RecyclerView only creates view holders
     * for laid-out positions. Idling the main looper runs the pending layout pass, so
     * findViewHolderForAdapterPosition can return a bound ServicioCard. The first row whose id
     * matches is clicked and its started intent returned; an id not in the adapter ends in
     * AssertionError.
     */
    private static Intent tocar(MainActivity main, int servicioId) {
        RecyclerView lista = main.findViewById(R.id.listaBahia);
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            lista.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            ServicioCard fila = (ServicioCard) lista.findViewHolderForAdapterPosition(i);
            if (fila.getServicioBean().getServicioId() == servicioId) {
                fila.itemView.performClick();
                // getNextStartedActivity removes the intent from Robolectric's queue, so each call
                // to tocar sees only the activity its own click started.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row for " + servicioId);
    }

    @Test
    public void listaServiciosYAbreChatOCalificacion() throws Exception {
        entrar();
        MainActivity main = abrir(MainActivity.class, new Intent());
        // The adapter is expected to hold exactly three services.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.listaBahia)).getAdapter().getItemCount());

        Intent chat = tocar(main, 501);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(501, ((ServicioBean) chat.getParcelableExtra(ServicioBean.TAG)).getServicioId());

        // Row 503 opens the rating screen, and the NotificacionBean it carries holds the service
        // id and an empresa id of 10.
        Intent calificar = tocar(main, 503);
        assertEquals(CalificacionActivity.class.getName(), calificar.getComponent().getClassName());
        NotificacionBean notificacion = calificar.getParcelableExtra(NotificacionBean.TAG);
        assertEquals(503, notificacion.getServicioId());
        assertEquals(10, notificacion.getEmpresaId());

        // After 503 is stored through setUltimoServicioCalificado, the same row opens chat
        // instead, so the choice between the two screens depends on that preference.
        MyPreferencia.getInstance(main).setUltimoServicioCalificado(503);
        assertEquals(ChatActivity.class.getName(), tocar(main, 503).getComponent().getClassName());
    }

    @Test
    public void elMenuAbreLasPantallas() throws Exception {
        entrar();
        MainActivity main = abrir(MainActivity.class, new Intent());
        // opciones and pantallas are parallel arrays: index i pairs a menu item id with the
        // activity it must start, so both must keep the same length and order.
        int[] opciones = {R.id.action_perfil, R.id.action_mis_rutas, R.id.action_noticias, R.id.action_notificaciones,
                R.id.action_historial, R.id.action_configuracion};
        Class<?>[] pantallas = {MiPerfilActivity.class, MisRutasActivity.class, NoticiasActivity.class, NotificacionesActivity.class,
                ServiciosHistoricosActivity.class, PrefenciaActivity.class};
        for (int i = 0; i < opciones.length; i++) {
            shadowOf(main).clickMenuItem(opciones[i]);
            assertEquals(pantallas[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
