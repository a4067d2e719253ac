package com.fenvirel.app.tmlive.modelo;

import com.google.android.gms.maps.model.LatLng;

/**
 * Last GPS fix of the device, kept in TMLiveApp.
 */
public class GpsPointBean {

    private double latitud;
    private double longitud;

    public LatLng getLatLng() {
        return new LatLng(latitud, longitud);
    }
}
