/*
 * Lists Route objects as rows of the fila_ruta_tus layout, showing each route's name over an
 * alternating background. setRutas hands over the list, and getCount and getView read from it
 * whenever the list view asks for rows.
 */
package ttc.mobile.Clases.list_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.R;
import ttc.mobile.api.responses.routes.Route;

public class AdapterRouteTUS extends BaseAdapter {

    private List<Route> listaLineas;
    private LayoutInflater mInflater;
    private ViewHolder mHolder = null;
    Context c;

    public AdapterRouteTUS(Context c) {
        this.c = c;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        this.mInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Zero rows until setRutas has supplied a list.
     */
    public int getCount() {
        if (listaLineas != null) {
            return listaLineas.size();
        } else {
            return 0;
        }
    }

    /**
     * The item and its ID are both the position itself.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        // A new row is inflated only when nothing can be recycled; otherwise the holder comes from
        // the tag.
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
        // The row's view ID comes from Route.id, so it follows the route rather than its position.
        convertView.setId(listaLineas.get(pos).id);

        mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombre);
        mHolder.Nombre.setText(listaLineas.get(pos).nombre);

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
     * Stores the reference without copying it.
     */
    public void setRutas(List<Route> lista) {
        this.listaLineas = lista;
    }

    private final class ViewHolder {
        TextView ID;
        TextView Nombre;
        RelativeLayout fondo;
    }

}
