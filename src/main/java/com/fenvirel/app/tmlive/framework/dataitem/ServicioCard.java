/*
 * Binds one service to a list row and lets the caller restyle its background. bindServicio keeps
 * the bean for getServicioBean, fills the text views from it and its nested driver, vehicle, start
 * and state objects, and maps the state id to a label; cambiarFondo and getFondo work on the same
 * background layout.
 */
package com.fenvirel.app.tmlive.framework.dataitem;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.modelo.ServicioBean;
import com.fenvirel.app.tmlive.utils.Parametro;
import com.fenvirel.app.tmlive.utils.Utils;

public class ServicioCard extends RecyclerView.ViewHolder {
    private final static String TAG = ServicioCard.class.getSimpleName();
    protected TextView txtDescripcion, txtConductor, txtVehiculo, txtServicio, txtCodigo, txtEstado, txtHora;
    protected LinearLayout linearFondoServicio;
    private ServicioBean servicioBean;

    public ServicioCard(View itemView) {
        super(itemView);

        this.txtDescripcion = (TextView) itemView.findViewById(R.id.txtDescripcion);
        this.txtConductor = (TextView) itemView.findViewById(R.id.txtConductor);
        this.txtVehiculo = (TextView) itemView.findViewById(R.id.txtVehiculo);
        this.txtServicio = (TextView) itemView.findViewById(R.id.txtServicio);
        this.txtCodigo = (TextView) itemView.findViewById(R.id.txtCodigo);
        this.txtEstado = (TextView) itemView.findViewById(R.id.txtEstado);
        this.txtHora = (TextView) itemView.findViewById(R.id.txtHora);
        this.linearFondoServicio = (LinearLayout) itemView.findViewById(R.id.linearFondoServicio);
    }

    public void bindServicio(ServicioBean servicioBean){
        if (servicioBean != null){
            try {
                // Stored before any view is filled, so getServicioBean returns this bean even if a
                // later line throws.
                this.servicioBean = servicioBean;
                this.txtDescripcion.setText(servicioBean.getDescripcion());
                // A null driver, vehicle, start or state throws here or below; the catch logs it
                // and the views not yet set keep their old text.
                this.txtConductor.setText(servicioBean.getConductor().getFullName());
                this.txtVehiculo.setText(servicioBean.getVehiculo().getPlaca());
                // Appending an empty string makes the id a String, so the CharSequence overload of
                // setText is used.
                this.txtServicio.setText(servicioBean.getServicioId() + "");
                this.txtCodigo.setText(servicioBean.getCodigo());
                this.txtHora.setText(Utils.dateToFecha(servicioBean.getInicio().getHora()));
                // Only state ids 101, 102, 103 and 107 get a label. Any other id clears txtEstado.
                int estado = (int) servicioBean.getEstado().getId();
                switch (estado){
                    case 101:
                        this.txtEstado.setText("Ruta Programada");
                        break;
                    case 102:
                        this.txtEstado.setText("En Sitio");
                        break;
                    case Parametro.EVENTO_INICIAR_RUTA:
                        this.txtEstado.setText("Ruta Iniciada");
                        break;
                    case Parametro.EVENTO_FINALIZAR_RUTA:
                        this.txtEstado.setText("Finalizada");
                        break;
                    default:
                        this.txtEstado.setText("");
                }
            } catch (Exception e){
                Utils.log(TAG, e);
            }
        }
    }

    public ServicioBean getServicioBean(){
        return this.servicioBean;
    }

    public void cambiarFondo(Drawable icono){
        this.linearFondoServicio.setBackground(icono);
    }

    /**
     * Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException for
     * ones it cannot parse; nothing here catches it.
     */
    public void cambiarFondo(String color){
        this.linearFondoServicio.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Returns whatever background is current, including one set by either cambiarFondo overload.
     */
    public Drawable getFondo(){
        return  this.linearFondoServicio.getBackground();
    }

}
