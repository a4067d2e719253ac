package com.fenvirel.app.tmlive.modelo;

import java.util.Date;

/**
 * One event of a past service, shown in the timeline of HistorialActivity.
 */
public class HistorialEvento {

    private String descripcion;
    private Date fecha;

    public String getDescripcion() {
        return descripcion;
    }

    public Date getFecha() {
        return fecha;
    }
}
