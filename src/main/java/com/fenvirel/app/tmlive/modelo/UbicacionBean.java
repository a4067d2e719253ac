/*
 * Holds a latitud and longitud pair and parcels it as two doubles. ServicioBean restores its
 * trazado list through this CREATOR.
 */
package com.fenvirel.app.tmlive.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class UbicacionBean implements Parcelable {
    private double latitud;
    private double longitud;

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

    public UbicacionBean() {
    }

    /**
     * latitud must be read first because writeToParcel writes it first. Swapping the reads would
     * exchange the two coordinates without any error.
     */
    protected UbicacionBean(Parcel in) {
        latitud = in.readDouble();
        longitud = in.readDouble();
    }

    public static final Creator<UbicacionBean> CREATOR = new Creator<UbicacionBean>() {
        @Override
        public UbicacionBean createFromParcel(Parcel in) {
            return new UbicacionBean(in);
        }

        @Override
        public UbicacionBean[] newArray(int size) {
            return new UbicacionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes latitud then longitud as two doubles, with no header or null marker.
        parcel.writeDouble(latitud);
        parcel.writeDouble(longitud);
    }
}
