/*
 * Checks that SapoVirtual recognizes a notification by its service id, and that NotificacionBean
 * and ServicioBean survive a Parcel round trip, including nested objects. copia writes an object
 * into a fresh Parcel, rewinds it and reads it back through the type's CREATOR.
 */
package com.fenvirel.app.tmlive.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;

public class ModelosTest extends PruebaBase {

    @SuppressWarnings("unchecked")
    private static <T> T copia(Parcelable objeto, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        objeto.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so without rewinding,
        // createFromParcel would read nothing.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void sapoVirtualValidaPorServicioId() {
        NotificacionBean notificacion = new NotificacionBean();
        notificacion.setServicioId(502);
        assertFalse(SapoVirtual.getInstance().validarServicio(notificacion));
        ArrayList<ServicioBean> servicios = NetworkUtilities.getServicios(101);
        SapoVirtual.getInstance().setListaServicios(servicios);
        // Once user 101's services are set, service 502 is among them and validates, while 401
        // does not.
        assertTrue(SapoVirtual.getInstance().validarServicio(notificacion));
        notificacion.setServicioId(401);
        assertFalse(SapoVirtual.getInstance().validarServicio(notificacion));
    }

    @Test
    public void notificacionYServicioSobrevivenAlParcel() {
        NotificacionBean notificacion = new NotificacionBean();
        notificacion.setTitulo("Chat");
        notificacion.setFromMe(true);
        notificacion.setServicioId(503);
        notificacion.setEmpresaId(10);
        // Gson fills the origin catalog directly from JSON, so the round trip can check every
        // catalog field.
        notificacion.setOrigen(new Gson().fromJson("{\"id\":201,\"description\":\"CARLOS\",\"type\":\"ABC123\",\"state\":\"31\",\"value\":\"url\"}", CatalogBean.class));
        NotificacionBean n = copia(notificacion, NotificacionBean.CREATOR);
        assertEquals("Chat", n.getTitulo());
        assertTrue(n.isFromMe());
        assertEquals(503, n.getServicioId());
        assertEquals(10, n.getEmpresaId());
        assertEquals("CARLOS", n.getOrigen().getDescription());
        assertEquals("31", n.getOrigen().getState());
        assertEquals("url", n.getOrigen().getValue());

        ServicioBean servicio = NetworkUtilities.getServicios(101).get(0);
        ServicioBean s = copia(servicio, ServicioBean.CREATOR);
        assertEquals(501, s.getServicioId());
        assertEquals("CARLOS RUIZ", s.getConductor().getFullName());
        assertEquals(201, s.getConductor().getPersonaId());
        assertEquals("ABC123", s.getVehiculo().getPlaca());
        assertEquals(103, s.getEstado().getId());
        assertEquals("PORTAL NORTE", s.getInicio().getDescripcion());
        assertEquals(3, s.getTrazado().size());
        // A null stop list stays null after the round trip instead of becoming empty.
        assertNull(s.getParaderos());
    }
}
