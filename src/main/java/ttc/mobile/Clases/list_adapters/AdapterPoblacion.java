/*
 * Shows a list of population names, one row per GetPoblaciones. setPoblaciones supplies the list,
 * and getView binds only the name and an alternating background, with no fixed minimum row height.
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

import ttc.mobile.R;
import ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa.GetPoblaciones;

public class AdapterPoblacion extends BaseAdapter {

    private List<GetPoblaciones> lista;
    private LayoutInflater mInflater;
    private ViewHolder mHolder = null;
    Context c;

    public AdapterPoblacion(Context c) {
        this.c = c;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        this.mInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Zero rows until setPoblaciones has been called.
     */
    public int getCount() {
        if (lista != null) {
            return lista.size();
        } else {
            return 0;
        }
    }

    /**
     * Both the item and its ID are the position itself.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        // Recycled rows carry their holder as the tag; new rows are inflated and tagged here.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fila_poblacion, null);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The row ID is the position, not a field of the data, so it changes whenever the list
        // order changes.
        convertView.setId(pos);

        mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombre);
        mHolder.Nombre.setText(lista.get(pos).nombre);

        mHolder.fondo = (RelativeLayout) convertView
                .findViewById(R.id.relFondo);

        // The alternation is the reverse of the other adapters: even positions get fondo_listview2
        // and odd ones fondo_listview1.
        if (pos % 2 == 0) {
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);
        } else {
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
        }

        return convertView;
    }

    /**
     * Stores the reference only; the list view sees new data once it asks for rows again.
     */
    public void setPoblaciones(List<GetPoblaciones> lista) {
        this.lista = lista;
    }

    private final class ViewHolder {
        TextView ID;
        TextView Nombre;
        RelativeLayout fondo;
        TextView Numero;
    }

}
