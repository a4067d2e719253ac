package com.fenvirel.app.tmlive.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.framework.dataitem.ServicioCard;
import com.fenvirel.app.tmlive.modelo.SapoVirtual;
import com.fenvirel.app.tmlive.modelo.ServicioBean;

import java.util.ArrayList;

/**
 * Adaptador que muestra la lista de servicios mediante cardview
 */

public class ServicioAdapter extends RecyclerView.Adapter<ServicioCard>
        implements View.OnClickListener {
    public static final String TAG = "ServicioAdapter";
    private ArrayList<ServicioBean> datos;
    /**
     * Full list the filter runs over; datos is either this same list or a filtered copy of it.
     */
    private ArrayList<ServicioBean> todosDatos;
    private View.OnClickListener listener;
    /**
     * Stored in lower case; null means no filter is active, so every row is shown.
     */
    private String textoFiltro;

    /**
     * Both fields start as the same list object, so adding to one adds to the other until a filter
     * swaps datos for a copy.
     */
    public ServicioAdapter(ArrayList<ServicioBean> datos){
        this.datos = datos;
        this.todosDatos = datos;
        SapoVirtual.getInstance().setListaServicios(datos);
    }

    @Override
    public ServicioCard onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_view_servicio, parent, false);
        // The adapter is each card's listener and forwards to the listener set through
        // setListener.
        itemView.setOnClickListener(this);
        return new ServicioCard(itemView);
    }

    @Override
    public void onBindViewHolder(ServicioCard holder, int position) {
        holder.bindServicio(datos.get(position));
    }

    public View.OnClickListener getListener(){
        return listener;
    }
    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }
    @Override
    public int getItemCount(){
        return datos == null ? 0 : datos.size();
    }

    @Override
    public void onClick(View view){
        // Without an external listener, taps are ignored.
        if(listener != null){
            listener.onClick((view));
        }
    }

    /**
     * asignar los datos y volver a aplicar el filtro actual
     * @param datos
     */
    public void setDatos(ArrayList<ServicioBean> datos) {
        // The passed list becomes the full list inside setTextoFiltro, and the last filter text is
        // applied to it again.
        this.datos = datos;
        setTextoFiltro(datos,textoFiltro);

    }
    /**
     * setear todos los datos una vez dibujado
     * @param datos
     */
    public void setAllDatos(ArrayList<ServicioBean> datos) {
        // Replaces both lists without filtering, so an active textoFiltro is not applied until the
        // next setTextoFiltro call.
        this.datos = datos;
        this.todosDatos = datos;
        notifyDataSetChanged();
    }
    /**
     * agregar items
     */
    public void setDatos(ServicioBean servicioBean){
        // Appends to the full list, then runs the filter over it again.
        todosDatos.add(servicioBean);
        // Refiltering after the append decides whether the new item is shown, e.g. it stays hidden
        // if its passenger name does not contain the current text.
        setTextoFiltro(todosDatos,textoFiltro);
    }

    /**
     * filtrar datos por el nombre del pasajero
     * @param todosDatos
     * @param textFiltro
     */
    public void setTextoFiltro(ArrayList<ServicioBean> todosDatos,String textFiltro){
        // Whatever list is passed becomes the full list, replacing the previous one.
        this.todosDatos = todosDatos;

        if(textFiltro!=null){
            // Both the filter and each name are lowered, so the match ignores case: filter "Ana"
            // matches "Juana Perez" through "juana perez".
            textoFiltro = textFiltro.toLowerCase();
            ArrayList<ServicioBean> listaFiltrada = new ArrayList<>();
            for(ServicioBean servicioBean:todosDatos){
                if(servicioBean!=null){
                    // Services whose passenger has a null full name never match a filter.
                    if(servicioBean.getPasajero().getFullName() != null){
                        if(servicioBean.getPasajero().getFullName().toLowerCase().contains(textoFiltro)){
                            listaFiltrada.add(servicioBean);
                        }
                    }
                }
            }

            // No match falls back to the full list: filter "zz" against names without "zz" shows
            // every service rather than an empty list.
            if (listaFiltrada.size()>0){
                filtar(listaFiltrada);
            }else{
                this.datos = todosDatos;
                notifyDataSetChanged();
            }
        }else{
            // A null filter shows the full list; the previously stored textoFiltro is kept, since
            // it is only written when textFiltro is non-null.
            this.datos = todosDatos;
            notifyDataSetChanged();
        }
    }

    /**
     * mostrar la lista filtrada
     * @param datos
     */
    public void filtar(ArrayList<ServicioBean> datos){
        this.datos = datos;
        notifyDataSetChanged();
    }


}
