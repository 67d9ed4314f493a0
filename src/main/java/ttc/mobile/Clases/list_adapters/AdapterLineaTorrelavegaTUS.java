/*
 * Lists Torrelavega bus lines, received as API response objects, as rows with the line label in a
 * badge and the line name beside it. The caller stores the list with setLineas. getView gives each
 * row the id ids.orden and paints every badge in the same ctl_secondary colour resource.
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
import ttc.mobile.api.responses.torrelavega.lines.LineTorrelavega;

public class AdapterLineaTorrelavegaTUS extends BaseAdapter {

    private List<LineTorrelavega> listaLineas;

    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound; it is reassigned on every getView call.
     */
    private ViewHolder mHolder = null;

    Context c;

    public AdapterLineaTorrelavegaTUS(Context context) {
        super();
        c = context;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listaLineas != null ? listaLineas.size() : 0;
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
            // The 40 dp minimum height is converted to pixels and set only when a row is inflated,
            // since a recycled row keeps it.
            convertView.setMinimumHeight((int)Utilidades.convertDpToPixel(40, c));
            convertView.setTag(mHolder);
        } else
            mHolder = (ViewHolder) convertView.getTag();
        // The row id is the line's orden value from its ids object, not the list position.
        convertView.setId(listaLineas.get(pos).ids.orden);

        mHolder.Numero = convertView.findViewById(R.id.txtNumeroLinea);
        mHolder.Numero.setText(listaLineas.get(pos).label);
        // Unlike the Santander adapter, which paints each badge in a colour taken from its line,
        // every badge here uses one fixed colour resource.
        mHolder.Numero.setBackgroundColor(c.getColor(R.color.ctl_secondary));

        mHolder.Nombre = convertView.findViewById(R.id.txtNombre);
        mHolder.Nombre.setText(listaLineas.get(pos).nombre + " ");

        mHolder.fondo = convertView.findViewById(R.id.relFondo);
        // Even positions use fondo_listview1 and odd ones fondo_listview2.
        if (pos % 2 == 0)
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
        else
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);

        return convertView;
    }

    /**
     * Only stores the list; null means no rows, and the caller must refresh the list to show it.
     */
    public void setLineas(List<LineTorrelavega> lista) {
        this.listaLineas = lista;
    }

    private final class ViewHolder {
        TextView ID;
        TextView Numero;
        TextView Nombre;
        RelativeLayout fondo;
    }
}
