package com.fenvirel.app.tmlive.framework.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.modelo.PersonaBean;
import com.fenvirel.app.tmlive.modelo.SapoVirtual;
import com.fenvirel.app.tmlive.modelo.ServicioBean;

import org.junit.Test;

import java.util.ArrayList;

public class ServicioAdapterTest extends PruebaBase {

    private static ServicioBean servicio(String pasajero) {
        ServicioBean s = new ServicioBean();
        PersonaBean p = new PersonaBean();
        p.setFullName(pasajero);
        s.setPasajero(p);
        return s;
    }

    @Test
    public void filtraPorPasajeroYSinCoincidenciasMuestraTodo() {
        ArrayList<ServicioBean> todos = new ArrayList<>();
        todos.add(servicio("Ana María"));
        todos.add(servicio("Luis Gómez"));
        todos.add(servicio(null));
        ServicioAdapter adapter = new ServicioAdapter(todos);
        assertSame(todos, SapoVirtual.getInstance().getListaServicios());

        adapter.setTextoFiltro(todos, "ANA");
        assertEquals(1, adapter.getItemCount());
        adapter.setTextoFiltro(todos, "zz");
        assertEquals(3, adapter.getItemCount());
        adapter.setDatos(todos);
        assertEquals(3, adapter.getItemCount());
        adapter.setTextoFiltro(todos, "gó");
        adapter.setTextoFiltro(todos, null);
        assertEquals(3, adapter.getItemCount());
    }
}
