/*
 * Groups a history as two lists, points and events; both stay null until set, and the getters
 * return the same list objects rather than copies.
 */
package com.fenvirel.app.tmlive.modelo;

import java.util.ArrayList;

public class HistorialBean {

    private ArrayList<PuntosBean> puntos;
    private ArrayList<HistorialEvento> eventos;

    public ArrayList<PuntosBean> getPuntos() {
        return puntos;
    }

    public void setPuntos(ArrayList<PuntosBean> puntos) {
        this.puntos = puntos;
    }

    public ArrayList<HistorialEvento> getEventos() {
        return eventos;
    }

    public void setEventos(ArrayList<HistorialEvento> eventos) {
        this.eventos = eventos;
    }
}
