/*
 * Shows an array of Cercanías itineraries as list rows holding only each itinerary's name,
 * alternating two backgrounds by position. The caller stores the array with setItinerarios.
 * getView inflates fila_itinerario_cercanias when there is no row to recycle, and otherwise reuses
 * the holder found in the view tag.
 */
package ttc.mobile.Clases.list_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ttc.mobile.Clases.autobus.ItCercaniasCantabria;
import ttc.mobile.R;

public class AdapterItinerarioCercanias extends BaseAdapter {

    private ItCercaniasCantabria[] lista;

    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound; it is reassigned on every getView call.
     */
    private ViewHolder mHolder = null;

    Context c;

    public AdapterItinerarioCercanias(Context context) {
        super();
        c = context;

        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return lista != null ? lista.length : 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fila_itinerario_cercanias, null);
            convertView.setTag(mHolder);
        } else
            mHolder = (ViewHolder) convertView.getTag();

        // The row id is the list position.
        convertView.setId(pos);


        mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombre);
        // A trailing space is appended to the name before it is shown.
        mHolder.Nombre.setText(lista[pos].Nombre + " ");

        mHolder.fondo = (RelativeLayout) convertView.findViewById(R.id.relFondo);
        // Even positions use fondo_listview1 and odd ones fondo_listview2, set again on every bind
        // for recycled rows.
        if (pos % 2 == 0)
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
        else
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);

        return convertView;
    }

    /**
     * Only stores the array; null means no rows, and the caller must refresh the list to show new
     * data.
     */
    public void setItinerarios(ItCercaniasCantabria[] lista) {
        this.lista = lista;
    }

    private final class ViewHolder {
        TextView ID;
        TextView Numero;
        TextView Nombre;
        RelativeLayout fondo;
    }

}
