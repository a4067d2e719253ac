/*
 * Static helpers with no shared state. Each call builds its own formatter or stream, so the
 * methods can be called from any thread.
 */
package com.fenvirel.app.tmlive.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the whole app: logging, connectivity, date formats, Base64 images and small
 * conversions.
 */
public class Utils {

    public static void log(String tag, Exception e) {
        Log.e(tag, e.toString(), e);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static String dateToString(Date fecha) {
        // HH is the 24-hour clock, so 3:05:09 pm prints as 15:05:09.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(fecha);
    }

    public static String dateToFecha(long fecha) {
        // The long is read as epoch milliseconds. hh with a gives a 12-hour clock with the
        // locale's AM/PM marker.
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(new Date(fecha));
    }

    public static String dateToFechaSinSeg(long fecha) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(fecha));
    }

    public static String dateToHora(Date fecha) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(fecha);
    }

    /**
     * Elapsed time in milliseconds as a short text: seconds, minutes, hours, then days.
     */
    public static String getFrindlyTimeShort(long tiempo) {
        // Integer division truncates. For example, 59999 ms gives 59 s, 7200000 ms gives 7200 s
        // and so 2 h, and 90000000 ms gives 90000 s and so 1 d. A negative value is below 60 and
        // prints as negative seconds.
        long segundos = tiempo / 1000;
        if (segundos < 60) return "hace " + segundos + " s";
        if (segundos < 3600) return "hace " + (segundos / 60) + " min";
        if (segundos < 86400) return "hace " + (segundos / 3600) + " h";
        return "hace " + (segundos / 86400) + " d";
    }

    public static String formatDoubleTo2(double valor) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale; for example,
        // 3.14159 gives 3.14.
        return String.format(Locale.US, "%.2f", valor);
    }

    public static Bitmap getBitMap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static String encodeToBase64(Bitmap imagen, Bitmap.CompressFormat formato, int calidad) {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // calidad runs from 0 to 100 and is ignored by lossless formats such as PNG.
        imagen.compress(formato, calidad, salida);
        // Base64.DEFAULT inserts line breaks in long output, and decodeBase64QRToBitmap decodes
        // with the same flag.
        return Base64.encodeToString(salida.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBase64QRToBitmap(String imagen) {
        byte[] bytes = Base64.decode(imagen, Base64.DEFAULT);
        // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
        // returns null when the bytes are not a known image format.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean validaCorreo(String correo) {
        // matches requires the whole string to fit the pattern, and a null correo throws.
        return correo.matches(Parametro.PATRON_CORREO);
    }

    public static int toInt(boolean valor) {
        return valor ? 1 : 0;
    }

    /**
     * Any non-zero value is true, so toBoolean(2) is true, while toInt only ever produces 0 or 1.
     */
    public static boolean toBoolean(int valor) {
        return valor != 0;
    }
}
