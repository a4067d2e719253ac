/*
 * Holds one camera point, with its two ids, its coordinates and a type string, and moves it
 * between Android components as a Parcelable. CREATOR calls the Parcel constructor, which reads
 * the fields back in the order writeToParcel wrote them: two longs, two doubles, then a string.
 */
package com.fenvirel.app.tmlive.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class PuntoCamaraBean implements Parcelable {

    private Long puntoCamaraId;
    private Long camaraId;
    private double lat;
    private double lng;
    private String tipo;

    public Long getPuntoCamaraId() {
        return puntoCamaraId;
    }

    public void setPuntoCamaraId(Long puntoCamaraId) {
        this.puntoCamaraId = puntoCamaraId;
    }

    public Long getCamaraId() {
        return camaraId;
    }

    public void setCamaraId(Long camaraId) {
        this.camaraId = camaraId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Builds a new LatLng from the stored coordinates on each call.
     */
    public LatLng getLatLng(){
        return new LatLng(lat,lng);
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Takes only the position from the LatLng. Both ids become -1 and tipo stays null.
     */
    public PuntoCamaraBean(LatLng latLng){
        this.lat = latLng.latitude;
        this.lng = latLng.longitude;
        this.puntoCamaraId = this.camaraId = -1L;
    }

    public PuntoCamaraBean(){

    }

    public static final Creator<PuntoCamaraBean> CREATOR = new Creator<PuntoCamaraBean>() {
        @Override
        public PuntoCamaraBean createFromParcel(Parcel in) {
            return new PuntoCamaraBean(in);
        }

        @Override
        public PuntoCamaraBean[] newArray(int size) {
            return new PuntoCamaraBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Nothing is written when the parcel is null.
        if (parcel != null)
        {
            // A null id is written as 0, so after a round trip it reads back as 0 rather than
            // null.
            if(puntoCamaraId!=null)
                parcel.writeLong(puntoCamaraId);
            else
                parcel.writeLong(0L);

            if(camaraId!=null)
                parcel.writeLong(camaraId);
            else
                parcel.writeLong(0L);

            parcel.writeDouble(lat);
            parcel.writeDouble(lng);
            parcel.writeString(tipo);
        }
    }

    /**
     * The read order must match writeToParcel. Any shift would give each field the bytes of
     * another.
     */
    protected PuntoCamaraBean(Parcel in) {
        puntoCamaraId = in.readLong();
        camaraId = in.readLong();
        lat = in.readDouble();
        lng = in.readDouble();
        tipo = in.readString();
    }
}
