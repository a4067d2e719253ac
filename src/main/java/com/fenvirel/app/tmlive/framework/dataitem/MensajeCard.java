/*
 * Binds one chat-style message to a list row. The constructor loads two bubble backgrounds from
 * resources and finds the views once; bindMensaje sets the text and date, then picks the bubble
 * and the side from isFromMe.
 */
package com.fenvirel.app.tmlive.framework.dataitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;
import com.fenvirel.app.tmlive.utils.Utils;

public class MensajeCard extends RecyclerView.ViewHolder {
    public final static String TAG = MensajeCard.class.getSimpleName();
    private TextView txtMensaje, txtFecha;
    private RelativeLayout layoutMensaje;
    private LinearLayout layoutContenedorMensaje;
    /**
     * Loaded once per holder in the constructor and reused on every bind instead of being fetched
     * from resources each time.
     */
    private Drawable drawableFromMe = null;
    private Drawable drawableFromYou = null;
    private Context mContext;

    public MensajeCard(Context mContext, View itemView) {
        super(itemView);
        this.mContext = mContext;
        this.drawableFromMe = mContext.getResources().getDrawable(R.drawable.shape_outcoming_message);
        this.drawableFromYou = mContext.getResources().getDrawable(R.drawable.shape_incoming_message);

        this.layoutMensaje = (RelativeLayout) itemView.findViewById(R.id.layoutMensaje);
        this.layoutContenedorMensaje = (LinearLayout) itemView.findViewById(R.id.layoutContenedorMensaje);
        this.txtMensaje = (TextView) itemView.findViewById(R.id.txtMensaje);
        this.txtFecha = (TextView) itemView.findViewById(R.id.txtFecha);
    }

    public void bindMensaje(NotificacionBean notificacionBean){
        try {
            if (notificacionBean != null){
                this.txtMensaje.setText(notificacionBean.getMensaje());
                this.txtFecha.setText(Utils.dateToFechaSinSeg(notificacionBean.getFecha()));

                // Both branches set the background and the gravity, so a recycled row never keeps
                // the side or bubble of the message it showed before; messages from me go right,
                // the rest left.
                if (notificacionBean.isFromMe()){
                    layoutContenedorMensaje.setBackground(drawableFromMe);
                    layoutMensaje.setGravity(Gravity.RIGHT);
                } else {
                    layoutContenedorMensaje.setBackground(drawableFromYou);
                    layoutMensaje.setGravity(Gravity.LEFT);
                }
            } else {
                // A null bean is only logged; the views keep whatever they last showed.
                Utils.log(TAG, new Exception("notificacionBean == null"));
            }
        } catch (Exception e){
            Utils.log(TAG, e);
        }
    }
}
