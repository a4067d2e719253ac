/*
 * Robolectric tests for notifications. NotificacionesActivity lists stored NotificacionBean rows
 * with relative times, and NotificacionActivity shows one bean and finishes on accept.
 * NotificacionTMLiveManager builds system notifications whose tap target depends on the bean's
 * tipo. The helper notificacion builds beans dated two minutes in the past, so the displayed time
 * is predictable.
 */
package com.fenvirel.app.tmlive.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.dao.NotificacionDao;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;
import com.fenvirel.app.tmlive.utils.NotificacionTMLiveManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NotificacionesActivityTest extends PruebaBase {

    private static NotificacionBean notificacion(String tipo, String titulo) {
        NotificacionBean n = new NotificacionBean();
        n.setTipo(tipo);
        n.setTitulo(titulo);
        n.setMensaje("Mensaje de " + titulo);
        // 120000 ms is two minutes, which the list row renders as "hace 2 min".
        n.setFecha(System.currentTimeMillis() - 120000);
        return n;
    }

    @Test
    public void listaLasNotificacionesMasNuevasPrimero() throws Exception {
        entrar();
        NotificacionDao dao = NotificacionDao.getInstance(RuntimeEnvironment.getApplication());
        // The second bean inserted is expected in the first row.
        dao.insert(notificacion("1", "Ruta programada"));
        dao.insert(notificacion("1", "Ruta iniciada"));
        NotificacionesActivity actividad = abrir(NotificacionesActivity.class, new Intent());
        RecyclerView lista = actividad.findViewById(R.id.listaBahia);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Ruta iniciada", ((TextView) lista.getChildAt(0).findViewById(R.id.txtTitulo2)).getText().toString());
        assertEquals("hace 2 min", ((TextView) lista.getChildAt(0).findViewById(R.id.txtHora)).getText().toString());
    }

    @Test
    public void unaNotificacionSeMuestraYSeAcepta() throws Exception {
        entrar();
        NotificacionActivity actividad = abrir(NotificacionActivity.class,
                new Intent().putExtra(NotificacionBean.TAG, notificacion("1", "Ruta iniciada")));
        assertEquals("Ruta iniciada", ((TextView) actividad.findViewById(R.id.txtTitulo)).getText().toString());
        assertEquals("Mensaje de Ruta iniciada", ((TextView) actividad.findViewById(R.id.txtMensaje)).getText().toString());
        // aceptar works with a null View argument and finishes the activity.
        actividad.aceptar(null);
        assertTrue(actividad.isFinishing());
    }

    @Test
    public void notificacionesDelSistemaAbrenChatONotificacion() {
        Context app = RuntimeEnvironment.getApplication();
        NotificacionTMLiveManager manager = NotificacionTMLiveManager.getInstance(app);
        Notification primerPlano = manager.generarNotificacionForegroundMQTT();
        // The foreground notification must have the FLAG_ONGOING_EVENT bit set; the bitwise AND is
        // nonzero only when it is.
        assertTrue((primerPlano.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(primerPlano.contentIntent).getSavedIntent().getComponent().getClassName());

        // A tipo of "2" makes the tap open ChatActivity, while a tipo of "1" opens
        // NotificacionActivity.
        Notification chat = manager.generarNotificacionMQTT(notificacion("2", "Conductor"));
        assertEquals(ChatActivity.class.getName(), shadowOf(chat.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification otra = manager.generarNotificacionMQTT(notificacion("1", "Aviso"));
        assertEquals(NotificacionActivity.class.getName(), shadowOf(otra.contentIntent).getSavedIntent().getComponent().getClassName());

        // Showing the notification under id 7 posts it with the bean title as EXTRA_TITLE, and the
        // vibrator then records 1000 ms.
        manager.mostrarNotificacion(7, otra, true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Aviso", shadowOf(nm).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
