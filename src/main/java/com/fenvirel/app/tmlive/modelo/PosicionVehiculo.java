/*
 * Snapshot of one vehicle's position and status: coordinates, heading, speed, activity, plate and
 * ready-made arrival, distance and elapsed texts. It implements Parcelable so it can be passed
 * between Android components, exposes the coordinates as a maps LatLng, and clone copies another
 * snapshot's values into this object so an existing instance can be updated in place.
 */
package com.fenvirel.app.tmlive.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class PosicionVehiculo implements Parcelable {
    public static final String TAG = PosicionVehiculo.class.getSimpleName();
    /**
     * Held in degrees; getCoordenada passes them to LatLng, which clamps latitude to -90..90 and
     * wraps longitude into -180..180.
     */
    private double latitud, longitud;
    private long vehiculoId;
    private String placa;
    private String descripcion;
    private boolean success;
    private int angulo;
    private int actividad;
    /**
     * These three are display strings filled in by the caller; nothing here computes them from the
     * coordinates.
     */
    private String tiempoLlegada;
    private String distancia;
    private String transcurrido;
    private int velocidad;
    private String ocupacion;

    public long getVehiculoId() {
        return vehiculoId;
    }

    public void setVehiculoId(long vehiculoId) {
        this.vehiculoId = vehiculoId;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getAngulo() {
        return angulo;
    }

    public void setAngulo(int angulo) {
        this.angulo = angulo;
    }

    public int getActividad() {
        return actividad;
    }

    public void setActividad(int actividad) {
        this.actividad = actividad;
    }

    public LatLng getCoordenada(){
        // A new LatLng is built on every call, so setter changes show up in the next call but not
        // in an object returned earlier; for example latitud 4.6 and longitud -74.1 give
        // LatLng(4.6, -74.1).
        return new LatLng(latitud, longitud);
    }

    public String getTiempoLlegada() {
        return tiempoLlegada;
    }

    public void setTiempoLlegada(String tiempoLlegada) {
        this.tiempoLlegada = tiempoLlegada;
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public String getTranscurrido() {
        return transcurrido;
    }

    public void setTranscurrido(String transcurrido) {
        this.transcurrido = transcurrido;
    }

    public int getVelocidad() {
        return velocidad;
    }

    public void setVelocidad(int velocidad) {
        this.velocidad = velocidad;
    }

    public String getOcupacion() {
        return ocupacion;
    }

    public void setOcupacion(String ocupacion) {
        this.ocupacion = ocupacion;
    }

    public PosicionVehiculo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: vehiculoId, placa, descripcion, latitud, longitud, success as a byte,
        // angulo, actividad, the three texts, ocupacion, then velocidad last, which differs from
        // the field order; the Parcel constructor must read exactly this sequence.
        dest.writeLong(this.vehiculoId);
        dest.writeString(this.placa);
        dest.writeString(this.descripcion);
        dest.writeDouble(this.latitud);
        dest.writeDouble(this.longitud);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeInt(this.angulo);
        dest.writeInt(this.actividad);
        dest.writeString(this.tiempoLlegada);
        dest.writeString(this.distancia);
        dest.writeString(this.transcurrido);
        dest.writeString(this.ocupacion);
        dest.writeInt(this.velocidad);
    }

    /**
     * Reads in the same order writeToParcel writes; a nonzero byte becomes success true.
     */
    protected PosicionVehiculo(Parcel in) {
        this.vehiculoId = in.readLong();
        this.placa = in.readString();
        this.descripcion = in.readString();
        this.latitud = in.readDouble();
        this.longitud = in.readDouble();
        this.success = in.readByte() != 0;
        this.angulo = in.readInt();
        this.actividad = in.readInt();
        this.tiempoLlegada = in.readString();
        this.distancia = in.readString();
        this.transcurrido = in.readString();
        this.ocupacion = in.readString();
        this.velocidad = in.readInt();
    }

    public static final Parcelable.Creator<PosicionVehiculo> CREATOR = new Parcelable.Creator<PosicionVehiculo>() {
        @Override
        public PosicionVehiculo createFromParcel(Parcel source) {
            return new PosicionVehiculo(source);
        }

        @Override
        public PosicionVehiculo[] newArray(int size) {
            return new PosicionVehiculo[size];
        }
    };

    /**
     * An overload, not Object.clone: it returns nothing and overwrites all thirteen instance
     * fields of this object with the argument's values, sharing the same String references. A null
     * argument throws NullPointerException on the first getter.
     */
    public void clone(PosicionVehiculo clone){
        this.vehiculoId =     clone.getVehiculoId();
        this.placa =     clone.getPlaca();
        this.descripcion =   clone.getDescripcion();
        this.latitud =   clone.getLatitud();
        this.longitud =   clone.getLongitud();
        this.success =   clone.getSuccess();
        this.angulo =   clone.getAngulo();
        this.actividad =   clone.getActividad();
        this.tiempoLlegada =   clone.getTiempoLlegada();
        this.distancia =   clone.getDistancia();
        this.transcurrido =   clone.getTranscurrido();
        this.velocidad =   clone.getVelocidad();
        this.ocupacion = clone.getOcupacion();
    }
}
