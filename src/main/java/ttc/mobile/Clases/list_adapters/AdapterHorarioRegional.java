/*
 * Lists bus timetable results between an origin and a destination as rows showing operator and
 * itinerary name, times, service days and price, each with a detail button. The caller supplies
 * the result list through setHorarios and the date string through setFecha. Both are read again
 * when a detail button is pressed, which opens MostrarItinerarioCantabria for that itinerary. Rows
 * alternate two backgrounds by position.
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

import java.util.List;

import ttc.mobile.R;
import ttc.mobile.apiBuses.responses.getHorariosOrigenDestino.GetHorariosOrigenDestino;
import ttc.mobile.controllers.autobus.MostrarItinerarioCantabria;

public class AdapterHorarioRegional extends BaseAdapter {

    private List<GetHorariosOrigenDestino> listaHorarios;
    private String Fecha;

    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound; it is reassigned on every getView call.
     */
    private ViewHolder mHolder = null;

    Context c;

    public AdapterHorarioRegional(Context context) {
        super();
        c = context;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listaHorarios != null ? listaHorarios.size() : 0;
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
            convertView = mInflater.inflate(R.layout.fila_horario_regional, null);
            convertView.setTag(mHolder);
        } else
            mHolder = (ViewHolder) convertView.getTag();

        convertView.setId(pos);

        mHolder.Trayecto = convertView.findViewById(R.id.txtTrayecto);
        // The text has the form "<operator> - <itinerary>", built from the entry's two name
        // fields.
        mHolder.Trayecto.setText(listaHorarios.get(pos).nombreConcesionario + " - " + listaHorarios.get(pos).nombreItinerario);

        mHolder.Horas = convertView.findViewById(R.id.txtHoras);
        // A departure of "00:00" paired with an arrival of "12:00" is shown as "--:--" instead of
        // times. Any other pair is shown as, for example, "08:15 > 09:05".
        if( listaHorarios.get(pos).horaSalida != null && listaHorarios.get(pos).horaSalida.equals("00:00")
                && listaHorarios.get(pos).horaLlegada != null && listaHorarios.get(pos).horaLlegada.equals("12:00"))
            mHolder.Horas.setText("--:--");
        else
            mHolder.Horas.setText(listaHorarios.get(pos).horaSalida + " > " + listaHorarios.get(pos).horaLlegada);

        mHolder.Periodicidad = convertView.findViewById(R.id.txtPeriodicidad);
        mHolder.Periodicidad.setText(listaHorarios.get(pos).diaServicio);

        mHolder.Importe = convertView.findViewById(R.id.txtImporte);
        // A non-empty price gets a euro sign appended, for example "2.60 €"; a null or empty price
        // shows "-".
        if( listaHorarios.get(pos).precio != null && listaHorarios.get(pos).precio.length() > 0)
            mHolder.Importe.setText(listaHorarios.get(pos).precio + " €");
        else
            mHolder.Importe.setText("-");

        mHolder.fondo = convertView.findViewById(R.id.relFondo);
        if (pos % 2 == 0)
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
        else
            mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);

        mHolder.Detalle = convertView.findViewById(R.id.btnDetalle);
        // The listener reads the list entry and Fecha when clicked, not when bound, so it uses
        // whatever setHorarios and setFecha last stored. "REG" is sent as TipoItinerario, together
        // with the itinerary id, the departure time and the date.
        mHolder.Detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itItinerario = new Intent(c, MostrarItinerarioCantabria.class);
                itItinerario.putExtra("TipoItinerario", "REG");
                itItinerario.putExtra("IDItinerario", listaHorarios.get(pos).idItinerario);
                itItinerario.putExtra("HoraSalida", listaHorarios.get(pos).horaSalida);
                itItinerario.putExtra("Fecha", Fecha);
                c.startActivity(itItinerario);
            }});

        // A TextView only animates marquee scrolling while selected, so this lets the route text
        // scroll if the layout sets marquee ellipsizing.
        mHolder.Trayecto.setSelected(true);

        return convertView;
    }

    /**
     * Only stores the list; the caller must refresh the list view to show it.
     */
    public void setHorarios(List<GetHorariosOrigenDestino> listaHorarios) {
        this.listaHorarios = listaHorarios;
    }

    /**
     * The date string sent as the Fecha extra to the detail screen.
     */
    public void setFecha(String fecha) {
        this.Fecha = fecha;
    }

    private final class ViewHolder {
        TextView Trayecto;
        TextView Horas;
        TextView Periodicidad;
        TextView Importe;
        ImageView Detalle;
        RelativeLayout fondo;
    }
}
