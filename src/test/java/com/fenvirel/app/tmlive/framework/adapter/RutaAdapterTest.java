/*
 * Builds a RutaAdapter over one route parsed by Gson, creates a row holder and binds position 0.
 * It then checks that the title, driver and monitor text views show the matching JSON fields. The
 * message field is supplied but not checked.
 */
package com.fenvirel.app.tmlive.framework.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.framework.dataitem.RutaCard;
import com.fenvirel.app.tmlive.modelo.RutaBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class RutaAdapterTest extends PruebaBase {

    @Test
    public void pintaUnaFilaDeRuta() {
        ArrayList<RutaBean> rutas = new ArrayList<>();
        // Gson fills the bean from these JSON keys, so renaming a field in RutaBean breaks the
        // parse.
        rutas.add(new Gson().fromJson("{\"titulo\":\"Ruta Norte\",\"mensaje\":\"Sale 6:00\",\"conductor\":\"CARLOS\",\"monitor\":\"LINA\"}", RutaBean.class));
        RutaAdapter adapter = new RutaAdapter(rutas);
        // A FrameLayout is enough as the parent for inflating the row. Any view type gives the
        // same card, so 0 is passed.
        RutaCard fila = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(fila, 0);
        assertEquals(1, adapter.getItemCount());
        assertEquals("Ruta Norte", ((TextView) fila.itemView.findViewById(R.id.txtTitulo)).getText().toString());
        assertEquals("CARLOS", ((TextView) fila.itemView.findViewById(R.id.txtConductor)).getText().toString());
        assertEquals("LINA", ((TextView) fila.itemView.findViewById(R.id.txtMonitor)).getText().toString());
    }
}
