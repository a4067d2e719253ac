package com.fenvirel.app.tmlive.modelo;

import java.util.ArrayList;

/**
 * Process-wide holder created on the first getInstance call. The list stays null until
 * setListaServicios is called.
 */
public class SapoVirtual {
    private static SapoVirtual mInstance = null;

    ArrayList<ServicioBean> listaServicios;



    public static SapoVirtual getInstance(){
        if(mInstance == null)
        {
            mInstance = new SapoVirtual();
        }
        return mInstance;
    }

    public ArrayList<ServicioBean> getListaServicios() {
        return listaServicios;
    }

    public void setListaServicios(ArrayList<ServicioBean> listaServicios) {
        this.listaServicios = listaServicios;
    }

    /**
     * Método que valida si el servicio por el cuál se está preguntando
     * pertenece a uno de los servicios de la lista.
     */
    public boolean validarServicio(NotificacionBean servicio){
        // With no list set, every service is rejected. Matching is by servicioId only and stops at
        // the first hit.
        if(this.listaServicios!=null) {
            for (ServicioBean s : this.listaServicios) {
                if (servicio.getServicioId() == s.getServicioId())
                    return true;
            }
        }
        return false;
    }
}
