/*
 * A LinearLayout that inflates item_calificacion into itself and shows a catalogue entry's
 * description as a tappable title. Each tap flips the public seleccionada flag and swaps the title
 * background between border_list and the background it had right after inflation. The context must
 * be an Activity, because the inflater is taken by casting getContext().
 */
package com.fenvirel.app.tmlive.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.modelo.CatalogBean;

public class ItemCalificacion extends LinearLayout{
    public static String TAG = "ItemCalificacion";
    private String titulo;
    private long itemId;
    private CatalogBean catalogBean;
    private TextView txtTitulo;
    private Drawable backgroundInicial;
    private Context mContext;
    /**
     * Changing this flag directly or through setSeleccionada does not redraw the background; only
     * a tap does, and the next tap acts on the new value.
     */
    public boolean seleccionada;

    /**
     * titulo is still null here, so the title starts with no text.
     */
    public ItemCalificacion(Context context) {
        super(context);
        this.mContext = context;
        inicializarLayout();

    }

    /**
     * The fields are copied before inicializarLayout runs because that method reads titulo to fill
     * the text.
     */
    public ItemCalificacion(Context context, CatalogBean catalogBean) {
        super(context);
        this.mContext   = context;
        this.itemId     = catalogBean.getId();
        this.titulo     = catalogBean.getDescription();
        this.catalogBean = catalogBean;
        inicializarLayout();
    }

    private void inicializarLayout(){
        // Throws ClassCastException if the view was built with a context that is not an Activity.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        inflater.inflate(R.layout.item_calificacion, this);
        txtTitulo   = (TextView)findViewById(R.id.txtTitulo);
        txtTitulo.setText(titulo);
        // Saved before any tap so that deselecting can restore the original look.
        backgroundInicial = txtTitulo.getBackground();
        txtTitulo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: first tap with seleccionada false shows border_list and sets it true;
                // the second tap restores backgroundInicial and sets it false.
                if(!seleccionada)
                    txtTitulo.setBackground(mContext.getResources().getDrawable(R.drawable.border_list));
                else
                    txtTitulo.setBackground(backgroundInicial);
                seleccionada  = !seleccionada;

            }
        });
    }

    public String getTitulo() {
        return titulo;
    }

    /**
     * Only the field changes; the shown text was set once in inicializarLayout and stays as it
     * was.
     */
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public CatalogBean getCatalogBean() {
        return catalogBean;
    }

    public void setCatalogBean(CatalogBean catalogBean) {
        this.catalogBean = catalogBean;
    }

    public TextView getTxtTitulo() {
        return txtTitulo;
    }

    public void setTxtTitulo(TextView txtTitulo) {
        this.txtTitulo = txtTitulo;
    }

    public boolean isSeleccionada() {
        return seleccionada;
    }

    public void setSeleccionada(boolean seleccionada) {
        this.seleccionada = seleccionada;
    }
}
