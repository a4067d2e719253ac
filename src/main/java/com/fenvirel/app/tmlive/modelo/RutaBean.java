/*
 * Holds four text fields of a route with getters only; nothing in the class ever sets them.
 */
package com.fenvirel.app.tmlive.modelo;

/**
 * A route row: title, message, driver and monitor.
 */
public class RutaBean {

    private String titulo;
    private String mensaje;
    private String conductor;
    private String monitor;

    public String getTitulo() {
        return titulo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getConductor() {
        return conductor;
    }

    public String getMonitor() {
        return monitor;
    }
}
