/*
 * Lists LineaTUS entries in the fila_ruta_tus layout, binding the same name and alternating
 * background as the other route adapters, but it is fed from an array. setRutas stores the array,
 * and getCount and getView index into it on demand.
 */
package ttc.mobile.Clases.list_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.R;

public class AdapterRutaSantanderTUS extends BaseAdapter {

    private LineaTUS[] listaLineas;
    private LayoutInflater mInflater;
    private ViewHolder mHolder = null;
    Context c;

    public AdapterRutaSantanderTUS(Context c) {
        this.c = c;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        this.mInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Uses the array length; before setRutas the array is null and zero rows are shown.
     */
    public int getCount() {
        if (listaLineas != null) {
            return listaLineas.length;
        } else {
            return 0;
        }
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a row only when no recycled one is passed in; otherwise the holder is taken from
     * the tag.
     */
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fila_ruta_tus, null);
            // New rows get a minimum height of 40 as converted by Utilidades.convertDpToPixel.
            convertView.setMinimumHeight((int) Utilidades.convertDpToPixel(40,
                    c));
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The view ID is LineaTUS.Id, and the text shown is Nombre.
        convertView.setId(listaLineas[pos].Id);

        mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombre);
        mHolder.Nombre.setText(listaLineas[pos].Nombre);

        mHolder.fondo = (RelativeLayout) convertView
                .findViewById(R.id.relFondo);

        // Even positions get fondo_listview1 and odd ones fondo_listview2.
        if (pos % 2 == 0) {
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
        } else {
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);
        }

        return convertView;
    }

    /**
     * Keeps the caller's array reference, so later writes into it are read the next time getView
     * runs.
     */
    public void setRutas(LineaTUS[] lista) {
        this.listaLineas = lista;
    }

    private final class ViewHolder {
        TextView ID;
        TextView Nombre;
        RelativeLayout fondo;
    }

}
