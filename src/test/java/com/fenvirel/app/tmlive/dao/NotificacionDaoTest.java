/*
 * Checks that NotificacionDao returns only one driver's chat messages, ordered by the time value,
 * while getAll still returns every stored row. Three messages for two drivers are stored through
 * mensaje, and a type "1" notice with no origin is inserted directly.
 */
package com.fenvirel.app.tmlive.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class NotificacionDaoTest extends PruebaBase {

    @Test
    public void mensajesDeUnConductorPorFecha() {
        mensaje(201, "tercero", 3000, true);
        // Inserted after the 3000 message but with time 1000, so it must come first when ordered
        // by time.
        mensaje(201, "primero", 1000, false);
        mensaje(202, "otro conductor", 2000, false);
        NotificacionBean aviso = new NotificacionBean();
        aviso.setTipo("1");
        aviso.setMensaje("no es un mensaje");
        NotificacionDao dao = NotificacionDao.getInstance(RuntimeEnvironment.getApplication());
        dao.insert(aviso);

        ArrayList<NotificacionBean> mensajes = dao.getListaMensajesByConductorId(201);
        // Only the two messages for driver 201 come back. The other driver's message and the type
        // "1" notice are left out.
        assertEquals(2, mensajes.size());
        assertEquals("primero", mensajes.get(0).getMensaje());
        assertFalse(mensajes.get(0).isFromMe());
        assertTrue(mensajes.get(1).isFromMe());
        assertEquals(201, mensajes.get(1).getOrigen().getId());
        assertEquals(4, dao.getAll().size());
        // The notice inserted with no origin reads back with origin id -1. It is the first row
        // returned by getAll.
        assertEquals(-1, dao.getAll().get(0).getOrigen().getId());
    }
}
