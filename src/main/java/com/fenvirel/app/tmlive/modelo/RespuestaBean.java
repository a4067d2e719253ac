package com.fenvirel.app.tmlive.modelo;

/**
 * Answer of the REST API to an update: whether it succeeded and the message to show.
 */
public class RespuestaBean {

    private boolean success;
    private String mensaje;

    public boolean getSuccess() {
        return success;
    }

    public String getMensaje() {
        return mensaje;
    }
}
