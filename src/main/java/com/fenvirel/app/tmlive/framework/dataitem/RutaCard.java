/*
 * Binds a route summary to a list row, copying title, message, driver and monitor text from a
 * RutaBean into four text views found once in the constructor.
 */
package com.fenvirel.app.tmlive.framework.dataitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.modelo.RutaBean;

public class RutaCard extends RecyclerView.ViewHolder {
    protected TextView txtTitulo, txtMensaje, txtMonitor, txtConductor;

    public RutaCard(View itemView) {
        super(itemView);

        this.txtTitulo = (TextView) itemView.findViewById(R.id.txtTitulo);
        this.txtMensaje = (TextView) itemView.findViewById(R.id.txtMensaje);
        this.txtConductor = (TextView) itemView.findViewById(R.id.txtConductor);
        this.txtMonitor = (TextView) itemView.findViewById(R.id.txtMonitor);
    }
    
    public void bindRuta(RutaBean rutaBean){
        // A null bean leaves the row untouched; an exception is printed to the standard error
        // stream, not through Utils.log, and stops the remaining setters.
        if (rutaBean != null){
            try {
                this.txtTitulo.setText(rutaBean.getTitulo());
                this.txtMensaje.setText(rutaBean.getMensaje());
                this.txtConductor.setText(rutaBean.getConductor());
                this.txtMonitor.setText(rutaBean.getMonitor());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
