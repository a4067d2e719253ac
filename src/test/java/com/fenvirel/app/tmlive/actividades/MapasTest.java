/*
 * Robolectric tests for the map screens. MiUbicacionActivity is checked for centering on the
 * stored home position, switching map type, opening Street View on a long press, and saving either
 * that position or the last GPS fix. HistorialActivity is checked for the markers, polylines and
 * camera of a past route, for the one-point and empty cases, and for closing while it loads.
 * ServiciosHistoricosActivity is checked for opening it from a row. The helpers read a MapView's
 * camera target through leer and open StreetViewActivity from an intent to read its panorama
 * position.
 */
package com.fenvirel.app.tmlive.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.widget.ToggleButton;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.dao.UserBeanDao;
import com.fenvirel.app.tmlive.framework.dataitem.ServicioCard;
import com.fenvirel.app.tmlive.modelo.ServicioBean;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class MapasTest extends PruebaBase {

    /**
     * Returns where the map in the named field is centered, meaning the camera target rather than
     * any marker position.
     */
    private static LatLng centro(BaseActionBarActivity actividad, String mapa) throws Exception {
        return ((MapView) leer(actividad, mapa)).getMap().getCameraPosition().target;
    }

    /**
     * Opens StreetViewActivity with the intent a long press produced and returns the panorama
     * position from its fragment, so a test can check which coordinates were passed along.
     */
    private static LatLng streetView(Intent intent) throws Exception {
        StreetViewActivity actividad = abrir(StreetViewActivity.class, intent);
        return ((StreetViewPanoramaFragment) actividad.getFragmentManager().findFragmentById(R.id.streetviewpanorama))
                .getStreetViewPanorama().getPosition();
    }

    @Test
    public void miUbicacionCentraCambiaVistaGuardaYAbreStreetView() throws Exception {
        UserBean usuario = entrar();
        usuario.setHomeGps("4.6862,-74.0489");
        // The home coordinates are stored through the DAO before the activity opens; the next
        // assert expects the map to be centered on exactly these values.
        UserBeanDao.getInstance(RuntimeEnvironment.getApplication()).cambiarCasaGps(usuario);
        MiUbicacionActivity ubicacion = abrir(MiUbicacionActivity.class, new Intent());
        assertEquals(new LatLng(4.6862, -74.0489), centro(ubicacion, "mMapView"));

        GoogleMap mapa = ((MapView) leer(ubicacion, "mMapView")).getMap();
        // The toggle is clicked twice: the first click gives MAP_TYPE_HYBRID and the second goes
        // back to MAP_TYPE_NORMAL, so each click flips the type.
        ubicacion.findViewById(R.id.checkVistaSat).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapa.getMapType());
        ubicacion.findViewById(R.id.checkVistaSat).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapa.getMapType());

        // A long press on the map view starts Street View at the same coordinates the map is
        // centered on.
        ubicacion.findViewById(R.id.mapview).performLongClick();
        Intent street = shadowOf(ubicacion).getNextStartedActivity();
        assertEquals(new LatLng(4.6862, -74.0489), streetView(street));

        // Saving returns the position as the homeGps extra in "lat,lng" form and finishes the
        // activity.
        ubicacion.findViewById(R.id.btnguardar).performClick();
        assertEquals("4.6862,-74.0489", shadowOf(ubicacion).getResultIntent().getStringExtra("homeGps"));
        assertTrue(ubicacion.isFinishing());

        // With location permission granted and a last known GPS fix, a fresh activity saves the
        // fix instead of the stored home. The expected text 4.7,-74.04 shows the values written as
        // plain doubles, so 4.70 loses its trailing zero.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(4.70);
        gps.setLongitude(-74.04);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        MiUbicacionActivity otra = abrir(MiUbicacionActivity.class, new Intent());
        otra.findViewById(R.id.btnguardar).performClick();
        assertEquals("4.7,-74.04", UserBeanDao.getInstance(otra).getUserBean().getHomeGps());
    }

    @Test
    public void historialDibujaLaRutaYSusEventos() throws Exception {
        entrar();
        ServiciosHistoricosActivity historicos = abrir(ServiciosHistoricosActivity.class, new Intent());
        RecyclerView lista = historicos.findViewById(R.id.listaBahia);
        // The history list holds three services, and position 1 must be service 401, whose route
        // the following asserts inspect.
        assertEquals(3, lista.getAdapter().getItemCount());
        ServicioCard fila = (ServicioCard) lista.findViewHolderForAdapterPosition(1);
        assertEquals(401, fila.getServicioBean().getServicioId());
        fila.itemView.performClick();
        Intent intent = shadowOf(historicos).getNextStartedActivity();

        HistorialActivity historial = abrir(HistorialActivity.class, intent);
        GoogleMap mapa = ((MapView) leer(historial, "mMapView")).getMap();
        // The route draws two markers, the ban_inicio icon first and the meta icon second at the
        // end point, plus two polylines, the second with four points.
        assertEquals(2, mapa.getMarkers().size());
        assertEquals(R.drawable.ban_inicio, mapa.getMarkers().get(0).getIcon().resourceId);
        assertEquals(R.drawable.meta, mapa.getMarkers().get(1).getIcon().resourceId);
        // Float literals are used here, so the expected doubles are the float-widened values.
        assertEquals(new LatLng(4.628f, -74.09f), mapa.getMarkers().get(1).getPosition());
        assertEquals(2, mapa.getPolylines().size());
        assertEquals(4, mapa.getPolylines().get(1).getPoints().size());
        // The camera latitude is the midpoint of 4.7546 and 4.628: 9.3826 / 2 = 4.6913, compared
        // within 1e-6.
        assertEquals((4.7546f + 4.628f) / 2, mapa.getCameraPosition().target.latitude, 1e-6);
        assertEquals(3, ((RecyclerView) historial.findViewById(R.id.listaBahia)).getAdapter().getItemCount());

        // A long press on the map starts Street View at the current camera target.
        historial.findViewById(R.id.map).performLongClick();
        assertEquals(mapa.getCameraPosition().target, streetView(shadowOf(historial).getNextStartedActivity()));
    }

    @Test
    public void historialConUnPuntoOSinPuntos() throws Exception {
        entrar();
        // After one aboard report at 4.70,-74.05, the history of the first current service for 101
        // draws a single marker with the start icon.
        ServicioBean enCurso = NetworkUtilities.getServicios(101).get(0);
        NetworkUtilities.reportarseAbordo(101, enCurso, 4.70, -74.05);
        HistorialActivity unPunto = abrir(HistorialActivity.class, new Intent().putExtra(ServicioBean.TAG, enCurso));
        java.util.List<MarkerOptions> marcas = ((MapView) leer(unPunto, "mMapView")).getMap().getMarkers();
        assertEquals(1, marcas.size());
        assertEquals(R.drawable.ban_inicio, marcas.get(0).getIcon().resourceId);

        // The third history entry, service 402, has no points. Opening it shows the "Sin
        // resultados" toast, vibrates for 500 ms and adds no markers.
        ServicioBean sinPuntos = NetworkUtilities.getPasajeroHist(101).get(2);
        assertEquals(402, sinPuntos.getServicioId());
        HistorialActivity vacio = abrir(HistorialActivity.class, new Intent().putExtra(ServicioBean.TAG, sinPuntos));
        assertEquals("Sin resultados", ShadowToast.getTextOfLatestToast());
        assertEquals(500, shadowOf((Vibrator) vacio.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(0, ((MapView) leer(vacio, "mMapView")).getMap().getMarkers().size());
    }

    @Test
    public void historialCerradoMientrasCargaQuitaSuDialogo() throws Exception {
        entrar();
        // The executor override drops every AsyncTask, so the load never ends and its dialog stays
        // open; the test then checks that destroying the activity dismisses the dialog.
        ShadowPausedAsyncTask.overrideExecutor(tarea -> { });
        ActivityController<HistorialActivity> controller = Robolectric.buildActivity(HistorialActivity.class,
                new Intent().putExtra(ServicioBean.TAG, NetworkUtilities.getPasajeroHist(101).get(0))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void miUbicacionAntesDelMapaNoCambiaNiGuarda() throws Exception {
        entrar();
        // Only create() runs here, not the later lifecycle steps setup() would add. In this state
        // the satellite toggle must stay unchecked, and saving must not finish the activity.
        MiUbicacionActivity ubicacion = Robolectric.buildActivity(MiUbicacionActivity.class).create().get();
        ubicacion.findViewById(R.id.checkVistaSat).performClick();
        assertFalse(((ToggleButton) ubicacion.findViewById(R.id.checkVistaSat)).isChecked());
        ubicacion.findViewById(R.id.btnguardar).performClick();
        assertFalse(ubicacion.isFinishing());
    }
}
