/*
 * Binds an array of FEVE timetable entries for one travel date to list rows. Direct trains use a
 * plain row layout, and entries that carry a transfer train id use a second layout with a transfer
 * section. The caller stores the entries and the date with seHorarios. getView then fills in the
 * times, turns the duration text into hours and minutes, works out the wait at the transfer
 * station from its two clock times, and wires stop buttons that open MostrarParadasFEVE. The
 * single mHolder field is reassigned on every getView call and is tied to its row through the view
 * tag.
 */
package ttc.mobile.Clases.list_adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

import ttc.mobile.Clases.feve.HorarioFEVE;
import ttc.mobile.R;
import ttc.mobile.controllers.feve.MostrarParadasFEVE;

public class AdapterHorarioFEVE extends BaseAdapter {

    /**
     * Entries shown, one per row; until seHorarios is called this is null, which getCount reports
     * as zero rows.
     */
    private HorarioFEVE[] listaHorarios;
    /**
     * Travel date passed to the stops screen by both the origin and the transfer stop buttons.
     */
    private Date Fecha;

    private LayoutInflater mInflater;
    /**
     * Holder of the row currently being bound; it is overwritten on each getView call, so it only
     * has meaning inside that call.
     */
    private ViewHolder mHolder = null;

    Context c;

    public AdapterHorarioFEVE(Context context) {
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

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the layout choice in getView and stay below getViewTypeCount: 1 for a
        // transfer row, 0 for a direct one. IDTrenTransbordo must be non-null, and an empty string
        // marks a direct train.
        return listaHorarios[position].IDTrenTransbordo.length() > 0 ? 1 : 0;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            // The layout is chosen only when a row is first inflated; getItemViewType makes a
            // recycled convertView one of the same layout.
            if(listaHorarios[pos].IDTrenTransbordo.length() > 0)
                convertView = mInflater.inflate(R.layout.fila_horario_feve_trans, null);
            else
                convertView = mInflater.inflate(R.layout.fila_horario_feve, null);
            convertView.setTag(mHolder);
        } else
            mHolder = (ViewHolder) convertView.getTag();

        // These final copies are captured by the click listeners, so a row's buttons keep the
        // train and date it had when it was bound.
        final String idTren = listaHorarios[pos].IDTrenOrigen;
        final Date date = Fecha;
        // The row id is the origin train id parsed as an int, so a non-numeric id throws
        // NumberFormatException here.
        convertView.setId(Integer.parseInt(listaHorarios[pos].IDTrenOrigen));


        mHolder.HoraLlegada = convertView.findViewById(R.id.txtLlegada);
        mHolder.HoraLlegada.setText(listaHorarios[pos].HoraLlegadaDestino);

        mHolder.HoraSalida = convertView.findViewById(R.id.txtSalida);
        mHolder.HoraSalida.setText(listaHorarios[pos].HoraSalidaOrigen);
        String duracion;
        try {
            // Expects "HH:MM" text; for example "00:45" gives "45min." and "01:30" gives "1h
            // 30min.". A string that is too short or not numeric falls into the catch and is shown
            // as it came.
            if(listaHorarios[pos].DuracionViaje.contains("00:"))
                duracion = Integer.parseInt(listaHorarios[pos].DuracionViaje.substring(3,5)) + "min.";
            else {
                duracion = Integer.parseInt(listaHorarios[pos].DuracionViaje.substring(0, 2)) + "h ";
                duracion += Integer.parseInt(listaHorarios[pos].DuracionViaje.substring(3, 5)) + "min.";
            }
        } catch (Exception ignored){
            duracion = listaHorarios[pos].DuracionViaje;
        }
        mHolder.Duracion = convertView.findViewById(R.id.txtDuracion);
        mHolder.Duracion.setText(duracion);


        mHolder.btnParadas = convertView.findViewById(R.id.btnParadas);
        // Opens the stop list for the origin train; the Date is passed as a Serializable extra.
        mHolder.btnParadas.setOnClickListener(v -> {
            Intent itParadas = new Intent(c, MostrarParadasFEVE.class);
            itParadas.putExtra("IDTren", idTren);
            itParadas.putExtra("Fecha", date);
            c.startActivity(itParadas);
        });

        if(listaHorarios[pos].IDTrenTransbordo.length() > 0){
            mHolder.HoraLlegadaTransbordo = convertView.findViewById(R.id.txtLlegadaTrans);
            if(mHolder != null && mHolder.HoraLlegada != null)
                mHolder.HoraLlegadaTransbordo.setText(listaHorarios[pos].HoraLlegadaTransbordo);

            mHolder.HoraSalidaTransbordo = convertView.findViewById(R.id.txtSalidaTrans);
            mHolder.HoraSalidaTransbordo.setText(listaHorarios[pos].HoraSalidaTransbordo);

            mHolder.EstacionTransbordo = convertView.findViewById(R.id.txtEstacionTrans);
            mHolder.EstacionTransbordo.setText(listaHorarios[pos].EstacionTransbordo + " ");

            // This text is shown unchanged if either transfer time fails to parse.
            String duracionTrans = "-) ";
            try {
                int HoraLlegTrans = Integer.parseInt(listaHorarios[pos].HoraLlegadaTransbordo.substring(0, 2));
                int MinLlegTrans = Integer.parseInt(listaHorarios[pos].HoraLlegadaTransbordo.substring(3, 5));
                int HoraSaliTrans = Integer.parseInt(listaHorarios[pos].HoraSalidaTransbordo.substring(0, 2));
                int MinSaliTrans = Integer.parseInt(listaHorarios[pos].HoraSalidaTransbordo.substring(3, 5));
                // Both times become minutes since midnight, and a negative gap means the
                // connecting train leaves after midnight, so a day is added. For example, arrival
                // 23:50 and departure 00:10 give 10 - 1430 = -1420, plus 1440 = 20, shown as "
                // (Transbordo 20min)". Arrival 10:15 and departure 11:40 give 85, shown as "
                // (Transbordo 1h 25min)", since hours appear only when there is at least one full
                // hour.
                int mins = (HoraSaliTrans * 60 + MinSaliTrans) - (HoraLlegTrans * 60 + MinLlegTrans);
                if (mins < 0)
                    mins += 24 * 60;
                duracionTrans = (mins / 60) >= 1 ? " (Transbordo " + String.format(Locale.getDefault(), "%d", (mins / 60)) + "h " : " (Transbordo ";
                duracionTrans += String.format(Locale.getDefault(), "%d", (mins % 60)) + "min)";
            } catch (Exception ignored) {
            }
            if(duracionTrans.length() > 0){
                mHolder.DuracionTransbordo = convertView.findViewById(R.id.txtDuracionTransbordo);
                mHolder.DuracionTransbordo.setText(duracionTrans);
            }

            final String idTrenTrans = listaHorarios[pos].IDTrenTransbordo;

            // The transfer section alternates backgrounds by the same even/odd rule as the main
            // row.
            mHolder.fondoTrans = convertView.findViewById(R.id.relTransbordo);
            if (pos % 2 == 0)
                mHolder.fondoTrans.setBackgroundResource(R.drawable.fondo_listview1);
            else
                mHolder.fondoTrans.setBackgroundResource(R.drawable.fondo_listview2);

            mHolder.btnParadasTransbordo = convertView.findViewById(R.id.btnParadasTrans);
            // Works like the origin button, but opens the stops of the connecting train.
            mHolder.btnParadasTransbordo.setOnClickListener(v -> {
                Intent itParadas = new Intent(c, MostrarParadasFEVE.class);
                itParadas.putExtra("IDTren", idTrenTrans);
                itParadas.putExtra("Fecha", date);
                c.startActivity(itParadas);
            });
        }

        mHolder.fondo = convertView.findViewById(R.id.relFondo);
        // Even positions get fondo_listview1 and odd ones fondo_listview2. The background is set
        // on every bind because a recycled row may last have shown the other parity.
        if (pos % 2 == 0)
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
        else
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);

        return convertView;
    }

    /**
     * Only stores the references; nothing here calls notifyDataSetChanged, so the caller must
     * refresh the list for new data to appear.
     */
    public void seHorarios(HorarioFEVE[] listaHorarios, Date fecha) {
        this.listaHorarios = listaHorarios;
        this.Fecha = fecha;
    }

    /**
     * Holds the views of both layouts; the transfer fields are filled only for transfer rows.
     */
    private final class ViewHolder {
        TextView HoraSalida;
        TextView HoraLlegada;
        TextView Duracion;
        TextView EstacionTransbordo;
        TextView HoraSalidaTransbordo;
        TextView HoraLlegadaTransbordo;
        TextView DuracionTransbordo;
        ImageView btnParadas;
        ImageView btnParadasTransbordo;
        RelativeLayout fondo;
        RelativeLayout fondoTrans;
    }
}
