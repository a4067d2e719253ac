/*
 * Rating screen for a finished service, identified by the NotificacionBean in the launching
 * intent, and able to show over the lock screen. On create it plays the default notification sound
 * for about one second and loads the company's star levels on a worker thread; once they arrive,
 * the five-star level is shown. Moving the rating bar rebuilds the option views from the matching
 * EstrellaBean's catalog items. Submitting sends the selected level's id, the trimmed observation
 * text and the option views to the server. On success it records the service as the last one rated
 * and closes.
 */
package com.fenvirel.app.tmlive.actividades;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.framework.ItemCalificacion;
import com.fenvirel.app.tmlive.modelo.CatalogBean;
import com.fenvirel.app.tmlive.modelo.EstrellaBean;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;
import com.fenvirel.app.tmlive.modelo.RespuestaBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.fenvirel.app.tmlive.utils.MyPreferencia;

import java.util.ArrayList;

public class CalificacionActivity extends BaseActionBarActivity {
	/**
	 * Shadows the base class's mContext and myPreferencia; both are set again in this class's
	 * onCreate.
	 */
	private Context mContext;

	private TextView txtdescripcion;

	private TextView txtObservacion;

	private NotificacionBean notificacionBean;

	private ArrayList<EstrellaBean> listEstrellas;

	private LinearLayout LinearOpciones;

	private ArrayList<ItemCalificacion> listItemCalificacion;

	private EstrellaBean estrellaSeleccionada;

	private RatingBar barraCalificacion;

	private MyPreferencia myPreferencia;

    private MediaPlayer mMediaPlayer;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calificacion);
		
		Window window = getWindow();
		// These flags let the screen appear over the keyguard and wake the display, so a rating
		// request can be answered while the device is locked.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

		barraCalificacion = (RatingBar) findViewById(R.id.barraCalificacion);

		LinearOpciones = (LinearLayout) findViewById(R.id.LinearOpciones);

		txtdescripcion = (TextView) findViewById(R.id.txtdescripcion);

		txtObservacion = (TextView) findViewById(R.id.txtObservacion);

		notificacionBean = getIntent().getParcelableExtra(NotificacionBean.TAG);

		mContext = this;

		listItemCalificacion = new ArrayList<ItemCalificacion>();

		barraCalificacion.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {

				// Values outside 1 to 5 are pulled back to 1 or 5; the setRating call fires this
				// listener again with the clamped value, which then selects that level.
				float nroEstrellas = ratingBar.getRating();

				if (nroEstrellas >= 1 && nroEstrellas <= 5) {
					selecionarEstrellas(nroEstrellas);
				} else if (nroEstrellas < 1) {
					barraCalificacion.setRating(1);
				} else if (nroEstrellas > 5) {
					barraCalificacion.setRating(5);
				}

			}

		});

		new GetCalificacion().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		mMediaPlayer = MediaPlayer.create(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}

		// A single one-second countdown whose onFinish stops and releases the player, which cuts
		// the notification sound off after one second.
		CountDownTimer audioTimer = new CountDownTimer(1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				if (mMediaPlayer != null) mMediaPlayer.release();
			}
		};
		audioTimer.start();
		myPreferencia = MyPreferencia.getInstance(mContext);

	}

	/**
	 * Does nothing while listEstrellas is still null or empty. Otherwise it clears the options and
	 * looks for levels whose star count equals the rating exactly; a rating of 3.0 shows the
	 * three-star level's description and one ItemCalificacion per CatalogBean. If no level
	 * matches, the list stays empty and the previous estrellaSeleccionada is kept.
	 */
	private void selecionarEstrellas(float estrellas) {
		if (listEstrellas != null && listEstrellas.size() > 0) {

			LinearOpciones.removeAllViews();
			listItemCalificacion.clear();

			for (EstrellaBean estrellaBean : listEstrellas) {
				if (estrellaBean.getEstrellas() == estrellas) {
					estrellaSeleccionada = estrellaBean;

					ArrayList<CatalogBean> listItem = estrellaBean.getItems();

					txtdescripcion.setText(estrellaBean.getDescripcion());

					for (CatalogBean catalogBean : listItem) {

						ItemCalificacion itemCalificacion = new ItemCalificacion(
								mContext, catalogBean);

						listItemCalificacion.add(itemCalificacion);

						LinearOpciones.addView(itemCalificacion);

					}

				}

			}

		}
	}

	public void enviarCalificacion(View view) {
		try {
			// The level's id is sent, not its star count; 0, meaning nothing has been selected,
			// leads to the toast instead of a request.
			long numeroEstrella = estrellaSeleccionada != null ? estrellaSeleccionada.getId() : 0;
			String observacion = txtObservacion.getText().toString().trim();

			if (numeroEstrella > 0) {
				new SendCalificacion(numeroEstrella, observacion).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				Toast.makeText(mContext, "Seleccione un numero de estrellas", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			log(ERROR, e);
		}

	}

	public void salir(View view) {

		finish();
	}

	private class GetCalificacion extends AsyncTask<Void, Void, Void> {

		private ProgressDialog pDialog;

		@Override
		protected Void doInBackground(Void... arg0) {

			// Assigned on the worker thread and read by selecionarEstrellas only after
			// onPostExecute runs on the UI thread.
			listEstrellas = NetworkUtilities.getCalificacion(notificacionBean
					.getEmpresaId());

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				try {
					pDialog = new ProgressDialog(mContext);
					pDialog.setMessage("Cargando...");
					pDialog.setCancelable(false);
					pDialog.show();
				} catch (Exception e) {
					log(ERROR, e);
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Five stars is the default selection once the levels have loaded.
				selecionarEstrellas(5);

				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}

			} catch (Exception e) {
				log(ERROR, e);
			}
		}
	}

	private class SendCalificacion extends AsyncTask<Void, Void, RespuestaBean> {

		private long numeroEstrella;

		private String observacion;

		public SendCalificacion(long numeroEstrella, String observacion) {
			this.numeroEstrella = numeroEstrella;
			this.observacion = observacion;
		}

		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				try {
					pDialog = new ProgressDialog(mContext);
					pDialog.setMessage("Enviando...");
					pDialog.setCancelable(false);
					pDialog.show();
				} catch (Exception e) {
					log(ERROR, e);
				}
			}
		}

		@Override
		protected RespuestaBean doInBackground(Void... arg0) {

			// The current ItemCalificacion views are passed along, so the request reflects
			// whatever options are on screen when Send is tapped.
			RespuestaBean respuestaBean = NetworkUtilities.sendCalificacion(
					observacion, notificacionBean.getServicioId(),
					numeroEstrella, listItemCalificacion);
			return respuestaBean;
		}

		@Override
		protected void onPostExecute(RespuestaBean respuestaBean) {
			try {

				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}

				if (respuestaBean != null) {
					Toast.makeText(mContext, respuestaBean.getMensaje(), Toast.LENGTH_LONG).show();

					// The service is recorded and the screen closed only on success; after a
					// failure or a null response the screen stays open so the user can send again.
					if (respuestaBean.getSuccess()) {

						myPreferencia.setUltimoServicioCalificado(notificacionBean.getServicioId());
						salir(null);
					}

				}
			} catch (Exception e) {

				log(ERROR, e);

			}
		}
	}

}
