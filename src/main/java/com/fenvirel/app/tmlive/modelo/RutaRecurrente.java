/*
 * A recurring route whose id and description are read-only, with enRuta as the one field that can
 * change. toJson writes all three fields under their own names, so a route toggled with setEnRuta
 * can be sent back as a JSON object. put with a boolean stores a JSON boolean, not text.
 */
package com.fenvirel.app.tmlive.modelo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recurring route the passenger can choose; enRuta tells whether it is chosen.
 */
public class RutaRecurrente {

    private String id;
    private String descripcion;
    private boolean enRuta;

    public String getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public boolean enRuta() {
        return enRuta;
    }

    public void setEnRuta(boolean enRuta) {
        this.enRuta = enRuta;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("descripcion", descripcion);
        jsonObject.put("enRuta", enRuta);
        return jsonObject;
    }
}
