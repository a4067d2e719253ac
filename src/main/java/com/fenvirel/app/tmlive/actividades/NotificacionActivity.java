/*
 * Shows one notification's title and message, received as a Parcelable extra under
 * NotificacionBean.TAG, with the message tinted in the stored primary colour. It plays the default
 * notification sound, and a one-second CountDownTimer then stops and releases the player. aceptar
 * closes the screen.
 */
package com.fenvirel.app.tmlive.actividades;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;

public class NotificacionActivity extends BaseActionBarActivity {

    private NotificacionBean notificacionBean;
    private TextView txtTitulo, txtMensaje;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacion);

        txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        txtMensaje = (TextView) findViewById(R.id.txtMensaje);
        // Color.parseColor throws IllegalArgumentException if the stored colour string isn't a
        // format it recognises.
        txtMensaje.setTextColor(Color.parseColor(myPreferencia.getColorPrimario()));


            if (getIntent() != null && getIntent().getExtras() != null) {
                notificacionBean = getIntent().getExtras().getParcelable(NotificacionBean.TAG);

                if (notificacionBean != null) {
                    txtTitulo.setText(notificacionBean.getTitulo());
                    txtMensaje.setText(notificacionBean.getMensaje());
                }
            }

            // MediaPlayer.create returns null when the sound can't be prepared, which is why each
            // later use checks for null.
            mMediaPlayer = MediaPlayer.create(mContext, (RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) mMediaPlayer.start();

            // Both the total and the interval are 1000 ms, so onTick does nothing useful and
            // onFinish cuts the sound after about one second, whether or not it had finished.
            new CountDownTimer(1000, 1000) {
                public void onTick(long millisRestantes) {
                }

                public void onFinish() {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                if (mMediaPlayer != null) mMediaPlayer.release();
                }
            }.start();

    }

    /**
     * The single View parameter matches the signature Android requires for a click handler named
     * in XML.
     */
    public void aceptar(View v) {
        finish();
    }
}
