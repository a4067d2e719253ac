/*
 * RecyclerView adapter that binds each NotificacionBean to a card_view_notificacion card. The two
 * setDatos overloads either replace the whole list or append one item, and both redraw every row.
 */
package com.fenvirel.app.tmlive.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.framework.dataitem.NotificacionCard;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;

import java.util.ArrayList;

/**
 * Adaptador que muestra las noticicaciones mediante CARD de celular
 */

public class NotificacionAdapter extends RecyclerView.Adapter<NotificacionCard>
        implements View.OnClickListener {
    public static final String TAG = "NotificacionAdapter";
    private ArrayList<NotificacionBean> datos;




    public NotificacionAdapter( ArrayList<NotificacionBean> datos) {
        this.datos = datos;

    }

    @Override
    public NotificacionCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
         itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_view_notificacion, parent, false);

        // The adapter listens on each card, but its onClick is empty, so taps have no effect.
        itemView.setOnClickListener(this);
        return new NotificacionCard( itemView);

    }

    @Override
    public void onBindViewHolder(NotificacionCard holder, int position) {
        holder.bindNotificacion(datos.get(position));


    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return datos == null ? 0 : datos.size();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Replacing the list redraws all rows; the new list may be null, which shows nothing.
     */
    public void setDatos(ArrayList<NotificacionBean> datos) {
        this.datos = datos;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place, so it fails if that list is null.
     */
    public void setDatos(NotificacionBean notificacionBean){
        datos.add(notificacionBean);
        notifyDataSetChanged();
    }

}
