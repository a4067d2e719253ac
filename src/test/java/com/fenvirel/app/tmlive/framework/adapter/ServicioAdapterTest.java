/*
 * Tests ServicioAdapter filtering and card binding. The constructor places the given list in the
 * SapoVirtual singleton. setTextoFiltro keeps services whose passenger name matches the text
 * regardless of case, and shows the full list when nothing matches or the text is null. setDatos
 * with a single service adds it to the data. The second test binds a card while changing the
 * service's state id, checking the status text each time.
 */
package com.fenvirel.app.tmlive.framework.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.framework.dataitem.ServicioCard;
import com.fenvirel.app.tmlive.modelo.PersonaBean;
import com.fenvirel.app.tmlive.modelo.SapoVirtual;
import com.fenvirel.app.tmlive.modelo.ServicioBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
        // A service whose passenger name is null must not break filtering.
        todos.add(servicio(null));
        ServicioAdapter adapter = new ServicioAdapter(todos);
        // assertSame shows that the adapter hands SapoVirtual the very list it was given.
        assertSame(todos, SapoVirtual.getInstance().getListaServicios());

        adapter.setTextoFiltro(todos, "ANA");
        // "ANA" matches "Ana María" only, so matching ignores case.
        assertEquals(1, adapter.getItemCount());
        adapter.setTextoFiltro(todos, "zz");
        // No match falls back to all three services instead of showing an empty list.
        assertEquals(3, adapter.getItemCount());
        adapter.setDatos(todos);
        assertEquals(3, adapter.getItemCount());
        adapter.setTextoFiltro(todos, "gó");
        // A null filter after "gó" restores all three.
        adapter.setTextoFiltro(todos, null);
        assertEquals(3, adapter.getItemCount());

        adapter.setTextoFiltro(todos, "ana");
        adapter.setDatos(servicio("Pedro Ana"));
        // With "ana" active, the added "Pedro Ana" counts as a match, giving two entries. Clearing
        // the filter then shows four, so the added service joined the full data.
        assertEquals(2, adapter.getItemCount());
        adapter.setTextoFiltro(todos, null);
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void laTarjetaMuestraElEstadoDelServicioQueLigaAhora() {
        ArrayList<ServicioBean> servicios = NetworkUtilities.getServicios(101);
        ServicioAdapter adapter = new ServicioAdapter(servicios);
        ServicioCard tarjeta = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The state id is changed after the card is created, and each bind reads the value current
        // at that moment.
        servicios.get(0).getEstado().setId(101);
        adapter.onBindViewHolder(tarjeta, 0);
        TextView estado = tarjeta.itemView.findViewById(R.id.txtEstado);
        assertEquals("Ruta Programada", estado.getText().toString());
        servicios.get(0).getEstado().setId(104);
        adapter.onBindViewHolder(tarjeta, 0);
        // State id 104 leaves the status text empty, whereas 101 shows "Ruta Programada".
        assertEquals("", estado.getText().toString());
    }
}
