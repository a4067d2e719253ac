/*
 * RecyclerView adapter that shows HistorialEvento items as card_view_evento cards in list order.
 * Each card is bound with a marker drawable chosen by position: item_inicio for the first row,
 * item_fin for the last and item_medio for the rest. The two setDatos overloads either replace the
 * list or append to it, and both redraw the whole list.
 */
package com.fenvirel.app.tmlive.framework.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.actividades.HistorialActivity;
import com.fenvirel.app.tmlive.framework.dataitem.EventoHistorialCard;
import com.fenvirel.app.tmlive.modelo.HistorialEvento;

import java.util.ArrayList;

public class HistorialEventoAdapter extends RecyclerView.Adapter<EventoHistorialCard> implements View.OnClickListener {
    public static final String TAG = "HistorialEventoAdapter";
    private ArrayList<HistorialEvento> datos;
    private HistorialActivity historialActivity;

    public HistorialEventoAdapter( ArrayList<HistorialEvento> datos, HistorialActivity historialActivity) {
        this.datos = datos;
        this.historialActivity = historialActivity;
    }


    @Override
    public EventoHistorialCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_view_evento, parent, false);

        // Every card gets this adapter as its listener, but onClick below is empty, so taps do
        // nothing.
        itemView.setOnClickListener(this);
        return new EventoHistorialCard(itemView);
    }

    @Override
    public void onBindViewHolder(EventoHistorialCard holder, final int position) {
        Drawable resImagen;
        // The first check wins, so a one-item list shows item_inicio, not item_fin; with three
        // items the drawables are inicio, medio, fin.
        if(position == 0){
            resImagen = historialActivity.getResources().getDrawable(R.drawable.item_inicio);
        }else{
            if(position == datos.size()-1){
                resImagen = historialActivity.getResources().getDrawable(R.drawable.item_fin);
            }else{
                resImagen = historialActivity.getResources().getDrawable(R.drawable.item_medio);
            }
        }

        holder.bindEvento(datos.get(position),resImagen);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return datos == null ? 0 : datos.size();
    }

    @Override
    public void onClick(View view) {

    }

    public void setDatos(ArrayList<HistorialEvento> datos) {
        this.datos = datos;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list object already held, which is the caller's own list, so it must not be
     * null.
     */
    public void setDatos(HistorialEvento eventoBean){
        datos.add(eventoBean);
        notifyDataSetChanged();
    }
}
