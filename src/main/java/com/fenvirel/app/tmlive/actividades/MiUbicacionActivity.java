/*
 * Lets the user pick a home location by panning a map, then saves the map centre as a
 * "latitude,longitude" string. onCreate starts the MapView asynchronously and builds a location
 * client. onMapReady stores the map in mapa, moves the camera to any saved home position, and
 * keeps homeGps in step with the camera each time it stops moving. When the location client
 * connects and permission is held, the camera moves to the device's last known position. The save
 * button writes the centre through UserBeanDao and returns it to the caller as a result extra.
 */
package com.fenvirel.app.tmlive.actividades;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.dao.UserBeanDao;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;

import java.util.Calendar;

public class MiUbicacionActivity extends BaseActionBarActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    /**
     * Null until onMapReady runs, so the click handlers check it before touching the map.
     */
    private GoogleMap mapa;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code sent with the location permission request.
     */
    private final static int PERMISSIONS_REQUEST = 101;
    private GoogleApiClient client;
    private MapView mMapView;
    private ToggleButton btnStreetView, checkVistaSat;
    private Button btnguardar;
    /**
     * Last camera centre, written by the idle listener and the save button in the form "lat,lng".
     */
    private String homeGps;
    public final static int UBICACION_TAXI = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_ubicacion);
        configurarActionBar(true);

        try {
            mMapView = (MapView) findViewById(R.id.mapview);
            if (mMapView != null) {
                // MapView needs the host's lifecycle forwarded, starting with onCreate and the
                // saved state, before getMapAsync can deliver the map to onMapReady.
                mMapView.onCreate(savedInstanceState);
                mMapView.getMapAsync(this);
            }
        } catch (Exception e) {
            log(ERROR, e);
        }

        checkVistaSat = (ToggleButton) findViewById(R.id.checkVistaSat);
        checkVistaSat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the map is ready the toggle stays as it was.
                if (mapa == null) {
                    // A ToggleButton flips its checked state before onClick runs, so inverting it
                    // here undoes the tap.
                    checkVistaSat.setChecked(!checkVistaSat.isChecked());
                    return;
                }
                // Checked selects the hybrid map type and unchecked selects the normal one. The
                // background drawable is swapped in each branch so the button matches the current
                // type.
                if (checkVistaSat.isChecked()) {
                    mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    checkVistaSat.setBackgroundResource(R.drawable.street);
                } else {
                    mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    checkVistaSat.setBackgroundResource(R.drawable.satelite);
                }
            }
        });

        btnStreetView = (ToggleButton) findViewById(R.id.btnStreetView);
        btnStreetView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This toggle changes nothing on the map; Street View opens from the long-press
                // listener set in onMapReady.
                btnStreetView.setBackgroundResource(R.drawable.street_pers);
                Toast toast = Toast.makeText(mContext, "Mantenga presionado el mapa para ver StreetView", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 20);
                toast.show();
            }
        });


        btnguardar = (Button) findViewById(R.id.btnguardar);
        btnguardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to save before the map is ready.
                if (mapa == null) return;
                UserBeanDao userDao = UserBeanDao.getInstance(mContext);

                // Reading the camera target here covers a save made before the idle listener has
                // fired.
                LatLng target = mapa.getCameraPosition().target;
                // Concatenating the two doubles gives a string such as "4.65,-74.05", which
                // onMapReady later splits on the comma.
                homeGps = target.latitude + "," + target.longitude;
                userBean.setHomeGps(homeGps);
                // The result is set and the screen closed only when the update succeeds. On false
                // the screen stays open and shows no message.
                boolean actualizo = userDao.cambiarCasaGps(userBean);
                if (actualizo) {
                    Intent resultado = new Intent();
                    // The caller receives the new home in the "homeGps" extra along with
                    // RESULT_OK.
                    resultado.putExtra("homeGps", homeGps);
                    setResult(RESULT_OK, resultado);
                    finish();
                }
            }
        });

        buildGoogleApiClient();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (client != null) {
            client.disconnect();
        }
    }


    protected synchronized void buildGoogleApiClient() {
        try {
            // enableAutoManage ties the client to this activity's lifecycle and sends unresolved
            // connection errors to onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            createLocationRequest();
        } catch (Exception e) {
            log(ERROR, e);
        }
    }

    protected void createLocationRequest() {
        try {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception e) {
            log(ERROR, e);
        }
    }

    protected void startLocationUpdates() {
        // The dialog is requested only when neither fine nor coarse location is granted. Holding
        // either one skips it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST);
        }
    }

    private void reconectar() {
        try {
            // Skips connect when the client is already connected, so repeated failure or
            // suspension callbacks don't issue extra calls.
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            log(ERROR, e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (client != null) {
            client.connect();
        }
        mGoogleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The MapView only updates while the activity forwards onResume, onPause, onLowMemory
            // and onDestroy to it.
            mMapView.onResume();
        } catch (Exception e) {
            log(ERROR, e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // An exception while saving state is logged rather than ending the activity.
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            log(ERROR, e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // The MapView is torn down before the activity's own onDestroy.
        mMapView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mapa = googleMap;
        mapa.getUiSettings().setZoomControlsEnabled(true);
        mapa.getUiSettings().setMapToolbarEnabled(false);

        try {
            // The night style is applied when the device's local hour is 18 through 23 or 0
            // through 5. For example, hour 22 matches and hour 6 does not. The hour is checked
            // once, when the map loads.
            Calendar c = Calendar.getInstance();
            int hora = c.get(Calendar.HOUR_OF_DAY);
            if ((hora >= 18 && hora <= 23) || (hora >= 0 && hora <= 5)) {
                mapa.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle_night));
            }


            mapa.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng punto) {

                    Intent intent = new Intent(mContext, StreetViewActivity.class);
                    // LatLng is Parcelable, so the pressed point travels to StreetViewActivity as
                    // an intent extra.
                    intent.putExtra("puntoStreetView", punto);
                    startActivity(intent);
                }
            });

            mapa.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    // This runs after every pan or zoom settles. It updates both homeGps and the
                    // in-memory userBean before any save happens.
                    LatLng target = mapa.getCameraPosition().target;
                    homeGps = target.latitude + "," + target.longitude;

                    if (userBean != null) {
                        userBean.setHomeGps(homeGps);
                    }
                }
            });


            // Only a stored value with exactly two comma-separated parts centres the map at zoom
            // 15. For example, "4.6,-74.0" gives the point (4.6, -74.0), while a value with three
            // parts is ignored.
            if (mapa != null && userBean != null && userBean.getHomeGps() != null && !userBean.getHomeGps().isEmpty()) {
                String[] splitLL = userBean.getHomeGps().split(",");
                if (splitLL.length == 2) {
                    LatLng puntoCasa = new LatLng(Double.valueOf(splitLL[0]), Double.valueOf(splitLL[1]));
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(puntoCasa).zoom(15.0f).build();
                    mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }


        } catch (Resources.NotFoundException e) {
            // Catches the case where loadRawResourceStyle can't find the night style resource.
            log(ERROR, e);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Both a failure and a suspension simply retry the connection through reconectar.
        reconectar();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {
            startLocationUpdates();

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this
                    , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST);
                // getLastLocation needs the permission, so the method stops here and the camera
                // stays where onMapReady left it.
                return;
            }
            // Returns the fused provider's last known fix, or null when none is known, in which
            // case the camera is left as it is. This animation and the home-position one in
            // onMapReady can both run, and the one that runs later sets the initial view.
            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (mLastLocation != null) {
                LatLng myLocation = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(myLocation).zoom(15.0f).build();
                mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        } catch (Exception e) {
            log(ERROR, e);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

        reconectar();
    }
}
