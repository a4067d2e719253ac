/*
 * RecyclerView adapter that shows NotificacionBean items as card_view_mensaje cards and can grow
 * one message at a time through add.
 */
package com.fenvirel.app.tmlive.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.framework.dataitem.MensajeCard;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;

import java.util.ArrayList;

public class MensajeAdapter extends RecyclerView.Adapter<MensajeCard>{
    public static final String TAG = "MensajeAdapter";
    private ArrayList<NotificacionBean> datos;
    private Context mContext;

    public MensajeAdapter(ArrayList<NotificacionBean> datos,Context mContext){
        this.datos = datos;
        this.mContext = mContext;
    }


    @Override
    public MensajeCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_view_mensaje,parent,false);
        // Each card gets the context passed to the adapter's constructor, not the parent view's
        // context.
        return new MensajeCard(mContext,itemView);
    }

    @Override
    public void onBindViewHolder(MensajeCard holder, int position) {
        holder.bindMensaje(datos.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return datos == null ? 0 : datos.size();
    }

    /**
     * Adds to the same list object the adapter was built with, so the caller's list grows too; it
     * must not be null.
     */
    public void add(NotificacionBean mensaje){
        datos.add(mensaje);
        notifyDataSetChanged();
    }
}
