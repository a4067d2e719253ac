/*
 * Describes a person with ids, names, identification, phone and profile image, and implements
 * Parcelable so instances can cross Android component boundaries; the Parcel constructor rebuilds
 * the object by reading fields in the same order writeToParcel wrote them.
 */
package com.fenvirel.app.tmlive.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonaBean implements Parcelable {

    public static final String TAG = PersonaBean.class.getSimpleName();

    /**
     * Two identifiers coexist: id is a long and personaId an int, each with its own setter;
     * nothing here links them.
     */
    private long id;
    private String name;
    private String fullName;
    private String identificacion;
    private int personaId;
    private String lastname;
    private String numberPhone1;
    private String imagenPerfil;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * ServicioCard shows this value for the driver; it is stored as given, not built from name and
     * lastname.
     */
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }

    public int getPersonaId() {
        return personaId;
    }

    public void setPersonaId(int personaId) {
        this.personaId = personaId;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getNumberPhone1() {
        return numberPhone1;
    }

    public void setNumberPhone1(String numberPhone1) {
        this.numberPhone1 = numberPhone1;
    }

    public String getImagenPerfil() {
        return imagenPerfil;
    }

    public void setImagenPerfil(String imagenPerfil) {
        this.imagenPerfil = imagenPerfil;
    }

    public PersonaBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.fullName);
        dest.writeString(this.identificacion);
        dest.writeInt(this.personaId);
        dest.writeString(this.lastname);
        dest.writeString(this.numberPhone1);
        dest.writeString(this.imagenPerfil);
    }

    protected PersonaBean(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.fullName = in.readString();
        this.identificacion = in.readString();
        this.personaId = in.readInt();
        this.lastname = in.readString();
        this.numberPhone1 = in.readString();
        this.imagenPerfil = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray to size a typed array
     * when unparceling collections.
     */
    public static final Parcelable.Creator<PersonaBean> CREATOR = new Parcelable.Creator<PersonaBean>() {
        @Override
        public PersonaBean createFromParcel(Parcel source) {
            return new PersonaBean(source);
        }

        @Override
        public PersonaBean[] newArray(int size) {
            return new PersonaBean[size];
        }
    };
}
