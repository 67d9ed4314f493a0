/*
 * Feeds a ListView with one row per Estimation for a stop: the line number on its colour, the
 * first vehicle's destination, and minutes and metres for vhFirst and vhSecond. setEstimaciones
 * stores the list, and getCount returns its size, or 0 when it is null or empty. getView binds a
 * position onto a reused or freshly inflated row, clearing each field before filling it. Minute
 * text here has no trailing space. The setter does not notify the list, so the caller must refresh
 * it.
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

import java.util.List;

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.tus.CabeceraParadaTUS;
import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.R;
import ttc.mobile.api.responses.nodes.getEstimationByNode.Estimation;

/**
 * Adaptador para mostrar las lineas que pasan por una parada
 */
public class AdapterEstimacionParadaTorrelavegaTUS extends BaseAdapter {
    private final LayoutInflater mInflater;
    private List<Estimation> listaEstimaciones;
    Context context;
    /**
     * Holder of the row being bound; it is reassigned on every getView call.
     */
    private ViewHolder mHolder = null;

    public AdapterEstimacionParadaTorrelavegaTUS(Context ctx) {
        context = ctx;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // A null list and an empty list both give 0 rows.
        if (listaEstimaciones != null && listaEstimaciones.size() > 0) return listaEstimaciones.size();
        else return 0;
    }

    /**
     * Returns the position, not the Estimation; callers must index the list themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuse only checks for null, so every convertView passed back must carry this adapter's
        // ViewHolder tag.
        if (convertView == null) {
            //Inflo el custom layout
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fila_estimacion_parada_tus, null);
            convertView.setMinimumHeight((int) Utilidades.convertDpToPixel(40, context));
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Every row gets id 1, so the view id does not identify the estimate; getItemId still
        // returns the position.
        convertView.setId(1);

        // Linea
        mHolder.Numero = (TextView) convertView.findViewById(R.id.txtNumeroLinea);
        // The line text gets a trailing space, and the same line value picks the badge colour;
        // Color.parseColor throws IllegalArgumentException on an unparsable colour string.
        mHolder.Numero.setText((listaEstimaciones.get(position).line) + " ");
        mHolder.Numero.setBackgroundColor(Color.parseColor(LineaTUS.getColorLinea(listaEstimaciones.get(position).line)));

        // Nombre
        mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombreDestino);
        // The destination comes from the first vehicle; with no first vehicle the name is blank.
        mHolder.Nombre.setText(listaEstimaciones.get(position).vhFirst != null ? listaEstimaciones.get(position).vhFirst.destino + " " : "");

        // Minutos 1
        mHolder.Min1 = (TextView) convertView.findViewById(R.id.txtMin1);
        // Cleared first because a recycled row keeps its earlier text; it stays blank without an
        // estimate.
        mHolder.Min1.setText("");

        // Distancia 1
        mHolder.Dist1 = (TextView) convertView.findViewById(R.id.txtDist1);
        mHolder.Dist1.setText("");

        String strLetraAmarilla = "";

        // A missing first vehicle or seconds of -1 leaves the pair blank. Minutes are seconds
        // divided by 60, so 300 seconds shows "5 min." with no trailing space; meters of 0 leaves
        // the distance empty.
        if (listaEstimaciones.get(position).vhFirst != null && listaEstimaciones.get(position).vhFirst.seconds != -1) {
            strLetraAmarilla = "";
            strLetraAmarilla += listaEstimaciones.get(position).vhFirst.seconds / 60 + " min.";
            mHolder.Min1.setText(strLetraAmarilla);
            strLetraAmarilla = "";
            if (listaEstimaciones.get(position).vhFirst.meters > 0)
                strLetraAmarilla += listaEstimaciones.get(position).vhFirst.meters + " metros";
            mHolder.Dist1.setText(strLetraAmarilla);
        }

        // Minutos 2
        mHolder.Min2 = (TextView) convertView.findViewById(R.id.txtMin2);
        // The second-vehicle fields are cleared before the optional fill below.
        mHolder.Min2.setText("");

        // Distancia 2
        mHolder.Dist2 = (TextView) convertView.findViewById(R.id.txtDist2);
        mHolder.Dist2.setText("");

        //Gestion del estilo
        mHolder.fondo = (RelativeLayout) convertView.findViewById(R.id.relFondo);
        // Backgrounds alternate: even positions use fondo_listview1, odd positions
        // fondo_listview2.
        if (position % 2 == 0)
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
        else
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);

        // Autobus 2
        if (listaEstimaciones.get(position).vhSecond != null && listaEstimaciones.get(position).vhSecond.seconds != -1) {
            // Same conversion and format as the first vehicle, applied to vhSecond and the second
            // pair of fields.
            strLetraAmarilla = "";
            strLetraAmarilla += listaEstimaciones.get(position).vhSecond.seconds / 60 + " min.";
            mHolder.Min2.setText(strLetraAmarilla);
            strLetraAmarilla = "";
            if (listaEstimaciones.get(position).vhSecond.meters > 0)
                strLetraAmarilla += listaEstimaciones.get(position).vhSecond.meters + " metros";
            mHolder.Dist2.setText(strLetraAmarilla);
        }


        return convertView;
    }

    /**
     * Caches row views; each view is still looked up again with findViewById on every bind.
     */
    private final class ViewHolder {
        CabeceraParadaTUS cabecera;
        TextView Numero;
        TextView Nombre;
        TextView Min1;
        TextView Min2;
        TextView Dist1;
        TextView Dist2;
        RelativeLayout fondo;
        TextView ID;
    }

    /**
     * Stores only the reference; a null or empty list makes getCount return 0.
     */
    public void setEstimaciones(List<Estimation> listaEstimaciones) {
        this.listaEstimaciones = listaEstimaciones;
    }

}
