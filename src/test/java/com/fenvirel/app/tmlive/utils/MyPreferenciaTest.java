/*
 * Checks the values MyPreferencia's getters give when nothing is stored, then stores two values
 * and reads them back.
 */
package com.fenvirel.app.tmlive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenvirel.app.tmlive.PruebaBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyPreferenciaTest extends PruebaBase {

    @Test
    public void valoresPorDefectoYGuardados() {
        MyPreferencia pref = MyPreferencia.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(-1L, pref.getUltimoServicioCalificado());
        assertEquals(400, pref.getDistanciaTiempo());
        assertEquals("#ff9100", pref.getColorPrimario());
        assertEquals(0, pref.getUpdate());
        assertFalse(pref.getUpdateApp());
        assertEquals(10, pref.getCantidadSolicitudesByServicioId(42));

        pref.setUltimoServicioCalificado(503);
        pref.setCantidadSolicitudesByServicioId(42, 3);
        assertEquals(503L, pref.getUltimoServicioCalificado());
        // Reads the raw file named preferencias (mode 0 is private) to show that the count for
        // service 42 is stored as an int under the key "42".
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("preferencias", 0).getInt("42", 0));
    }
}
