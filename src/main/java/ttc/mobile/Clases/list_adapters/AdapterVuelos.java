/*
 * Shows an array of HorarioAvion flights as list rows with scheduled and estimated times, flight
 * number, status, origin airport and an alternating background. setVuelos stores the array that
 * getCount and getView read; getView recycles a passed-in row through the holder in its tag and
 * fills every label from the flight at that position.
 */
package ttc.mobile.Clases.list_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import ttc.mobile.Clases.vuelos.HorarioAvion;
import ttc.mobile.R;

public class AdapterVuelos extends BaseAdapter {

	private HorarioAvion[] listaVuelos;
	Context c;

	private LayoutInflater mInflater = null;
	private ViewHolder mHolder = null;
	private Date Fecha;
	
	public AdapterVuelos(Context context) {
		this.c = context;
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null array counts as zero rows.
		return (listaVuelos != null) ? listaVuelos.length : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fila_vuelo, null);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		

		// Here the view id is the row position, for example 4 for the fifth flight.
		convertView.setId(position);
		
		mHolder.HoraProgramada = (TextView) convertView.findViewById(R.id.txtHoraProgramada);
		mHolder.HoraProgramada.setText(listaVuelos[position].HoraProgramada);
		
		mHolder.HoraEstimada = (TextView) convertView.findViewById(R.id.txtHoraEstimada);
		// Wraps the estimate in parentheses with a trailing space, so 10:05 is shown as (10:05)
		// followed by a space.
		mHolder.HoraEstimada.setText("("+listaVuelos[position].HoraEstimada+") ");
		
		mHolder.NumVuelo = (TextView) convertView.findViewById(R.id.txtVuelo);
		mHolder.NumVuelo.setText(listaVuelos[position].Vuelo + " ");
		
		mHolder.Estado = (TextView) convertView.findViewById(R.id.txtEstado);
		mHolder.Estado.setText(listaVuelos[position].Estado + " ");
		
		mHolder.fondo = (RelativeLayout) convertView.findViewById(R.id.relFondo);		
		// Even rows take fondo_listview1 and odd rows fondo_listview2.
		if (position % 2 == 0)
			mHolder.fondo.setBackgroundDrawable(c.getResources().getDrawable(
					R.drawable.fondo_listview1));
		else
			mHolder.fondo.setBackgroundDrawable(c.getResources().getDrawable(
					R.drawable.fondo_listview2));
		
		mHolder.Aeropuerto = (TextView) convertView.findViewById(R.id.txtAeropuerto);
		mHolder.Aeropuerto.setText(listaVuelos[position].Origen+" ");
		// A TextView runs a marquee ellipsize only while selected, so selecting it lets a long
		// airport name scroll if the layout uses marquee.
		mHolder.Aeropuerto.setSelected(true);
		
		return convertView;
	}

	private final class ViewHolder {
		TextView HoraProgramada;
		TextView HoraEstimada;
		TextView NumVuelo;
		TextView Estado;
		TextView Aeropuerto;
		RelativeLayout fondo;
	}

	public void setVuelos(HorarioAvion[] horarios) {
		this.listaVuelos = horarios;
	}
}
