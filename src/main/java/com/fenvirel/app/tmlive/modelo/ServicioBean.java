/*
 * Describes one service: its codigo and descripcion, the route and service ids, a success flag,
 * pasajero and conductor, the vehicle, estado, the inicio and fin points, and two lists of
 * locations. It travels between Android components as a Parcelable. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Nested objects go through their own Parcelable code: PersonaBean, VehiculoBean,
 * CatalogBean and TipoServicio through writeParcelable, and the trazado list through
 * UbicacionBean.CREATOR.
 */
package com.fenvirel.app.tmlive.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServicioBean implements Parcelable{

    public static final String TAG = ServicioBean.class.getSimpleName();
    private String descripcion;
    private String codigo;
    private int rutaId;
    private int servicioId;
    private boolean success;
    private PersonaBean pasajero;
    private PersonaBean conductor;
    private VehiculoBean vehiculo;
    private CatalogBean estado;
    private TipoServicio inicio;
    private TipoServicio fin;
    private ArrayList<UbicacionBean> paraderos;
    private ArrayList<UbicacionBean> trazado;

    /**
     * Reads in exactly the order writeToParcel writes. success is rebuilt from one byte, where any
     * nonzero value means true.
     */
    protected ServicioBean(Parcel in) {
        descripcion = in.readString();
        codigo = in.readString();
        rutaId = in.readInt();
        servicioId = in.readInt();
        success = in.readByte() != 0;
        // Each readParcelable passes the class loader of the expected type so that the nested
        // CREATOR can be found. A null written by writeParcelable reads back as null.
        pasajero = in.readParcelable(PersonaBean.class.getClassLoader());
        conductor = in.readParcelable(PersonaBean.class.getClassLoader());
        vehiculo = in.readParcelable(VehiculoBean.class.getClassLoader());
        estado = in.readParcelable(CatalogBean.class.getClassLoader());
        inicio = in.readParcelable(TipoServicio.class.getClassLoader());
        fin = in.readParcelable(TipoServicio.class.getClassLoader());
        // createTypedArrayList builds a new ArrayList whose UbicacionBean items are created by
        // UbicacionBean.CREATOR.
        trazado = in.createTypedArrayList(UbicacionBean.CREATOR);
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getRutaId() {
        return rutaId;
    }

    public void setRutaId(int rutaId) {
        this.rutaId = rutaId;
    }

    public int getServicioId() {
        return servicioId;
    }

    public void setServicioId(int servicioId) {
        this.servicioId = servicioId;
    }

    /**
     * getSuccess and isSuccess both return the same field.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public PersonaBean getPasajero() {
        return pasajero;
    }

    public void setPasajero(PersonaBean pasajero) {
        this.pasajero = pasajero;
    }

    public PersonaBean getConductor() {
        return conductor;
    }

    public void setConductor(PersonaBean conductor) {
        this.conductor = conductor;
    }

    public VehiculoBean getVehiculo() {
        return vehiculo;
    }

    public void setVehiculo(VehiculoBean vehiculo) {
        this.vehiculo = vehiculo;
    }

    public CatalogBean getEstado() {
        return estado;
    }

    public void setEstado(CatalogBean estado) {
        this.estado = estado;
    }

    public ServicioBean() {
    }

    public TipoServicio getInicio() {
        return inicio;
    }

    public void setInicio(TipoServicio inicio) {
        this.inicio = inicio;
    }

    public TipoServicio getFin() {
        return fin;
    }

    public void setFin(TipoServicio fin) {
        this.fin = fin;
    }

    public ArrayList<UbicacionBean> getTrazado() {
        return trazado;
    }

    public void setTrazado(ArrayList<UbicacionBean> trazado) {
        this.trazado = trazado;
    }

    public ArrayList<UbicacionBean> getParaderos() {
        return paraderos;
    }

    public void setParaderos(ArrayList<UbicacionBean> paraderos) {
        this.paraderos = paraderos;
    }

    public static final Creator<ServicioBean> CREATOR = new Creator<ServicioBean>() {
        @Override
        public ServicioBean createFromParcel(Parcel in) {
            return new ServicioBean(in);
        }

        @Override
        public ServicioBean[] newArray(int size) {
            return new ServicioBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(descripcion);
        parcel.writeString(codigo);
        parcel.writeInt(rutaId);
        parcel.writeInt(servicioId);
        // success is written as one byte, 1 for true and 0 for false, which matches the byte read
        // in the constructor.
        parcel.writeByte((byte) (success ? 1 : 0));
        // The flags argument i is passed unchanged to each nested writeParcelable.
        parcel.writeParcelable(pasajero, i);
        parcel.writeParcelable(conductor, i);
        parcel.writeParcelable(vehiculo, i);
        parcel.writeParcelable(estado, i);
        parcel.writeParcelable(inicio, i);
        parcel.writeParcelable(fin, i);
        // writeTypedList writes the size and then each UbicacionBean. A null trazado writes a size
        // of -1 and reads back as null in createTypedArrayList.
        parcel.writeTypedList(trazado);
    }
}
