/*
 * Lists the signed-in user's past services. onCreate sets up a vertical RecyclerView and starts a
 * background task that fetches the history by user id while a blocking progress dialog is shown.
 * When the fetch ends, the result is wrapped in a ServicioAdapter whose item clicks come back to
 * this activity, which opens HistorialActivity for the tapped service.
 */
package com.fenvirel.app.tmlive.actividades;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.framework.adapter.ServicioAdapter;
import com.fenvirel.app.tmlive.framework.dataitem.ServicioCard;
import com.fenvirel.app.tmlive.modelo.ServicioBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;

import java.util.ArrayList;

public class ServiciosHistoricosActivity extends BaseActionBarActivity implements View.OnClickListener {

	private RecyclerView listaRutas;
	public ServicioAdapter servicioAdapter;
	private ServicioBean servicioSeleccionado;
	/**
	 * Written on the background thread and read in onPostExecute on the UI thread.
	 */
	private ArrayList<ServicioBean> datos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificaciones);
		configurarActionBar(true);

		listaRutas = (RecyclerView) findViewById(R.id.listaBahia);
		listaRutas.setLayoutManager(new LinearLayoutManager(this));
		listaRutas.setItemAnimator(new DefaultItemAnimator());
		// THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of queuing
		// it serially.
		new GetHistorialServicios().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		try {
			// getChildViewHolder throws for a view that is not a child of this list, and the cast
			// fails for another holder type; the catch below logs both cases.
			final ServicioCard aux = (ServicioCard) listaRutas.getChildViewHolder(view);
			if (aux != null) {
				servicioSeleccionado = aux.getServicioBean();
				if (servicioSeleccionado != null) {
					Intent intent = new Intent(mContext, HistorialActivity.class);
					intent.putExtra(ServicioBean.TAG, servicioSeleccionado);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			log(Log.DEBUG, e);
		}
	}
	
	private class GetHistorialServicios extends AsyncTask<Void, Void, Void>{

		private ProgressDialog pDialog;
		
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(mContext);
			// The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.setMessage("Cargando...");
			pDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... v) {
			datos = NetworkUtilities.getPasajeroHist(userBean.getId());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter is built from whatever the fetch returned, even if it is null.
			servicioAdapter = new ServicioAdapter(datos);
			servicioAdapter.setListener(ServiciosHistoricosActivity.this);
			listaRutas.setAdapter(servicioAdapter);
			if(pDialog != null){
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
			}
		}
		
	}
}
