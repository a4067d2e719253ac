/*
 * Stores and reads small persistent settings in one private SharedPreferences file named by
 * Parametro.PREFERENCIA. A single shared instance is created lazily and reused, so every caller
 * reads and writes the same file. Each setter opens its own editor, writes one or two keys and
 * commits before returning. Each getter falls back to a fixed default when its key was never
 * written. Most keys come from Parametro, but two pairs of methods take the key from the caller.
 */
package com.fenvirel.app.tmlive.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferencia {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MyPreferencia ourInstance;
    private SharedPreferences mSharedPreferences;
    private Context mContext;

    private MyPreferencia( Context context ) {

        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences( Parametro.PREFERENCIA, Context.MODE_PRIVATE );
    }

    public static MyPreferencia getInstance( Context context ) {

        // Only the context passed on the first call is used; contexts passed later are ignored.
        if ( ourInstance == null ){
            ourInstance = new MyPreferencia( context );
        }
        return ourInstance;
    }

    public void setHasLocationStart( boolean boo ){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean( Parametro.HAS_START_LOCATION, boo );
        // commit writes synchronously and returns a boolean that is not checked here.
        editor.commit();
    }

    public boolean hasLocationStart(){
        return mSharedPreferences.getBoolean( Parametro.HAS_START_LOCATION, false );
    }

    public void setStartLocation( long lat, long lng ){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong( Parametro.START_LAT, lat );
        editor.putLong( Parametro.START_LON, lng );
        editor.commit();
    }

    public void setUltimoServicioCalificado( long servicioId ){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong( Parametro.SERVICIO_ID_CAL, servicioId );
        editor.commit();
    }

    public long getUltimoServicioCalificado(){
        // -1 means no rated service has been recorded yet.
        return mSharedPreferences.getLong( Parametro.SERVICIO_ID_CAL, -1L );
    }

    public void setDistanciaTiempo( int distancia ){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt( Parametro.DISTANCIA_METRO, distancia );
        editor.commit();
    }

    public int getDistanciaTiempo(){
        // Reads 400 when no distance has been saved.
        return mSharedPreferences.getInt( Parametro.DISTANCIA_METRO, 400 );
    }

    public void setColorPrimario( String hexColor ){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString( Parametro.COLOR_PRIMARIO, hexColor );
        editor.commit();
    }

    public String getColorPrimario(){
        return mSharedPreferences.getString( Parametro.COLOR_PRIMARIO, "#ff9100" );
    }

    public void setServicioId( long servicioId ){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong( Parametro.SERVICIO_ID, servicioId );
        editor.commit();
    }

    public long getServicioId(){
        return mSharedPreferences.getLong(Parametro.SERVICIO_ID, -1 );
    }

    public boolean getUpdateApp(){
        return mSharedPreferences.getBoolean( Parametro.UPDATEAPP, false );
    }

    public void setUpdateApp( boolean update ){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean( Parametro.UPDATEAPP, update );
        editor.commit();
    }

    public int getUpdate(){
        return mSharedPreferences.getInt( Parametro.UPDATE, 0 );
    }

    public void setCantidadSolicitudesByServicioId( int servicioId, int cantidad ){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The service id itself becomes the key, so service 42 is stored under "42", in the same
        // file as the named keys.
        editor.putInt( String.valueOf( servicioId ), cantidad );
        editor.commit();
    }

    public int getCantidadSolicitudesByServicioId( int servicioId ){
        // A service with no stored count reads Parametro.LIMITE_PETICIONES_POSICION_BUS, which is
        // 10.
        return mSharedPreferences.getInt( String.valueOf( servicioId ), Parametro.LIMITE_PETICIONES_POSICION_BUS );
    }

    public void setAbordoEnRuta( String abordoEnRuta, boolean b ){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The caller's string is the key, so any name can be used; names never set read as false.
        editor.putBoolean( abordoEnRuta, b );
        editor.commit();
    }

    public boolean isAbordoEnRuta( String abordoEnRuta ){
        return mSharedPreferences.getBoolean( abordoEnRuta, false );
    }
}
