/*
 * Feeds a ListView with one row per PasoParadaTUS, each a line passing a stop with up to two
 * upcoming buses. setEstimaciones stores the array and getCount reports its length, or 0 while it
 * is unset. getView binds the element at a position to a reused or newly inflated row: the line
 * number on a colour from LineaTUS.getColorLinea, the route name, then minutes and metres for
 * autobuses[0] and autobuses[1]. The setter does not notify the list, so the caller must do so
 * after changing data.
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
import ttc.mobile.Clases.tus.CabeceraParadaTUS;
import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.Clases.tus.PasoParadaTUS;
import ttc.mobile.R;

/**
 * Adaptador para mostrar las lineas que pasan por una parada
 */
public class AdapterEstimacionParadaSantanderTUS extends BaseAdapter {
    private final LayoutInflater mInflater;
    private PasoParadaTUS[] listaEstimaciones;
    Context context;
    /**
     * Holder of the row being bound; it is reassigned on every getView call.
     */
    private ViewHolder mHolder = null;

    public AdapterEstimacionParadaSantanderTUS(Context ctx) {
        context = ctx;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        if (listaEstimaciones != null) return listaEstimaciones.length;
        else return 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuse only checks for null, so every convertView passed back must be a row this adapter
        // inflated, carrying a ViewHolder tag.
        if (convertView == null) {
            //Inflo el custom layout
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fila_estimacion_parada_tus, null);
            convertView.setMinimumHeight((int) Utilidades.convertDpToPixel(40, context));
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The row id comes from the element's own id field, not from the position.
        convertView.setId(listaEstimaciones[position].id);

        // Numero
        mHolder.Numero = (TextView) convertView.findViewById(R.id.txtNumeroLinea);
        mHolder.Numero.setText((listaEstimaciones[position].Linea) + " ");
        // Color.parseColor throws IllegalArgumentException if getColorLinea returns a string it
        // cannot parse.
        mHolder.Numero.setBackgroundColor(Color.parseColor(LineaTUS.getColorLinea(listaEstimaciones[position].Linea)));

        // Nombre
        mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombreDestino);
        mHolder.Nombre.setText(listaEstimaciones[position].Ruta + " ");

        // Minutos 1
        mHolder.Min1 = (TextView) convertView.findViewById(R.id.txtMin1);
        // Fields are cleared first because a recycled row still holds text from its previous
        // element; they stay blank when no estimate exists.
        mHolder.Min1.setText("");

        // Distancia 1
        mHolder.Dist1 = (TextView) convertView.findViewById(R.id.txtDist1);
        mHolder.Dist1.setText("");

        String strLetraAmarilla = "";

        // autobuses needs at least two slots, since index 1 is read below. A null slot or minutos
        // of -1 leaves the pair blank. With minutos 4 and metros 350 the row reads "4 min. " and
        // "350 metros"; with metros 0 the distance stays empty.
        if (listaEstimaciones[position].autobuses[0] != null && listaEstimaciones[position].autobuses[0].minutos != -1) {
            strLetraAmarilla = "";
            strLetraAmarilla += listaEstimaciones[position].autobuses[0].minutos + " min. ";
            mHolder.Min1.setText(strLetraAmarilla);
            strLetraAmarilla = "";
            if (listaEstimaciones[position].autobuses[0].metros > 0)
                strLetraAmarilla += listaEstimaciones[position].autobuses[0].metros + " metros";
            mHolder.Dist1.setText(strLetraAmarilla);
        }

        // Minutos 2
        mHolder.Min2 = (TextView) convertView.findViewById(R.id.txtMin2);
        // The second-bus fields are cleared the same way before the optional fill below.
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
        if (listaEstimaciones[position].autobuses[1] != null && listaEstimaciones[position].autobuses[1].minutos != -1) {
            // Same formatting as the first bus, applied to autobuses[1] and the second pair of
            // fields.
            strLetraAmarilla = "";
            strLetraAmarilla += listaEstimaciones[position].autobuses[1].minutos + " min. ";
            mHolder.Min2.setText(strLetraAmarilla);
            strLetraAmarilla = "";
            if (listaEstimaciones[position].autobuses[1].metros > 0)
                strLetraAmarilla += listaEstimaciones[position].autobuses[1].metros + " metros";
            mHolder.Dist2.setText(strLetraAmarilla);
        }

        return convertView;
    }

    /**
     * Caches row views; they are still looked up again with findViewById on every bind.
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
     * Replaces only the array reference; a null array makes getCount return 0.
     */
    public void setEstimaciones(PasoParadaTUS[] listaEstimaciones) {
        this.listaEstimaciones = listaEstimaciones;
    }

}
