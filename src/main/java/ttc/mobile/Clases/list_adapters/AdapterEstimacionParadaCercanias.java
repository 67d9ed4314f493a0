/*
 * Feeds a ListView with one row per AutobusCercanias estimate, showing the destination and the
 * minutes and metres to the stop. setEstimaciones stores the array and getCount reports its
 * length, or 0 while it is null. getView inflates or reuses a row and fills it from the element at
 * that position. Rows for buses that have already passed are replaced by an empty View. The setter
 * only stores the reference and does not notify observers, so the caller must refresh the list
 * after changing data.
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
import ttc.mobile.Clases.autobus.AutobusCercanias;
import ttc.mobile.Clases.tus.CabeceraParadaTUS;
import ttc.mobile.R;

/**
 * Adaptador para mostrar las estimaciones de una parada
 */
public class AdapterEstimacionParadaCercanias extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private AutobusCercanias[] listaEstimaciones;
    Context context;
    /**
     * Holder of the row being bound; it is reassigned on every getView call, so it only means
     * something within that call.
     */
    private ViewHolder mHolder = null;

    public AdapterEstimacionParadaCercanias(Context ctx) {
        context = ctx;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        if (listaEstimaciones != null) return listaEstimaciones.length;
        else return 0;
    }

    /**
     * Returns the position itself, not the estimate; callers who want the data must index the
     * array.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    // create a new View for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

        // When haPasado returns true, the row is drawn as a blank, untagged View with no visible
        // content.
        if (listaEstimaciones[position].haPasado()) return new View(context);


        // A recycled convertView may be one of those blank Views, whose tag is null, so the tag
        // check forces a fresh inflate instead of a failing cast to ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            //Inflo el custom layout
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fila_estimacion_parada_cer, null);
            convertView.setMinimumHeight((int) Utilidades.convertDpToPixel(40, context));
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        convertView.setId(position);

        // Nombre
        mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombreDestino);
        mHolder.Nombre.setText((listaEstimaciones[position].Destino) + " ");

        // Minutos 1
        mHolder.Min1 = (TextView) convertView.findViewById(R.id.txtMin1);
        // A dash stays shown whenever the matching value is -1.
        mHolder.Min1.setText("-");

        // Distancia 1
        mHolder.Dist1 = (TextView) convertView.findViewById(R.id.txtDist1);
        mHolder.Dist1.setText("-");

        String strLetraAmarilla = "";

        // Picks singular or plural: 1 gives "1 minuto ", 5 gives "5 minutos ".
        if (listaEstimaciones[position].MinutosParada != -1) {
            strLetraAmarilla = "";
            if (listaEstimaciones[position].MinutosParada == 1)
                strLetraAmarilla += " minuto";
            else
                strLetraAmarilla += " minutos";
            mHolder.Min1.setText(listaEstimaciones[position].MinutosParada + strLetraAmarilla + " ");
        }
        // A known distance of 0 replaces the dash with empty text; 120 gives "120 metros ".
        if (listaEstimaciones[position].MetrosParada != -1) {
            strLetraAmarilla = "";
            if (listaEstimaciones[position].MetrosParada > 0)
                strLetraAmarilla += listaEstimaciones[position].MetrosParada + " metros ";
            mHolder.Dist1.setText(strLetraAmarilla);
        }

        //Gestion del estilo
        mHolder.fondo = (RelativeLayout) convertView.findViewById(R.id.relFondo);
        // Even positions use fondo_listview2 and odd positions use fondo_listview1.
        if (position % 2 == 0)
            mHolder.fondo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fondo_listview2));
        else
            mHolder.fondo.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fondo_listview1));

        return convertView;
    }

    /**
     * Caches row views. Here only Nombre, Min1, Dist1 and fondo are filled, and each one is looked
     * up again with findViewById on every bind.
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

    public void setEstimaciones(AutobusCercanias[] listaEstimaciones) {
        this.listaEstimaciones = listaEstimaciones;
    }

}
