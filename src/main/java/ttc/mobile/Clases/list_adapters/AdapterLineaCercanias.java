/*
 * Shows an array of Cantabria bus lines as list rows holding only each line's name, alternating
 * two backgrounds by position. The caller stores the array with setLineas, and getView fills one
 * fila_linea_cercanias row per line, reusing a recycled row's holder through its view tag.
 */
package ttc.mobile.Clases.list_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ttc.mobile.Clases.autobus.LineaCantabria;
import ttc.mobile.R;

public class AdapterLineaCercanias extends BaseAdapter {

    private LineaCantabria[] lista;

    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound; it is reassigned on every getView call.
     */
    private ViewHolder mHolder = null;

    Context c;

    public AdapterLineaCercanias(Context context) {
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
            convertView = mInflater.inflate(R.layout.fila_linea_cercanias, null);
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
        // because rows are recycled.
        if (pos % 2 == 0)
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
        else
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);

        return convertView;
    }

    /**
     * Only stores the array; null means no rows, and the caller must refresh the list for the
     * change to appear.
     */
    public void setLineas(LineaCantabria[] lista) {
        this.lista = lista;
    }

    private final class ViewHolder {
        TextView ID;
        TextView Numero;
        TextView Nombre;
        RelativeLayout fondo;
    }

}
