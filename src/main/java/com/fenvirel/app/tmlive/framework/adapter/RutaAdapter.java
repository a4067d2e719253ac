/*
 * RecyclerView adapter that binds each RutaBean to a card_view_ruta card; the list is fixed at
 * construction and card taps are registered but ignored.
 */
package com.fenvirel.app.tmlive.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.framework.dataitem.RutaCard;
import com.fenvirel.app.tmlive.modelo.RutaBean;

import java.util.ArrayList;

/**
 * Adaptador que muestra las rutas mediante CARD de celular
 */

public class RutaAdapter extends RecyclerView.Adapter<RutaCard>
        implements View.OnClickListener {
    public static final String TAG = "RutaAdapter";
    private ArrayList<RutaBean> datos;


    public RutaAdapter(ArrayList<RutaBean> datos) {
        this.datos = datos;

    }

    @Override
    public RutaCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_view_ruta, parent, false);

        // Each card is wired to the empty onClick below.
        itemView.setOnClickListener(this);
        return new RutaCard( itemView);

    }

    @Override
    public void onBindViewHolder(RutaCard holder, int position) {
        holder.bindRuta(datos.get(position));


    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return datos == null ? 0 : datos.size();
    }

    @Override
    public void onClick(View view) {

    }

}
