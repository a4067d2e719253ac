/*
 * Builds and posts the app's notifications through the system NotificationManager, and vibrates on
 * request. One instance is created lazily with the first context given and is reused. On Android O
 * and later, each builder method first registers its channel and creates a NotificationCompat
 * builder bound to it. Channel 00 carries the ongoing foreground notification and channel 01 the
 * message notifications. Older versions get a builder with no channel. Callers build a
 * Notification with a generar method and post it with mostrarNotificacion under an id, which
 * cancelarNotificacionById can later remove.
 */
package com.fenvirel.app.tmlive.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.actividades.ChatActivity;
import com.fenvirel.app.tmlive.actividades.MainActivity;
import com.fenvirel.app.tmlive.actividades.NotificacionActivity;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;

public class NotificacionTMLiveManager  {

    private static final String TAG = NotificacionTMLiveManager.class.getSimpleName();

    private NotificationManager     mNotificationManager;

    private Context mContext;
    private static NotificacionTMLiveManager mInstance;
    private Vibrator vibrador;


    public static final String NOTIFICACION_CHANNEL_0 = "tmliveusers_channel_00";
    public static final String NOTIFICACION_CHANNEL_1 = "tmliveusers_channel_01";

    private NotificacionTMLiveManager( Context context ) {
        mContext                = context;

        // The Class-based getSystemService overload exists from API 23, so older versions look the
        // service up by name and cast it.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            mNotificationManager = mContext.getSystemService( NotificationManager.class );
        } else {
            mNotificationManager = (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        vibrador = (Vibrator) mContext.getSystemService( Context.VIBRATOR_SERVICE );

    }

    public static NotificacionTMLiveManager getInstance( Context context ){
        // Only the first context is kept; contexts passed to later calls are ignored.
        if ( mInstance == null ){
            mInstance = new NotificacionTMLiveManager( context );
        }
        return mInstance;
    }

    public void cancelarNotificacionById( int notificacionId ){
        mNotificationManager.cancel( notificacionId );
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel crearChannel_00(){
        NotificationChannel mChannel = null;

        // This guard makes the method return null below Android O instead of touching
        // NotificationChannel.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            CharSequence name = mContext.getString( R.string.channel_name_00 );
            String description = mContext.getString( R.string.channel_description_00 );
            // IMPORTANCE_NONE is the lowest level, below the IMPORTANCE_LOW used by channel 01.
            int importance = NotificationManager.IMPORTANCE_NONE;
            mChannel = new NotificationChannel( NOTIFICACION_CHANNEL_0, name, importance );
            mChannel.setDescription( description );
            mChannel.enableLights( true );
            mChannel.setLightColor(Color.GREEN);
        }

        return mChannel;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel crearChannel_01(){
        NotificationChannel mChannel = null;

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            CharSequence name = mContext.getString( R.string.channel_name_01 );
            String description = mContext.getString( R.string.channel_description_01 );
            int importance = NotificationManager.IMPORTANCE_LOW;
            mChannel = new NotificationChannel( NOTIFICACION_CHANNEL_1, name, importance );
            mChannel.setDescription( description );
            mChannel.enableLights( true );
            mChannel.setLightColor( Color.GREEN );
        }

        return mChannel;
    }

    private android.support.v4.app.NotificationCompat.Builder crearNotificacionWithChannel_00(){
        android.support.v4.app.NotificationCompat.Builder builder = null;
        try{

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                NotificationChannel channel = crearChannel_00();
                if ( channel != null ){
                    // The channel is registered on every build before the builder is bound to its
                    // id.
                    mNotificationManager.createNotificationChannel( channel );
                    builder = new android.support.v4.app.NotificationCompat.Builder( mContext , NOTIFICACION_CHANNEL_0 );
                }
            }
            else {
                // Below Android O the builder gets a null channel id.
                builder = new android.support.v4.app.NotificationCompat.Builder( mContext, null );
            }
        }
        catch ( Exception e ){ Utils.log( TAG, e );}
        return builder;
    }

    private android.support.v4.app.NotificationCompat.Builder crearNotificacionWithChannel_01(){
        android.support.v4.app.NotificationCompat.Builder builder = null;
        try{

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                NotificationChannel channel = crearChannel_01();
                if ( channel != null ){
                    mNotificationManager.createNotificationChannel( channel );
                    builder = new android.support.v4.app.NotificationCompat.Builder( mContext , NOTIFICACION_CHANNEL_1 );
                }
            }
            else {
                builder = new android.support.v4.app.NotificationCompat.Builder( mContext, null );
            }
        }
        catch ( Exception e ){ Utils.log( TAG, e );}
        return builder;
    }

    public void mostrarNotificacion( int notificacionId, final Notification notification, boolean vibrar ){
        mNotificationManager.notify( notificacionId, notification );
        // vibrate takes milliseconds, so VIBRAR_LONG at 1000 gives one second.
        if ( vibrar ) vibrador.vibrate( Parametro.VIBRAR_LONG );
    }

    public Notification generarNotificacionForegroundMQTT(){
        NotificationCompat.Builder notificationBuilder = crearNotificacionWithChannel_00();

        Bitmap iconLarge = BitmapFactory.decodeResource( mContext.getResources(),
                R.mipmap.ic_launcher );

        // Ongoing and not auto-cancelled, so the user cannot swipe it away and tapping it does not
        // remove it.
        notificationBuilder.setLargeIcon( iconLarge )
                .setSmallIcon( R.mipmap.ic_launcher )
                .setContentTitle( mContext.getText( R.string.app_name ) )
                .setTicker( "En ejecuci\u00f2n" )
                .setAutoCancel( false )
                .setOngoing( true )
                .setContentText( "Ejecutando" );

        Intent intent = new Intent( mContext, MainActivity.class );

        // Request code 0 with no flags, so repeated calls get the same PendingIntent for
        // MainActivity.
        PendingIntent pendingIntent =
                PendingIntent.getActivity( mContext, 0, intent, 0 );

        notificationBuilder.setContentIntent( pendingIntent );

        return notificationBuilder.build();
    }

    public Notification generarNotificacionMQTT( NotificacionBean notificacion ){

        Intent intent;
        // Type "2" opens the chat screen; any other type, or null, opens the notification screen.
        if ( notificacion.getTipo() != null && notificacion.getTipo().equals("2") ){
            intent = new Intent( mContext, ChatActivity.class );
        }
        else{
            intent = new Intent( mContext, NotificacionActivity.class );
        }

        intent.putExtra( NotificacionBean.TAG, notificacion);
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

        // The bean's hashCode is the request code, so beans with different hash codes get separate
        // PendingIntents, and FLAG_UPDATE_CURRENT refreshes the extras of one that already
        // matches.
        PendingIntent pendingIntent = PendingIntent.getActivity( mContext, notificacion.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT );

        String strTicker = notificacion.getMensaje();

        android.support.v4.app.NotificationCompat.Builder notificationBuilder = crearNotificacionWithChannel_01();
        // Auto-cancel removes the notification when the user taps it.
        notificationBuilder.setContentTitle(notificacion.getTitulo())
                .setTicker( notificacion.getMensaje() )
                .setContentText( notificacion.getMensaje() )
                .setSmallIcon( R.mipmap.ic_launcher )
                .setAutoCancel( true )
                .setContentIntent( pendingIntent )
                .setTicker( strTicker );

        return notificationBuilder.build();
    }

}
