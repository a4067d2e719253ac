/*
 * Binds a notification to a list row, showing its title, message, driver and how long ago it
 * happened.
 */
package com.fenvirel.app.tmlive.framework.dataitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;
import com.fenvirel.app.tmlive.utils.Utils;

import java.util.Date;

public class NotificacionCard  extends RecyclerView.ViewHolder {
    private final static String  TAG = NotificacionCard.class.getSimpleName();
    protected TextView txtTitulo, txtMensaje, txtMonitor, txtConductor, txtHora;

    public NotificacionCard(View itemView) {
        super(itemView);

        this.txtTitulo = (TextView) itemView.findViewById(R.id.txtTitulo2);
        this.txtMensaje = (TextView) itemView.findViewById(R.id.txtMensaje);
        this.txtConductor = (TextView) itemView.findViewById(R.id.txtConductor);
        this.txtHora = (TextView) itemView.findViewById(R.id.txtHora);
    }
    
    public void bindNotificacion(NotificacionBean notificacionBean){
        // A null bean leaves the row as it was, and an exception skips every setter after the
        // failing one.
        if (notificacionBean != null){
            try {
                this.txtTitulo.setText(notificacionBean.getTitulo());
                this.txtMensaje.setText(notificacionBean.getMensaje());
                Date now = new Date();
                // Elapsed milliseconds, because Date.getTime counts milliseconds since the epoch
                // and fecha must use that unit; for example fecha 90,000 ms before now gives time
                // 90000, which is handed to Utils.getFrindlyTimeShort. A fecha in the future gives
                // a negative value.
                long time = now.getTime() - notificacionBean.getFecha();
                this.txtHora.setText(Utils.getFrindlyTimeShort(time));
                this.txtConductor.setText(notificacionBean.getConductor());
            } catch (Exception e){
                Utils.log(TAG, e);
            }
        }
    }
}
