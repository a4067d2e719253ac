/*
 * Checks ChatActivity opened in two ways: from a ServicioBean, and from an incoming
 * NotificacionBean. The messages come from PruebaBase.mensaje and BackendStub's data. The first
 * test covers the header, the filtering of stored messages by driver, the required-field check,
 * and sending typed and quick messages, ending with what BackendStub received. The second covers
 * opening with no stored messages and reloading when a broadcast with casoMqtt 512 arrives. It
 * also covers reloading after a restart and switching the recipient when a broadcast names another
 * driver.
 */
package com.fenvirel.app.tmlive.actividades;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.backend.BackendStub;
import com.fenvirel.app.tmlive.dao.NotificacionDao;
import com.fenvirel.app.tmlive.modelo.CatalogBean;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;
import com.fenvirel.app.tmlive.modelo.ServicioBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ChatActivityTest extends PruebaBase {

    /**
     * Counts the rows in the message list's adapter, which is the number of messages shown.
     */
    private static int mensajes(ChatActivity chat) {
        return ((RecyclerView) chat.findViewById(R.id.listadoMensajes)).getAdapter().getItemCount();
    }

    private static String texto(ChatActivity chat, int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }

    @Test
    public void conversacionConElConductorDelServicio() throws Exception {
        entrar();
        // Two messages are stored with driver 201 and one with driver 999. Only the first two
        // belong to the service's driver, so the list shows 2.
        mensaje(201, "Buenos dias", 1000, false);
        mensaje(201, "Ya voy", 2000, true);
        mensaje(999, "De otro conductor", 3000, false);
        // The first service of user 101, fetched through NetworkUtilities the same way
        // MainActivity does.
        ServicioBean servicio = NetworkUtilities.getServicios(101).get(0);
        ChatActivity chat = abrir(ChatActivity.class, new Intent().putExtra(ServicioBean.TAG, servicio));
        assertEquals("CARLOS RUIZ", texto(chat, R.id.txtNombreTaxista));
        assertEquals("ABC123", texto(chat, R.id.txtPlacaTaxista));
        assertEquals(2, mensajes(chat));

        EditText entrada = leer(chat, "txtMensaje");
        // Sending with empty text sets an error on the field and sends nothing.
        chat.findViewById(R.id.btnEnviarMensaje).performClick();
        assertEquals("Campo requerido", entrada.getError().toString());

        entrada.setText("Estoy en el paradero");
        chat.findViewById(R.id.btnEnviarMensaje).performClick();
        // After the send finishes, the list grows to 3, the field is cleared and the message is
        // also stored locally under driver 201.
        esperar();
        assertEquals(3, mensajes(chat));
        assertEquals("", entrada.getText().toString());
        assertEquals(3, NotificacionDao.getInstance(chat).getListaMensajesByConductorId(201).size());

        chat.findViewById(R.id.btnMensajePredeternimado).performClick();
        // The quick-message button opens a list dialog, and clicking position 1 sends the second
        // string of mensajes_rapidos.
        ListView opciones = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        opciones.performItemClick(opciones.getAdapter().getView(1, null, opciones), 1, 1);
        esperar();
        assertEquals(4, mensajes(chat));
        JsonArray enviados = BackendStub.datos().getAsJsonArray("mensajes");
        // Three entries in all; the two sent in this test are at indexes 1 and 2.
        assertEquals(3, enviados.size());
        assertEquals("Estoy en el paradero", enviados.get(1).getAsJsonObject().get("mensaje").getAsString());
        assertEquals(chat.getResources().getStringArray(R.array.mensajes_rapidos)[1], enviados.get(2).getAsJsonObject().get("mensaje").getAsString());
        assertEquals(201, enviados.get(2).getAsJsonObject().get("paraId").getAsInt());
    }

    @Test
    public void desdeUnaNotificacionYRecargaConElMensajeEntrante() throws Exception {
        entrar();
        NotificacionBean entrante = new NotificacionBean();
        entrante.setTipo("2");
        // The origen feeds the header: description goes to the name, type to the plate and state
        // to the mobile view. id 201 selects the conversation.
        entrante.setOrigen(new Gson().fromJson("{\"id\":201,\"description\":\"CARLOS RUIZ\",\"type\":\"ABC123\",\"state\":\"31\"}", CatalogBean.class));
        // The controller is kept so that the test can later drive pause, stop, restart and resume.
        ActivityController<ChatActivity> pantalla = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(NotificacionBean.TAG, entrante)).setup();
        ChatActivity chat = pantalla.get();
        assertEquals("CARLOS RUIZ", texto(chat, R.id.txtNombreTaxista));
        assertEquals("31", texto(chat, R.id.txtMovil));
        // No messages are stored yet, so the list starts empty.
        assertEquals(0, mensajes(chat));

        mensaje(201, "Llegamos en 5 minutos", 5000, false);
        // A broadcast with action LOCATIONS_SERVICE_USERS and casoMqtt 512 makes the open chat
        // reload from the database, so the message stored just before it appears.
        Intent broadcast = new Intent("LOCATIONS_SERVICE_USERS").putExtra("casoMqtt", 512).putExtra(NotificacionBean.TAG, entrante);
        chat.sendBroadcast(broadcast);
        // The receiver runs on the main looper, so idling it delivers the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mensajes(chat));

        ((EditText) leer(chat, "txtMensaje")).setText("Gracias");
        chat.findViewById(R.id.btnEnviarMensaje).performClick();
        esperar();
        // After the restart cycle, the list holds both the incoming message and the reply.
        pantalla.pause().stop().restart().resume();
        assertEquals(2, mensajes(chat));

        // Driver 301 is added to BackendStub's conductores before the chat switches to that
        // driver.
        BackendStub.datos().getAsJsonArray("conductores").add(JsonParser.parseString("{\"personaId\":301}"));
        NotificacionBean otro = new NotificacionBean();
        otro.setOrigen(new Gson().fromJson("{\"id\":301,\"description\":\"JUAN DIAZ\"}", CatalogBean.class));
        // A broadcast naming another driver changes the recipient: the next message goes to 301,
        // while the earlier reply went to 201.
        chat.sendBroadcast(new Intent("LOCATIONS_SERVICE_USERS").putExtra("casoMqtt", 512).putExtra(NotificacionBean.TAG, otro));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) leer(chat, "txtMensaje")).setText("Hola Juan");
        chat.findViewById(R.id.btnEnviarMensaje).performClick();
        esperar();
        JsonArray enviados = BackendStub.datos().getAsJsonArray("mensajes");
        // Index 1 is the reply sent before the switch, and index 2 is the one sent after it.
        assertEquals(201, enviados.get(1).getAsJsonObject().get("paraId").getAsInt());
        assertEquals(301, enviados.get(2).getAsJsonObject().get("paraId").getAsInt());
    }
}
