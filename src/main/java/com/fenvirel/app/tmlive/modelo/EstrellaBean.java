package com.fenvirel.app.tmlive.modelo;

import java.util.ArrayList;

/**
 * One option of the rating catalogue: a number of stars, its description and the items that can be
 * chosen with it.
 */
public class EstrellaBean {

    private long id;
    private int estrellas;
    private String descripcion;
    private ArrayList<CatalogBean> items;

    public long getId() {
        return id;
    }

    public int getEstrellas() {
        return estrellas;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public ArrayList<CatalogBean> getItems() {
        return items;
    }
}
