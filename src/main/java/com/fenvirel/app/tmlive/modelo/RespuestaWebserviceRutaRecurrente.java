package com.fenvirel.app.tmlive.modelo;

import java.util.ArrayList;

/**
 * Answer of the Node API with the passenger's recurring routes.
 */
public class RespuestaWebserviceRutaRecurrente {

    private ArrayList<RutaRecurrente> data;

    public ArrayList<RutaRecurrente> getData() {
        return data;
    }
}
