/*
 * Lists the passenger's services and sends each tap to another screen. onCreate sets up the
 * RecyclerView and starts GetServicios on the thread pool. Its background step fetches the
 * services for userBean's id, and onPostExecute builds a ServicioAdapter with this activity as its
 * click listener, so onClick can only fire after that task has finished. onClick reads the tapped
 * card's ServicioBean and opens either the rating screen or the chat. The options menu maps each
 * of its items to one other activity.
 */
package com.fenvirel.app.tmlive.actividades;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.framework.adapter.ServicioAdapter;
import com.fenvirel.app.tmlive.framework.dataitem.ServicioCard;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;
import com.fenvirel.app.tmlive.modelo.ServicioBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.fenvirel.app.tmlive.utils.Parametro;

import java.util.ArrayList;

/**
 * Hub of the app: the passenger's current services, each opening its chat or, when finished and
 * not yet rated, its rating; the menu opens the other screens.
 */
public class MainActivity extends BaseActionBarActivity implements View.OnClickListener {

    private RecyclerView listaServicios;
    public ServicioAdapter servicioAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);
        configurarActionBar(false);

        // The list is looked up by the id listaBahia inside activity_notificaciones. The layout
        // manager must be set before an adapter is attached, or no rows are laid out.
        listaServicios = (RecyclerView) findViewById(R.id.listaBahia);
        listaServicios.setLayoutManager(new LinearLayoutManager(this));
        // executeOnExecutor with THREAD_POOL_EXECUTOR runs the fetch in parallel instead of
        // queuing it behind other AsyncTasks on the serial default executor. The list stays empty
        // until the fetch returns.
        new GetServicios().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View view) {
        // view is a row given to the adapter's listener. getChildViewHolder maps it back to its
        // ServicioCard, so it must be a direct child of this list.
        ServicioBean servicio = ((ServicioCard) listaServicios.getChildViewHolder(view)).getServicioBean();
        Intent intent;
        // A finished service opens the rating screen only if its id differs from the last rated id
        // kept in the preferences. For example, finished service 503 with 503 as the last rated id
        // opens the chat. Every other state also opens the chat.
        if (servicio.getEstado().getId() == Parametro.EVENTO_FINALIZAR_RUTA
                && servicio.getServicioId() != myPreferencia.getUltimoServicioCalificado()) {
            // The rating screen takes a NotificacionBean that carries only the service id and the
            // user's company id, not the ServicioBean.
            NotificacionBean notificacionBean = new NotificacionBean();
            notificacionBean.setServicioId(servicio.getServicioId());
            notificacionBean.setEmpresaId(userBean.getEmpresaId());
            intent = new Intent(mContext, CalificacionActivity.class);
            intent.putExtra(NotificacionBean.TAG, notificacionBean);
        } else {
            intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra(ServicioBean.TAG, servicio);
        }
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // destino stays null for any item id not listed below, so such items start nothing.
        Class<?> destino = null;
        switch (item.getItemId()) {
            case R.id.action_perfil:
                destino = MiPerfilActivity.class;
                break;
            case R.id.action_mis_rutas:
                destino = MisRutasActivity.class;
                break;
            case R.id.action_noticias:
                destino = NoticiasActivity.class;
                break;
            case R.id.action_notificaciones:
                destino = NotificacionesActivity.class;
                break;
            case R.id.action_historial:
                destino = ServiciosHistoricosActivity.class;
                break;
            case R.id.action_configuracion:
                destino = PrefenciaActivity.class;
                break;
        }
        if (destino != null) {
            startActivity(new Intent(mContext, destino));
        }
        // Returning false lets the framework go on with its normal handling of the selection, even
        // when an activity was started.
        return false;
    }

    /**
     * Loads the services off the main thread and installs the adapter back on it. It reads the
     * activity's fields in both steps.
     */
    private class GetServicios extends AsyncTask<Void, Void, ArrayList<ServicioBean>> {

        @Override
        protected ArrayList<ServicioBean> doInBackground(Void... params) {
            return NetworkUtilities.getServicios(userBean.getId());
        }

        @Override
        protected void onPostExecute(ArrayList<ServicioBean> servicios) {
            // A new adapter is built on every load. The listener is set before the adapter is
            // attached, so it is in place before any row is shown.
            servicioAdapter = new ServicioAdapter(servicios);
            servicioAdapter.setListener(MainActivity.this);
            listaServicios.setAdapter(servicioAdapter);
        }
    }
}
