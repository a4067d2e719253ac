/*
 * Carries one notification or message between components: getters and setters hold its text,
 * timestamp, ids, origin and direction, and the Parcelable part lets Android pass it in Intents or
 * Bundles. writeToParcel and the Parcel constructor must handle fields in exactly the same order,
 * and CREATOR is what Android uses to rebuild instances.
 */
package com.fenvirel.app.tmlive.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificacionBean implements Parcelable {
    public  static final String TAG = NotificacionBean.class.getSimpleName();
    private String titulo;
    private String mensaje;
    private String conductor;
    private String monitor;
    private long notificacionId;
    /**
     * NotificacionCard subtracts it from the current epoch milliseconds, and MensajeCard formats
     * it with Utils.dateToFechaSinSeg.
     */
    private long fecha;
    private long servicioId;
    private long estadoId;
    private long empresaId;
    private String tipo;
    private CatalogBean origen;
    /**
     * Chooses the side and bubble MensajeCard draws: true for the right-aligned outgoing style,
     * false for the left.
     */
    private boolean fromMe;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getConductor() {
        return conductor;
    }

    public void setConductor(String conductor) {
        this.conductor = conductor;
    }

    public String getMonitor() {
        return monitor;
    }

    public void setMonitor(String monitor) {
        this.monitor = monitor;
    }

    public long getNotificacionId() {
        return notificacionId;
    }

    public void setNotificacionId(long notificacionId) {
        this.notificacionId = notificacionId;
    }

    public long getFecha() {
        return fecha;
    }

    public void setFecha(long fecha) {
        this.fecha = fecha;
    }

    public long getServicioId() {
        return servicioId;
    }

    public void setServicioId(long servicioId) {
        this.servicioId = servicioId;
    }

    public long getEstadoId() {
        return estadoId;
    }

    public void setEstadoId(long estadoId) {
        this.estadoId = estadoId;
    }

    public long getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(long empresaId) {
        this.empresaId = empresaId;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public CatalogBean getOrigen() {
        return origen;
    }

    public void setOrigen(CatalogBean origen) {
        this.origen = origen;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }

    public NotificacionBean() {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: notificacionId first, then the four strings, fecha,
        // tipo, origen, fromMe and the three trailing ids; any change must be mirrored in the
        // Parcel constructor, otherwise reads shift and values land in the wrong fields.
        dest.writeLong(this.notificacionId);
        dest.writeString(this.titulo);
        dest.writeString(this.mensaje);
        dest.writeString(this.conductor);
        dest.writeString(this.monitor);
        dest.writeLong(this.fecha);
        dest.writeString(this.tipo);
        // Written as a nested Parcelable together with its class name so the reader can rebuild
        // it; a null origen is recorded as null.
        dest.writeParcelable(this.origen, flags);
        // fromMe travels as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.fromMe ? (byte) 1 : (byte) 0);
        dest.writeLong(this.servicioId);
        dest.writeLong(this.estadoId);
        dest.writeLong(this.empresaId);
    }

    protected NotificacionBean(Parcel in) {
        this.notificacionId = in.readLong();
        this.titulo = in.readString();
        this.mensaje = in.readString();
        this.conductor = in.readString();
        this.monitor = in.readString();
        this.fecha = in.readLong();
        this.tipo = in.readString();
        // The class loader of CatalogBean is passed so the nested object can be instantiated while
        // unparceling.
        this.origen = in.readParcelable(CatalogBean.class.getClassLoader());
        this.fromMe = in.readByte() != 0;
        this.servicioId = in.readLong();
        this.estadoId = in.readLong();
        this.empresaId = in.readLong();
    }

    public static final Parcelable.Creator<NotificacionBean> CREATOR = new Parcelable.Creator<NotificacionBean>() {
        @Override
        public NotificacionBean createFromParcel(Parcel source) {
            return new NotificacionBean(source);
        }

        @Override
        public NotificacionBean[] newArray(int size) {
            return new NotificacionBean[size];
        }
    };
}
