/*
 * Shows one trip's route history on a map and its events in a list. onCreate reads the trip from
 * the intent, forwards the lifecycle to the MapView and asks for the map. onMapReady styles the
 * map, adds a long-press action and centers on the current GPS point if one is known. It then
 * starts GetHistorial, so the map exists before any point is drawn. GetHistorial fetches the
 * history in the background and hands each point to pintarPunto on the UI thread, which grows the
 * polylines and the bounds. When it finishes, it fits the camera to the route and fills the event
 * list.
 */
package com.fenvirel.app.tmlive.actividades;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.TMLiveApp;
import com.fenvirel.app.tmlive.dao.NotificacionDao;
import com.fenvirel.app.tmlive.framework.adapter.HistorialEventoAdapter;
import com.fenvirel.app.tmlive.modelo.HistorialBean;
import com.fenvirel.app.tmlive.modelo.HistorialEvento;
import com.fenvirel.app.tmlive.modelo.PuntoCamaraBean;
import com.fenvirel.app.tmlive.modelo.PuntosBean;
import com.fenvirel.app.tmlive.modelo.ServicioBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.fenvirel.app.tmlive.utils.Parametro;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistorialActivity extends BaseActionBarActivity implements OnMapReadyCallback {

    private ServicioBean mServicioBean;
    private MapView mMapView;

    private GoogleMap mapa;
    private Polyline mPolyline1, mPolyline2;
    private LatLngBounds.Builder mLatLngBounds;
    /**
     * Every painted position, not only the start and end markers; both polylines draw this list,
     * and the camera fit uses the bounds gathered alongside it.
     */
    private List<LatLng> markers = new ArrayList<>();

    /**
     * Keeps a reference to the activity for code inside the inner task, where this would mean the
     * task.
     */
    private HistorialActivity historialActivity;
    private RecyclerView listaEventos;
    public HistorialEventoAdapter eventoAdapter;

    private ArrayList<HistorialEvento> datos;
    private NotificacionDao notificacionDao;
    private GetHistorial getHistorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial);

        configurarActionBar(true);

        mServicioBean = getIntent().getExtras().getParcelable(ServicioBean.TAG);

        // Built once and widened by every painted point; onPostExecute turns it into the camera
        // bounds.
        mLatLngBounds = new LatLngBounds.Builder();

        mMapView = (MapView) findViewById(R.id.map);
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(this);
        }

        listaEventos = (RecyclerView) findViewById(R.id.listaBahia);
        listaEventos.setLayoutManager(new LinearLayoutManager(this));
        listaEventos.setItemAnimator(new DefaultItemAnimator());

        notificacionDao = NotificacionDao.getInstance(mContext);

        historialActivity = this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return false;
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        mapa = gMap;

        mapa.getUiSettings().setZoomControlsEnabled(false);
        mapa.getUiSettings().setMapToolbarEnabled(false);

        try{
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // Night style covers hours 18 through 23 and 0 through 5; at 22 it applies, at 6 it
            // does not.
            if((hour >= 18 && hour <= 23) || (hour >= 0 && hour <= 5)){
                mapa.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle_night));
            }
        } catch (Resources.NotFoundException e) {
            log(Log.DEBUG, e);
        }

        mapa.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {

                // A long press opens Street View at the pressed coordinates.
                PuntoCamaraBean punto = new PuntoCamaraBean(latLng);
                Intent intent = new Intent(mContext, StreetViewActivity.class);
                intent.putExtra("puntoStreetView", punto.getLatLng());
                startActivity(intent);
            }
        });

        if (TMLiveApp.getGpsPointBean() != null) {
            try {
                LatLng mLatLng = TMLiveApp.getGpsPointBean().getLatLng();


                // Zoom 12 centers on the last known GPS point before the route arrives; the camera
                // is refitted to the route once loading ends.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(mLatLng)
                        .zoom(12)
                        .build();
                mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            } catch (Exception e) {
                log(Log.DEBUG, e);
            }
        }

        getHistorial = new GetHistorial();
        getHistorial.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs its host's lifecycle calls forwarded to work.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A history still loading loses its progress dialog with the screen.
        if (getHistorial != null && getHistorial.pDialog != null) getHistorial.pDialog.dismiss();
        mMapView.onDestroy();
        super.onDestroy();
    }

    private class GetHistorial extends AsyncTask<Void, PuntosBean, Boolean> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            invalidateOptionsMenu();
            pDialog = new ProgressDialog(mContext);
            // Not cancelable, so the user cannot dismiss the dialog while loading; only
            // onPostExecute or onDestroy closes it.
            pDialog.setCancelable(false);
            pDialog.setMessage("Cargando...");
            pDialog.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Runs off the main thread; the request carries the trip and the user's id.
            HistorialBean historial = NetworkUtilities.getHistorial(mServicioBean, userBean.getId());
            ArrayList<PuntosBean> puntos = historial.getPuntos();

            // Written here and read in onPostExecute; AsyncTask makes background writes visible
            // there.
            datos = historial.getEventos();

            if (puntos != null && puntos.size() > 0) {

                PuntosBean puntoBean;

                for (int i = 0; i < puntos.size(); i++) {
                    puntoBean = puntos.get(i);
                    // The first point is flagged initial and the last final. With three points,
                    // index 0 is initial, 2 is final and 1 is neither. A single point is only
                    // initial, because the first test wins.
                    if (i == 0) {
                        puntoBean.set_inicial(true);
                    } else if (i == puntos.size() - 1) {
                        puntoBean.set_final(true);
                    }
                    publishProgress(puntoBean);
                }

                return true;
            } else {
                // No points gives false even if events came back, so the event list is not filled
                // and "Sin resultados" is shown.
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(PuntosBean... values) {
            if (values != null) {
                pintarPunto(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            if (!result) {
                vibrador.vibrate(Parametro.VIBRAR_SHORT);
                Toast.makeText(mContext, "Sin resultados", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    if (markers.size() > 0) {
                        try {
                            if (markers.size() > 0) {
                                // LatLngBounds.build throws when no point was included, hence the
                                // size check; the 80 is padding in pixels around the route.
                                mapa.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds.build(), 80));
                            }
                        } catch (Exception e) {
                            log(Log.DEBUG, e);
                        }
                    }

                    eventoAdapter = new HistorialEventoAdapter(datos, historialActivity);
                    listaEventos.setAdapter(eventoAdapter);
                } catch (Exception e) {
                    log(Log.DEBUG, e);
                }
            }

            invalidateOptionsMenu();
        }
    }

    /**
     * Draws one point as it arrives. Only start and end points get a marker icon, but every point
     * joins markers and the bounds. The first call creates a 6 px blue line and a 2 px white line.
     * Each call after that resets both lines to the full markers list, so the route grows point by
     * point.
     */
    private void pintarPunto(PuntosBean puntoBean) {
        if (puntoBean != null) {

            if (puntoBean.is_inicial()) {
                mapa.addMarker(new MarkerOptions()
                        .position(puntoBean.getPosition())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ban_inicio)));
            } else if (puntoBean.is_final()) {
                mapa.addMarker(new MarkerOptions()
                        .position(puntoBean.getPosition())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.meta)));
            }

            LatLng latLng = puntoBean.getPosition();
            markers.add(latLng);

            try {
                if (mLatLngBounds != null) {
                    mLatLngBounds.include(latLng);
                }
            } catch (Exception e) {
                log(Log.DEBUG, e);
            }

            if (mPolyline1 == null) {
                mPolyline1 = mapa.addPolyline(new PolylineOptions().width(6).color(Color.BLUE).geodesic(true));
                mPolyline1.setPoints(markers);
            } else {
                mPolyline1.setPoints(markers);
            }

            if (mPolyline2 == null) {
                mPolyline2 = mapa.addPolyline(new PolylineOptions().width(2).color(Color.WHITE).geodesic(true));
                mPolyline2.setPoints(markers);
            } else {
                mPolyline2.setPoints(markers);
            }
        }
    }
}
