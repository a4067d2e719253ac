package com.fenvirel.app.tmlive.modelo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Generic catalogue entry (perfil, empresa, tipo de identificacion, estado, items de calificacion,
 * origen de un mensaje). As the origen of a chat message, description is the driver's name, type
 * the plate, state the mobile number and value the image URL.
 */
public class CatalogBean implements Parcelable {

    private long id;
    private String description;
    private String type;
    private String state;
    private String value;

    public CatalogBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.description);
        dest.writeString(this.type);
        dest.writeString(this.state);
        dest.writeString(this.value);
    }

    protected CatalogBean(Parcel in) {
        this.id = in.readLong();
        this.description = in.readString();
        this.type = in.readString();
        this.state = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<CatalogBean> CREATOR = new Parcelable.Creator<CatalogBean>() {
        @Override
        public CatalogBean createFromParcel(Parcel source) {
            return new CatalogBean(source);
        }

        @Override
        public CatalogBean[] newArray(int size) {
            return new CatalogBean[size];
        }
    };
}
