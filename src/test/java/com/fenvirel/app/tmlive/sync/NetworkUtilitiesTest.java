/*
 * Calls NetworkUtilities against BackendStub and checks both the returned beans and the JSON that
 * the stub stored, read through BackendStub.datos(). It covers registration checks, message
 * confirmation, the service list, video time, boarding and occupancy, absence events, route
 * enrolment, route distance with unit formatting, and the null or "NOK" results when the server
 * cannot be reached.
 */
package com.fenvirel.app.tmlive.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.actividades.BaseActionBarActivity;
import com.fenvirel.app.tmlive.backend.BackendStub;
import com.fenvirel.app.tmlive.modelo.OSRMRoutes;
import com.fenvirel.app.tmlive.modelo.RespuestaBean;
import com.fenvirel.app.tmlive.modelo.RutaRecurrente;
import com.fenvirel.app.tmlive.modelo.ServicioBean;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class NetworkUtilitiesTest extends PruebaBase {

    /**
     * Finds one of user 101's services by id. If the fixture stops containing that id, it throws
     * AssertionError, so the test fails at the lookup.
     */
    private static ServicioBean servicio(int servicioId) {
        for (ServicioBean s : NetworkUtilities.getServicios(101)) {
            if (s.getServicioId() == servicioId) return s;
        }
        throw new AssertionError("no service " + servicioId);
    }

    /**
     * Reads the stub's stored JSON for a service, to see what a call actually wrote on the server
     * side.
     */
    private static JsonObject servicioGuardado(int servicioId) {
        for (com.google.gson.JsonElement e : BackendStub.datos().getAsJsonArray("servicios")) {
            if (e.getAsJsonObject().get("servicioId").getAsInt() == servicioId) return e.getAsJsonObject();
        }
        throw new AssertionError("no service " + servicioId);
    }

    @Test
    public void registarteValidaIdentificacionYTelefono() {
        // The identifier with its matching phone succeeds; the same identifier with a different
        // phone fails.
        UserBean usuario = NetworkUtilities.registarte("1020304050", "3001234567");
        assertTrue(usuario.isSuccess());
        assertEquals(101, usuario.getId());
        assertEquals("ANA PEREZ", usuario.getFullName());
        assertFalse(NetworkUtilities.registarte("1020304050", "3000000000").isSuccess());
    }

    @Test
    public void confirmaMqttMensajeMarcaElMensaje() {
        assertTrue(NetworkUtilities.confirmaMqttMensaje(1, 10, 101).getSuccess());
        // Confirming message 1 sets confirmado on the first stored message. Message 99 does not
        // exist, so confirming it fails.
        assertTrue(BackendStub.datos().getAsJsonArray("mensajes").get(0).getAsJsonObject().get("confirmado").getAsBoolean());
        assertFalse(NetworkUtilities.confirmaMqttMensaje(99, 10, 101).getSuccess());
    }

    @Test
    public void getServiciosLeeLosServiciosActuales() {
        ArrayList<ServicioBean> servicios = NetworkUtilities.getServicios(101);
        assertEquals(3, servicios.size());
        ServicioBean primero = servicios.get(0);
        assertEquals(501, primero.getServicioId());
        assertEquals("CARLOS RUIZ", primero.getConductor().getFullName());
        assertEquals("ABC123", primero.getVehiculo().getPlaca());
        assertEquals(103, primero.getEstado().getId());
        assertEquals(3, primero.getTrazado().size());
        assertEquals(1797507000000L, primero.getInicio().getHora());
        // An unknown user gets an empty list. servidorCaidoDaNullONok shows that null is returned
        // only when the server is unreachable.
        assertTrue(NetworkUtilities.getServicios(999).isEmpty());
    }

    @Test
    public void setTiempoVideoGuardaYEnviaElTiempo() throws Exception {
        BaseActionBarActivity actividad = Robolectric.buildActivity(BaseActionBarActivity.class).create().get();
        // setTiempoVideo keeps the time locally, where getTiempoVideo reads it back, and also
        // sends it to the stub as tiempoRestante. sendTiempo for unknown service 999 fails.
        actividad.setTiempoVideo(501, 30000);
        esperar();
        assertEquals(30000, actividad.getTiempoVideo(501));
        assertEquals(30000, servicioGuardado(501).get("tiempoRestante").getAsLong());
        assertFalse(NetworkUtilities.sendTiempo(999, 1).getSuccess());
    }

    @Test
    public void abordoCuentaEnLaOcupacion() {
        ServicioBean servicio = servicio(501);
        // getLastPosition reports occupancy as boarded over capacity. One boarding report moves it
        // from 0/40 to 1/40 and stores one point; a null service gives null.
        assertEquals("0/40", NetworkUtilities.getLastPosition(servicio));
        RespuestaBean respuesta = NetworkUtilities.reportarseAbordo(101, servicio, 4.70, -74.05);
        assertTrue(respuesta.getSuccess());
        assertEquals("1/40", NetworkUtilities.getLastPosition(servicio));
        assertEquals(1, servicioGuardado(501).getAsJsonArray("puntos").size());
        assertNull(NetworkUtilities.getLastPosition(null));
    }

    @Test
    public void reportarseAusenteRegistraElEvento() {
        assertTrue(NetworkUtilities.reportarseAusente(101, servicio(502)).getSuccess());
        JsonObject evento = servicioGuardado(502).getAsJsonArray("eventos").get(0).getAsJsonObject();
        // An absence report stores an event with eventoId 322. Unknown user 999 is rejected.
        assertEquals(322, evento.get("eventoId").getAsInt());
        assertFalse(NetworkUtilities.reportarseAusente(999, servicio(502)).getSuccess());
    }

    @Test
    public void inscribirRutaUsaSuPropiaDireccion() {
        assertTrue(NetworkUtilities.inscribirRuta(101, "R2").getSuccess());
        // Enrolling in R2 appends it after the user's existing R1 in the stub. R9 is rejected.
        assertEquals("[\"R1\",\"R2\"]", BackendStub.datos().getAsJsonArray("usuarios").get(0).getAsJsonObject().get("rutas").toString());
        assertFalse(NetworkUtilities.inscribirRuta(101, "R9").getSuccess());
    }

    @Test
    public void getURLDistanceDaLaRutaEntreDosPuntos() {
        // The stub also serves the route path on its own port. getURLDistance returns the raw
        // response body, and an unknown path gives null.
        String json = NetworkUtilities.getURLDistance("http://127.0.0.1:" + BackendStub.PUERTO + "/route/v1/driving/-74.0461,4.7546;-74.0900,4.6280");
        OSRMRoutes ruta = new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("routes").get(0), OSRMRoutes.class);
        // 14.89 Km and 29.79 min are OSRMRoutes' formatting of the distance and duration the stub
        // returns.
        assertEquals("14.89 Km", ruta.getDistancia());
        assertEquals("29.79 min", ruta.getTiempo());
        assertNull(NetworkUtilities.getURLDistance("http://127.0.0.1:" + BackendStub.PUERTO + "/otra"));
    }

    @Test
    public void osrmRoutesCambiaDeUnidad() {
        OSRMRoutes ruta = new OSRMRoutes();
        // Duration is in seconds and distance in meters: 5400 / 3600 = 1.50 h and 2500 / 1000 =
        // 2.50 Km.
        ruta.setDuration(5400);
        ruta.setDistance(2500);
        assertEquals("1.50 h", ruta.getTiempo());
        assertEquals("2.50 Km", ruta.getDistancia());
        ruta.setDuration(3600);
        // Exactly 3600 seconds is still shown in minutes (60.00 min), so the switch to hours
        // happens only past one hour.
        assertEquals("60.00 min", ruta.getTiempo());
        ruta.setDuration(45);
        ruta.setDistance(500);
        // 45 seconds is shown as seconds and 500 meters as meters, both with two decimals.
        assertEquals("45.00 seg", ruta.getTiempo());
        assertEquals("500.00 m", ruta.getDistancia());
    }

    @Test
    public void servidorCaidoDaNullONok() {
        // Setting the "puerto" preference to 1 sends requests to a port with no server.
        // authenticate and getServicios then return null.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("puerto", "1").commit();
        assertNull(NetworkUtilities.authenticate("1020304050", "clave123"));
        assertNull(NetworkUtilities.getServicios(101));
        // SET_RUTAS_RECURRENTES is a mutable static address. It is pointed at port 1 here and
        // restored in finally, so a failing assertion cannot leak the changed address into later
        // tests.
        String rutas = NetworkUtilities.SET_RUTAS_RECURRENTES;
        NetworkUtilities.SET_RUTAS_RECURRENTES = "http://127.0.0.1:1/api/usersData/register/rutas";
        try {
            assertEquals("NOK", NetworkUtilities.setRutasRecurrentes(101, "1020304050", new ArrayList<RutaRecurrente>()));
        } finally {
            NetworkUtilities.SET_RUTAS_RECURRENTES = rutas;
        }
    }
}
