/*
 * Lists Santander TUS bus lines as rows, with a coloured badge for the line label and the line
 * name beside it. The caller stores the array with setLineas. getView sets each row's id to the
 * line's Id and paints the badge with the colour string that the line returns.
 */
package ttc.mobile.Clases.list_adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.R;

public class AdapterLineaSantanderTUS extends BaseAdapter {

    private LineaTUS[] listaLineas;

    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound; it is reassigned on every getView call.
     */
    private ViewHolder mHolder = null;

    Context c;

    public AdapterLineaSantanderTUS(Context context) {
        super();
        c = context;

        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listaLineas != null ? listaLineas.length : 0;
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
            convertView = mInflater.inflate(R.layout.fila_linea_tus, null);
            // The 40 dp minimum height is converted to pixels for this screen and set only on
            // inflation, since a recycled row keeps it.
            convertView.setMinimumHeight((int)Utilidades.convertDpToPixel(40, c));

            convertView.setTag(mHolder);
        } else
            mHolder = (ViewHolder) convertView.getTag();
        // The row id is the line's Id field, not its position.
        convertView.setId(listaLineas[pos].Id);

        mHolder.Numero = (TextView) convertView.findViewById(R.id.txtNumeroLinea);
        mHolder.Numero.setText(listaLineas[pos].Label);
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // a string it cannot read.
        mHolder.Numero.setBackgroundColor(Color.parseColor(listaLineas[pos].getColor()));

        mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombre);
        mHolder.Nombre.setText(listaLineas[pos].Nombre + " ");

        mHolder.fondo = (RelativeLayout) convertView.findViewById(R.id.relFondo);
        // Even positions use fondo_listview1 and odd ones fondo_listview2.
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
    public void setLineas(LineaTUS[] lista) {
        this.listaLineas = lista;
    }

    private final class ViewHolder {
        TextView ID;
        TextView Numero;
        TextView Nombre;
        RelativeLayout fondo;
    }
}
