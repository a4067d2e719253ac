/*
 * Holds a TipoServicio record: two ids, a descripcion, coordinates, a servicioId, a
 * descripcionInterna and a long hora. It writes and reads these field by field as a Parcelable.
 * Only id, descripcion, latitud, longitud and hora have accessors; tipoServicioId, servicioId and
 * descripcionInterna are set only by the Parcel constructor.
 */
package com.fenvirel.app.tmlive.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class TipoServicio implements Parcelable {
    /**
     * Crea la instancia a partir de un Parcel.
     * @param parcel datos serializados
     */
    protected TipoServicio(Parcel parcel){
        // Reads eight values in the order writeToParcel writes them: long, long, string, double,
        // double, long, string, long. Changing only one side would misalign every later field.
        this.tipoServicioId = parcel.readLong();
        this.id = parcel.readLong();
        this.descripcion = parcel.readString();
        this.latitud = parcel.readDouble();
        this.longitud = parcel.readDouble();
        this.servicioId = parcel.readLong();
        this.descripcionInterna = parcel.readString();
        this.hora = parcel.readLong();
    }

    /**
     * Constructor por defecto
     */
    public TipoServicio(){

    }

    /**
     * Devuelve el identificador del tipo de servicio
     * @return identificador del tipo de servicio
     */
    public long getId() {
        return id;
    }

    /**
     * Asigna el identificador del tipo de servicio
     * @param id identificador del tipo de servicio
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * A separate field from id. Both are written to the parcel, tipoServicioId first.
     */
    private long tipoServicioId;
    /**
     * Identificador del tipo de servicio
     */
    private long id;

    private String descripcion;

    private double latitud;

    private double longitud;

    private long servicioId;

    private String descripcionInterna;

    /**
     * Kept as a long and copied through the parcel unchanged. No unit or conversion is applied
     * here.
     */
    private long hora;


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

    public long getHora() {
        return hora;
    }

    public void setHora(long hora) {
        this.hora = hora;
    }


    public static final Creator<TipoServicio> CREATOR = new Creator<TipoServicio>() {
        @Override
        public TipoServicio createFromParcel(Parcel in) {
            return new TipoServicio(in);
        }

        @Override
        public TipoServicio[] newArray(int size) {
            return new TipoServicio[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order mirrors the Parcel constructor. A new field must be added at the same
        // position in both.
        parcel.writeLong(tipoServicioId);
        parcel.writeLong(id);
        parcel.writeString(descripcion);
        parcel.writeDouble(latitud);
        parcel.writeDouble(longitud);
        parcel.writeLong(servicioId);
        parcel.writeString(descripcionInterna);
        parcel.writeLong(hora);
    }
}
