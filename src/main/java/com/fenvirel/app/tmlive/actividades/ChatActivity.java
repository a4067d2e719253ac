/*
 * Shows a chat with one driver: a header with the driver's name, plate, mobile number and photo,
 * the stored messages for that driver, and a field for typed or preset messages. onCreate binds
 * the views and reads a ServicioBean or a NotificacionBean from the intent extras. Each onStart
 * passes those fields to cargarDatos, which fills the header and sets conductorId through
 * cargarMensajes. A send is shown and stored locally first, then posted over the network in the
 * background. An incoming notification plays a sound and reloads the screen for its sender.
 */
package com.fenvirel.app.tmlive.actividades;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.dao.NotificacionDao;
import com.fenvirel.app.tmlive.framework.adapter.MensajeAdapter;
import com.fenvirel.app.tmlive.modelo.CatalogBean;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;
import com.fenvirel.app.tmlive.modelo.PersonaBean;
import com.fenvirel.app.tmlive.modelo.ServicioBean;
import com.fenvirel.app.tmlive.modelo.VehiculoBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.fenvirel.app.tmlive.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class ChatActivity extends BaseActionBarActivity {

    /**
     * Only one of these two extras is expected; cargarDatos picks its branch by which one is
     * non-null.
     */
    private ServicioBean mServicioBean;
    private NotificacionBean notificacionBean;

    private EditText txtMensaje;
    private ImageView imgFotoTaxista, imgEmpty;
    private TextView txtNombreTaxista, txtPlaca, txtMovil;

    private RecyclerView listaMensaje;
    private MensajeAdapter mensajeAdapter;

    /**
     * Id of the driver whose conversation is shown, set by each cargarMensajes call; sends are
     * refused while it is not positive.
     */
    private long conductorId;

    private NotificacionDao notificacionDao;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        imgEmpty = (ImageView) findViewById(R.id.imgEmpty);

        listaMensaje = (RecyclerView) findViewById(R.id.listadoMensajes);
        listaMensaje.setLayoutManager(new LinearLayoutManager(mContext));
        listaMensaje.setItemAnimator(new DefaultItemAnimator());

        txtMensaje = (EditText) findViewById(R.id.txtMensaje);

        imgFotoTaxista = (ImageView) findViewById(R.id.imgFotoTaxista);
        txtNombreTaxista = (TextView) findViewById(R.id.txtNombreTaxista);
        txtPlaca = (TextView) findViewById(R.id.txtPlacaTaxista);
        txtMovil = (TextView) findViewById(R.id.txtMovil);

        ImageButton btnPredeterminado = (ImageButton) findViewById(R.id.btnMensajePredeternimado);
        btnPredeterminado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarMensajesPredeterminados();
            }
        });

        ImageButton btnEnviar = (ImageButton) findViewById(R.id.btnEnviarMensaje);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A send is allowed only once a positive conductor id has been loaded; otherwise
                // it is logged and nothing is sent.
                if (conductorId > 0) {
                    String mensaje = txtMensaje.getText().toString().trim();
                    if (mensaje.isEmpty()) {
                        txtMensaje.setError("Campo requerido");
                    } else {
                        enviarMensaje(mensaje);
                    }
                } else {
                    Utils.log(TAG, new Exception("conductorId == null"));
                }
            }
        });

        // Both extras are read under their class TAG keys; an absent one comes back null, which
        // selects the branch in cargarDatos.
        mServicioBean = getIntent().getExtras().getParcelable(ServicioBean.TAG);
        notificacionBean = getIntent().getExtras().getParcelable(NotificacionBean.TAG);

        notificacionDao = NotificacionDao.getInstance(mContext);

        // MediaPlayer.create returns null when the player cannot be built, which is why every use
        // below checks for null.
        mMediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so returning to the screen reloads the header
        // and messages from the intent extras.
        cargarDatos(mServicioBean, notificacionBean);
    }

    public void cargarDatos(ServicioBean mServicioBean, NotificacionBean notificacionBean) {

        CatalogBean origen = new CatalogBean();

        // With neither bean or both beans set, no branch runs, the header keeps its text, and
        // messages load for the id of a fresh CatalogBean.
        if (mServicioBean != null && notificacionBean == null) {

            origen.setId(mServicioBean.getConductor().getPersonaId());

            PersonaBean conductorDTO = mServicioBean.getConductor();
            VehiculoBean vehiculoBean = mServicioBean.getVehiculo();

            llenarTextos(conductorDTO.getFullName(), vehiculoBean.getPlaca(), String.valueOf(vehiculoBean.getVehiculoId()), conductorDTO.getImagenPerfil());

        } else if (mServicioBean == null && notificacionBean != null) {
            origen = notificacionBean.getOrigen();
            // The CatalogBean fields are reused in llenarTextos order: description is the name,
            // type the plate, state the mobile number and value the image URL.
            llenarTextos(origen.getDescription(), origen.getType(), origen.getState(), origen.getValue());
        }

        cargarMensajes(origen);
    }

    private void llenarTextos(String nombre, String placa, String movil, String imagen) {
        txtNombreTaxista.setText(nombre);
        txtPlaca.setText(placa);
        txtMovil.setText(movil);
        Picasso.with(mContext).load(imagen).fit().into(imgFotoTaxista);
    }

    /**
     * Stores the origin's id as conductorId and shows that driver's messages from the DAO,
     * scrolled to the newest. A null list from the DAO is replaced by an empty one, so the adapter
     * always exists before any send.
     */
    private void cargarMensajes(CatalogBean origen) {
        conductorId = origen.getId();

        ArrayList<NotificacionBean> listadoMensajes = notificacionDao.getListaMensajesByConductorId(conductorId);

        if (listadoMensajes != null) {

            // The empty-state image shows only when there is no message to list.
            if (listadoMensajes.size() > 0) {
                imgEmpty.setVisibility(View.GONE);
            } else {
                imgEmpty.setVisibility(View.VISIBLE);
            }

            mensajeAdapter = new MensajeAdapter(listadoMensajes, mContext);

            listaMensaje.setAdapter(mensajeAdapter);

            listaMensaje.scrollToPosition(listadoMensajes.size() - 1);

        } else {
            listadoMensajes = new ArrayList<>();

            imgEmpty.setVisibility(View.VISIBLE);

            mensajeAdapter = new MensajeAdapter(listadoMensajes, mContext);

            listaMensaje.setAdapter(mensajeAdapter);

            listaMensaje.scrollToPosition(listadoMensajes.size() - 1);
        }
    }

    /**
     * Offers the mensajes_rapidos string array in a dialog; a tap sends the chosen text through
     * the same path as a typed message, under the same conductor id check.
     */
    private void mostrarMensajesPredeterminados() {

        final String[] mensajes = getResources().getStringArray(R.array.mensajes_rapidos);
        if (mensajes != null && mensajes.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.mensaje_rapido)
                    .setCancelable(true)
                    .setNegativeButton("Cancelar", null)
                    .setItems(mensajes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (conductorId > 0) {
                                String mensaje = mensajes[which];
                                if (!mensaje.isEmpty()) {
                                    enviarMensaje(mensaje);
                                } else {
                                    Utils.log(TAG, new Exception("mensaje == vacio"));
                                }
                            } else {
                                Utils.log(TAG, new Exception("adminId == null"));
                            }
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();

        } else {
            Utils.log(TAG, new Exception("No hoy mensajes para mostrar"));
            Toast.makeText(mContext, "No hoy mensajes para mostrar", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The message is added to the adapter and the local store before the network send, so it
     * appears at once whatever the send's outcome.
     */
    private void enviarMensaje(String mensaje) {
        // The first message in an empty chat hides the empty-state image.
        if (imgEmpty.getVisibility() == View.VISIBLE) imgEmpty.setVisibility(View.GONE);

        NotificacionBean notificacionBean = new NotificacionBean();
        notificacionBean.setTipo("2");
        notificacionBean.setMensaje(mensaje);
        notificacionBean.setFecha(new Date().getTime());
        // Marked as the user's own, stamped with the current time in milliseconds.
        notificacionBean.setFromMe(true);

        // The origin pairs the user's own name with the current conductor id.
        CatalogBean origen = new CatalogBean();
        origen.setDescription(userBean.getFullName());
        origen.setId(conductorId);
        notificacionBean.setOrigen(origen);

        mensajeAdapter.add(notificacionBean);
        notificacionDao.insert(notificacionBean);
        // Scrolls to the item just added, the last one in the adapter.
        listaMensaje.scrollToPosition(mensajeAdapter.getItemCount() - 1);

        // The thread pool lets several sends run at once instead of queueing on AsyncTask's single
        // serial executor.
        new SendMessage(mensaje).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class SendMessage extends AsyncTask<Void, Void, Void> {

        private String mensaje;

        private SendMessage(String mensaje) {
            this.mensaje = mensaje;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... result) {

            // sendMensaje needs only the recipient: a ServicioBean is built for each send that
            // carries the conductor id loaded last, the trip's or an incoming message's sender.
            ServicioBean servicioBean = new ServicioBean();
            PersonaBean conductorDTO = new PersonaBean();
            // The long id is narrowed to int, as setPersonaId requires.
            conductorDTO.setPersonaId((int) conductorId);
            servicioBean.setConductor(conductorDTO);

            NetworkUtilities.sendMensaje(mensaje, servicioBean, userBean);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The input field is cleared only after the send returns, so typed text stays visible
            // while it is in progress.
            txtMensaje.setText("");
        }
    }

    @Override
    protected void setNotificacionFromMQTT(NotificacionBean dataBean) {
        if (dataBean != null) {

            if (mMediaPlayer != null) {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            }

            cargarDatos(null, dataBean);
        }
    }

    /**
     * stop throws IllegalStateException in player states where stopping is not allowed; that case
     * is only logged.
     */
    private void stopSonido() {
        try {
            if (mMediaPlayer != null)
                mMediaPlayer.stop();
        } catch (IllegalStateException e) {
            Utils.log(TAG, e);
        }
    }

    @Override
    protected void onDestroy() {
        stopSonido();
        // Released after stopping, so the player's resources are freed with the screen.
        if (mMediaPlayer != null) mMediaPlayer.release();
        super.onDestroy();
    }
}
