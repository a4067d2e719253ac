/*
 * Checks Utils against fixed expected strings: date formatting, short elapsed-time text,
 * two-decimal rounding, a PNG Base64 round trip of a bitmap, e-mail validation and int/boolean
 * conversion.
 */
package com.fenvirel.app.tmlive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvirel.app.tmlive.PruebaBase;

import org.junit.Test;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UtilsTest extends PruebaBase {

    @Test
    public void fechasComoLasMuestranLasPantallas() {
        TimeZone zona = TimeZone.getDefault();
        Locale idioma = Locale.getDefault();
        // The date text depends on the default zone and locale, so both are pinned to UTC and US
        // for exact strings, and the finally block restores them even if an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        try {
            // dateToFecha uses a 12-hour clock with AM/PM and dateToFechaSinSeg a 24-hour clock,
            // both with the day first.
            assertEquals("17/12/2026 06:50 AM", Utils.dateToFecha(1797490200000L));
            assertEquals("17/12/2026 18:05", Utils.dateToFechaSinSeg(1797530700000L));
            assertEquals("06:50 AM", Utils.dateToHora(new Date(1797490200000L)));
            assertEquals("2026-12-17 18:05:00", Utils.dateToString(new Date(1797530700000L)));
        } finally {
            TimeZone.setDefault(zona);
            Locale.setDefault(idioma);
        }
        // Units are whole and truncated: 59999 ms gives 59 s, and 3 h plus 5 ms gives 3 h.
        assertEquals("hace 59 s", Utils.getFrindlyTimeShort(59999));
        assertEquals("hace 2 min", Utils.getFrindlyTimeShort(120000));
        assertEquals("hace 3 h", Utils.getFrindlyTimeShort(3 * 3600000 + 5));
        assertEquals("hace 2 d", Utils.getFrindlyTimeShort(2 * 86400000L));
        // 1.499 gives 1.50 and not 1.49, so the value is rounded, not cut, to two places.
        assertEquals("1.50", Utils.formatDoubleTo2(1.499));
    }

    @Test
    public void imagenBase64IdaYVueltaYCorreo() {
        Bitmap imagen = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        imagen.eraseColor(Color.BLUE);
        Bitmap copia = Utils.decodeBase64QRToBitmap(Utils.encodeToBase64(imagen, Bitmap.CompressFormat.PNG, 100));
        assertEquals(8, copia.getWidth());
        assertEquals(6, copia.getHeight());

        // Upper case and a plus sign pass; a domain with no dot and a space in the local part both
        // fail.
        assertTrue(Utils.validaCorreo("ANA.PEREZ@CORREO.COM"));
        assertTrue(Utils.validaCorreo("ana+rutas@correo.com.co"));
        assertFalse(Utils.validaCorreo("ana@correo"));
        assertFalse(Utils.validaCorreo("ana perez@correo.com"));
        assertTrue(Utils.toBoolean(Utils.toInt(true)));
        assertFalse(Utils.toBoolean(Utils.toInt(false)));
    }
}
