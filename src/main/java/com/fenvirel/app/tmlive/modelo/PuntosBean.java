/*
 * Holds one point of a service: float coordinates, the service and service-state ids, an actividad
 * number, and the _inicial and _final flags.
 */
package com.fenvirel.app.tmlive.modelo;

import com.google.android.gms.maps.model.LatLng;

public class PuntosBean {
    private boolean _final;
    private long actividad;
    private boolean _inicial;
    /**
     * The coordinates are stored as float, which keeps about seven significant digits, so fine
     * decimals of a latitude or longitude are rounded when set.
     */
    private float latitud;
    private float longitud;
    private long servicioEstadoId;
    private long servicioId;

    public float getLatitud() {
        return latitud;
    }

    public void setLatitud(float latitud) {
        this.latitud = latitud;
    }

    public float getLongitud() {
        return longitud;
    }

    public void setLongitud(float longitud) {
        this.longitud = longitud;
    }

    public long getServicioId() {
        return servicioId;
    }

    public void setServicioId(long servicioId) {
        this.servicioId = servicioId;
    }

    public long getServicioEstadoId() {
        return servicioEstadoId;
    }

    public void setServicioEstadoId(long servicioEstadoId) {
        this.servicioEstadoId = servicioEstadoId;
    }

    public long getActividad() {
        return actividad;
    }

    public void setActividad(long actividad) {
        this.actividad = actividad;
    }

    public boolean is_inicial() {
        return _inicial;
    }

    public void set_inicial(boolean _inicial) {
        this._inicial = _inicial;
    }

    public boolean is_final() {
        return _final;
    }

    public void set_final(boolean _final) {
        this._final = _final;
    }

    /**
     * Widens both floats to double for the map LatLng. The widening does not recover precision
     * already lost when the float was stored.
     */
    public LatLng getPosition() {
        return new LatLng(latitud,longitud);
    }
}
