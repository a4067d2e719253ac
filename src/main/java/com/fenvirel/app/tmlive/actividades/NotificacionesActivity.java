/*
 * Lists the stored notifications in a RecyclerView. Each onResume reads all of them from
 * NotificacionDao on a background thread into datos. On the main thread it then builds a new
 * NotificacionAdapter and attaches it, so the list reloads whenever the screen comes back into
 * view.
 */
package com.fenvirel.app.tmlive.actividades;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.dao.NotificacionDao;
import com.fenvirel.app.tmlive.framework.adapter.NotificacionAdapter;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;

import java.util.ArrayList;

public class NotificacionesActivity extends BaseActionBarActivity {

    private NotificacionDao notificacionDao;
    public NotificacionAdapter notificacionAdapter;
    private RecyclerView listaNotificacion;
    private ArrayList<NotificacionBean> datos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);
        configurarActionBar(true);

        listaNotificacion = (RecyclerView) findViewById(R.id.listaBahia);
        listaNotificacion.setLayoutManager(new LinearLayoutManager(this));
        listaNotificacion.setItemAnimator(new DefaultItemAnimator());

        // Set in onCreate, which Android runs before onResume, so GetNotificacion always finds it
        // ready.
        notificacionDao = NotificacionDao.getInstance(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new GetNotificacion().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class GetNotificacion extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The read runs off the main thread, and only onPostExecute touches views.
            datos = notificacionDao.getAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A fresh adapter replaces the previous one each time rather than updating it in
            // place.
            notificacionAdapter = new NotificacionAdapter(datos);
            listaNotificacion.setAdapter(notificacionAdapter);
        }
    }
}
