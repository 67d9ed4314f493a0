/*
 * Shows an array of RENFE timetable entries as list rows, each with line, departure, arrival and
 * duration text copied unchanged from the entry. The caller stores the array with seHorarios, and
 * getView fills one fila_horario_renfe row per entry, alternating two backgrounds by position.
 */
package ttc.mobile.Clases.list_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ttc.mobile.Clases.renfe.HorarioRENFE;
import ttc.mobile.R;

public class AdapterHorarioRENFE extends BaseAdapter {

    private HorarioRENFE[] listaHorarios;

    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound; it is reassigned on every getView call and stays with its row
     * through the view tag.
     */
    private ViewHolder mHolder = null;

    Context c;

    public AdapterHorarioRENFE(Context context) {
        super();
        c = context;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listaHorarios != null ? listaHorarios.length : 0;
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
            convertView = mInflater.inflate(R.layout.fila_horario_renfe, null);
            convertView.setTag(mHolder);
        } else
            mHolder = (ViewHolder) convertView.getTag();

        // The row id is the list position, not an id taken from the entry.
        convertView.setId(pos);

        mHolder.Linea = convertView.findViewById(R.id.txtLinea);
        mHolder.Linea.setText(listaHorarios[pos].Linea);

        mHolder.HoraLlegada = convertView.findViewById(R.id.txtLlegada);
        mHolder.HoraLlegada.setText(listaHorarios[pos].HoraLlegada);

        mHolder.HoraSalida = convertView.findViewById(R.id.txtSalida);
        mHolder.HoraSalida.setText(listaHorarios[pos].HoraSalida);

        mHolder.Duracion = convertView.findViewById(R.id.txtDuracion);
        mHolder.Duracion.setText(listaHorarios[pos].Duracion);

        mHolder.fondo = convertView.findViewById(R.id.relFondo);
        // Even positions use fondo_listview1 and odd ones fondo_listview2. This is reset on each
        // bind, since a recycled row may come from the other parity.
        if (pos % 2 == 0)
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
        else
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);

        return convertView;
    }

    /**
     * Only stores the array; a null array shows no rows, and nothing here calls
     * notifyDataSetChanged, so the caller must refresh the list for changes to appear.
     */
    public void seHorarios(HorarioRENFE[] listaHorarios) {
        this.listaHorarios = listaHorarios;
    }

    private final class ViewHolder {
        TextView Linea;
        TextView HoraSalida;
        TextView HoraLlegada;
        TextView Duracion;
        RelativeLayout fondo;
    }
}
