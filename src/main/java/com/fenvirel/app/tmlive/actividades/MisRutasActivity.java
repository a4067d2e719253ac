/*
 * Shows the user's recurring routes as checkboxes and uploads the selection. Each onResume fetches
 * the list from the server on a background thread into listaRutaRecurrente. onPostExecute then
 * adds one CheckBox for each route whose id is not already in the layout. Checking or unchecking a
 * box edits the enRuta flag on the matching list item and the count in cantidadRutasSeleccionadas,
 * with checks capped at five. The save menu item sends the whole list, flags included, and shows
 * the server's reply as a toast.
 */
package com.fenvirel.app.tmlive.actividades;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.modelo.RutaRecurrente;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.fenvirel.app.tmlive.utils.Utils;

import java.util.ArrayList;

public class MisRutasActivity extends BaseActionBarActivity {

    /**
     * Shared by both tasks and the checkbox listeners. The listeners look items up by id in this
     * field, so after a refetch they edit the newest list.
     */
    private ArrayList<RutaRecurrente> listaRutaRecurrente;
    private LinearLayout listaRutas;
    /**
     * Number of checked routes. It starts from the routes already marked enRuta when their boxes
     * are created and moves with each accepted check or uncheck.
     */
    private int cantidadRutasSeleccionadas = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_rutas);
        configurarActionBar(true);

        listaRutas = (LinearLayout) findViewById(R.id.listaRutas);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume. The duplicate check in onPostExecute stops boxes from being
            // added a second time.
            new GetRutasRecurrentes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mis_rutas, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_save:
                new SetMisRutasToServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
        return false;
    }

    private class SetMisRutasToServer extends AsyncTask<Void, Void, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = new ProgressDialog(mContext);
                pDialog.setMessage(mContext.getText(R.string.guardando));
                pDialog.setCancelable(false);
                pDialog.show();
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            if (listaRutaRecurrente != null) {
                // Sends the route list with the user's id and identification. The returned string
                // is shown to the user as is.
                return NetworkUtilities.setRutasRecurrentes(userBean.getId(), userBean.getIdentificacion(), listaRutaRecurrente);
            } else {
                // When no list has been loaded yet, "NOK" becomes the toast text.
                return "NOK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (pDialog.isShowing()) pDialog.dismiss();
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
    }

    private class GetRutasRecurrentes extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            try {
                // On an exception the error is logged and the field keeps its previous value.
                listaRutaRecurrente = NetworkUtilities.getRutasRecurrentes(userBean.getId());
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (listaRutaRecurrente != null) {
                    for (RutaRecurrente rr : listaRutaRecurrente) {
                        // Each route id must be a numeric string because it becomes the CheckBox's
                        // view id, which is how checkRutaExiste and the listener find the route. A
                        // non-numeric id throws, and the outer catch then ends the loop for the
                        // remaining routes.
                        boolean existeRuta = checkRutaExiste(Integer.parseInt(rr.getId()));
                        if (!existeRuta) {
                            CheckBox checkBox = new CheckBox(mContext);
                            checkBox.setTextColor(mContext.getResources().getColor(R.color.texto_checkbox_ruta_recurrente));
                            checkBox.setId(Integer.parseInt(rr.getId()));
                            checkBox.setText(rr.getDescripcion());
                            checkBox.setChecked(rr.enRuta());
                            // Routes that arrive already selected count toward the limit of five.
                            if (rr.enRuta()) cantidadRutasSeleccionadas++;
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                                    try {
                                        if (!isChecked) {
                                            // Unchecking clears the flag on the item whose id
                                            // equals the box's id and decrements the count, which
                                            // never goes below zero.
                                            for (int i = 0; i < listaRutaRecurrente.size(); i++) {
                                                if (listaRutaRecurrente.get(i).getId().equalsIgnoreCase(String.valueOf(v.getId()))) {
                                                    listaRutaRecurrente.get(i).setEnRuta(isChecked);
                                                    if(cantidadRutasSeleccionadas > 0) cantidadRutasSeleccionadas--;
                                                    return;
                                                }
                                            }
                                        } else if (cantidadRutasSeleccionadas < 5) {
                                            for (int i = 0; i < listaRutaRecurrente.size(); i++) {
                                                if (listaRutaRecurrente.get(i).getId().equalsIgnoreCase(String.valueOf(v.getId()))) {
                                                    listaRutaRecurrente.get(i).setEnRuta(isChecked);
                                                    cantidadRutasSeleccionadas++;
                                                    return;
                                                }
                                            }
                                        } else {
                                            // Limit of selected routes reached: undo the check
                                            v.setChecked(false);
                                            try {
                                                // A 50 ms vibration signals the rejected check.
                                                // vibrador is not declared in this class.
                                                vibrador.vibrate(50);
                                            } catch (Exception e) {
                                                Utils.log(TAG, e);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Utils.log(TAG, e);
                                    }
                                }
                            });
                            // New boxes are appended in list order, after any already present.
                            listaRutas.addView(checkBox);
                        }
                    }
                }
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        /**
         * Scans every child and matches CheckBox views by id, returning true if any child matches.
         * The cost grows linearly with the number of rows.
         */
        private boolean checkRutaExiste(int idRuta) {
            int numChildren = listaRutas.getChildCount();
            boolean existeRuta = false;
            for (int i = 0; i < numChildren; i++) {
                View view = listaRutas.getChildAt(i);
                if (view instanceof CheckBox) {
                    if (view.getId() == idRuta) {
                        existeRuta = true;
                    }
                }
            }
            return existeRuta;
        }
    }
}
