/*
 * Binds one history event to a list row: the constructor looks up a title text, a time text and an
 * icon view once, and bindEvento fills them from a HistorialEvento plus an icon the caller
 * chooses.
 */
package com.fenvirel.app.tmlive.framework.dataitem;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.modelo.HistorialEvento;
import com.fenvirel.app.tmlive.utils.Utils;

public class EventoHistorialCard extends RecyclerView.ViewHolder {
    private final static String  TAG = EventoHistorialCard.class.getSimpleName();
    protected TextView txtTitulo;
    protected TextView txtHora;
    protected ImageView imgIcono;


    public EventoHistorialCard(View itemView) {
        super(itemView);

        this.txtTitulo = (TextView) itemView.findViewById(R.id.txtTitulo2);
        this.txtHora = (TextView) itemView.findViewById(R.id.txtHora);
        this.imgIcono = (ImageView) itemView.findViewById(R.id.imageView3);

    }

    /**
     * A null event leaves the row untouched, so a recycled row keeps its previous content; an
     * exception partway through is logged and skips the remaining setters.
     */
    public void bindEvento(HistorialEvento historialEvento, Drawable icono){
        if (historialEvento != null){
            try {
                this.txtTitulo.setText(historialEvento.getDescripcion());
                this.txtHora.setText(Utils.dateToHora(historialEvento.getFecha()));
                this.imgIcono.setImageDrawable(icono);
            } catch (Exception e){
                Utils.log(TAG, e);
            }
        }
    }
}
