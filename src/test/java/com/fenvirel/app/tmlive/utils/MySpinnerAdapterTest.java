/*
 * Checks that MySpinnerAdapter's filter keeps a service when any word of its text starts with the
 * typed prefix, in any case. It also checks that an item added later is filtered and reports its
 * service id as its item id; a helper waits for each asynchronous filter pass.
 */
package com.fenvirel.app.tmlive.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.modelo.ServicioBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MySpinnerAdapterTest extends PruebaBase {

    /**
     * Supplies the text that the test's prefixes are matched against, with the given id as the
     * service id.
     */
    private static ServicioBean servicio(final String texto, int id) {
        ServicioBean s = new ServicioBean() {
            @Override
            public String toString() {
                return texto;
            }
        };
        s.setServicioId(id);
        return s;
    }

    /**
     * Android filters work on a worker thread and publish results through the main looper. This
     * loop idles that looper until the listener sets the flag, which sits in a one-element array
     * so the lambda can write it.
     */
    private static int filtrar(MySpinnerAdapter adapter, String prefijo) throws InterruptedException {
        final boolean[] listo = {false};
        adapter.getFilter().filter(prefijo, count -> listo[0] = true);
        while (!listo[0]) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return adapter.getCount();
    }

    @Test
    public void filtraPorPrefijoDeCualquierPalabra() throws Exception {
        List<ServicioBean> servicios = new ArrayList<>();
        servicios.add(servicio("Ruta Calle 80", 1));
        servicios.add(servicio("Ruta Norte", 2));
        servicios.add(servicio("Calera", 3));
        MySpinnerAdapter adapter = new MySpinnerAdapter(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, servicios);
        // "ca" matches Calle in the first item and Calera, giving 2 of 3; "lle" starts no word, so
        // nothing matches.
        assertEquals(2, filtrar(adapter, "ca"));
        assertEquals(2, filtrar(adapter, "RUTA"));
        assertEquals(0, filtrar(adapter, "lle"));
        adapter.add(servicio("Cajica", 4));
        assertEquals(4, filtrar(adapter, ""));
        assertEquals(4, adapter.getItemId(3));
    }
}
