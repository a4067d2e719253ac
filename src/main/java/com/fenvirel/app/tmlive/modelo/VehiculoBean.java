/*
 * Holds a vehicle's movil string, its numeric id and its placa, and passes them between components
 * as a Parcelable that is read back through CREATOR.
 */
package com.fenvirel.app.tmlive.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class VehiculoBean implements Parcelable {
    private String movil;
    private int vehiculoId;
    private String placa;

    public String getMovil() {
        return movil;
    }

    public void setMovil(String movil) {
        this.movil = movil;
    }

    public int getVehiculoId() {
        return vehiculoId;
    }

    public void setVehiculoId(int vehiculoId) {
        this.vehiculoId = vehiculoId;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public static final String TAG = VehiculoBean.class.getSimpleName();

    public static final Creator<VehiculoBean> CREATOR = new Creator<VehiculoBean>() {
        @Override
        public VehiculoBean createFromParcel(Parcel parcel) {
            return new VehiculoBean(parcel);
        }

        @Override
        public VehiculoBean[] newArray(int size) {
            return new VehiculoBean[size];
        }
    };

    /**
     * Writes movil, then vehiculoId, then placa. The Parcel constructor must read them in the same
     * sequence, or the int would be read from string data.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(movil);
        parcel.writeInt(vehiculoId);
        parcel.writeString(placa);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public VehiculoBean(){

    }

    /**
     * Null strings survive the round trip, because readString returns null for a string that was
     * written as null.
     */
    protected VehiculoBean(Parcel in){
        movil = in.readString();
        vehiculoId = in.readInt();
        placa = in.readString();
    }
}
