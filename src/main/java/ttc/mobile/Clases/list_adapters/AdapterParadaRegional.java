/*
 * Shows the stops of a regional route, one row per Parada, with the stop name, an optional town,
 * and the arrival and departure times of one chosen timetable entry. setParadas stores both the
 * list and posicionHora, the index into each stop's listaHoras that every row reads, so the two
 * are always set together. getView fills each row inside a try block. hora cuts the clock time out
 * of a timestamp string.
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

import ttc.mobile.R;
import ttc.mobile.apiBuses.responses.Parada;

public class AdapterParadaRegional extends BaseAdapter {

	private ViewHolder mHolder =null;
	Context c;
	private LayoutInflater mInflater;
	private List<Parada> listaParadas;
	/**
	 * Index into each Parada's listaHoras, shared by all rows; it is 0 until setParadas sets it.
	 */
	int posicionHora;

	public AdapterParadaRegional(Context contexto) 
	{
		c=contexto;
		mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		int total=0;
		if (listaParadas!=null) total=listaParadas.size();
		return total;
	}

	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	private final class ViewHolder
	{
		public TextView HoraLlegada;
		public TextView HoraSalida;
		public TextView Estacion;
		public TextView Poblacion;
		public RelativeLayout fondo;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A new row gets a holder stored as its tag; a recycled row reuses that holder.
			mHolder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.fila_parada_regional, null);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		convertView.setId(pos);
		
		
		// Any exception thrown while filling the row, such as a null entry in the list, is caught,
		// and the view is returned with only the fields set before the exception.
		try{

		mHolder.Estacion = (TextView) convertView.findViewById(R.id.txtEstacion);
		mHolder.Estacion.setText(listaParadas.get(pos).nombre+" ");
		
		mHolder.Poblacion = (TextView) convertView.findViewById(R.id.txtPoblacion);
		// A non-empty poblacion is shown in parentheses; an empty or null one hides the field.
		if (listaParadas.get(pos).poblacion!=null && listaParadas.get(pos).poblacion.length()>0)
		{
			mHolder.Poblacion.setText("("+listaParadas.get(pos).poblacion+") ");
			mHolder.Poblacion.setVisibility(View.VISIBLE);
		}		
		else
			mHolder.Poblacion.setVisibility(View.GONE);
		
		mHolder.HoraLlegada = (TextView) convertView.findViewById(R.id.txtLlegada);
		// The first stop shows no arrival and the last no departure. substring(11,16) takes
		// "HH:mm" from a "yyyy-MM-ddTHH:mm:ss" string; a shorter string, or a stop without an
		// entry at posicionHora, leaves the column empty.
		if (listaParadas.get(pos).listaHoras!=null && listaParadas.get(pos).listaHoras.size()>posicionHora && pos>0)
			mHolder.HoraLlegada.setText(hora(listaParadas.get(pos).listaHoras.get(posicionHora).horaLlegada));		
		else mHolder.HoraLlegada.setText("");

		mHolder.HoraSalida = (TextView) convertView.findViewById(R.id.txtSalida);
		// A departure time is never shown on the last row, just as no arrival is shown on the
		// first; with 5 stops, pos 4 has an empty departure column.
		if (listaParadas.get(pos).listaHoras!=null && listaParadas.get(pos).listaHoras.size()>posicionHora && pos<listaParadas.size()-1)
			mHolder.HoraSalida.setText(hora(listaParadas.get(pos).listaHoras.get(posicionHora).horaSalida));
		else
			mHolder.HoraSalida.setText("");
		
		// Both columns become "-" only when they read exactly "12:00" and "00:00" after
		// formatting; any other pair, including "00:00" and "00:00", is shown as it is.
		if (mHolder.HoraLlegada.getText().equals("12:00") && mHolder.HoraSalida.getText().equals("00:00"))
		{
			mHolder.HoraSalida.setText("-");
			mHolder.HoraLlegada.setText("-");
		}
		

		mHolder.fondo = (RelativeLayout) convertView.findViewById((R.id.relFondo));
		// Reapplied on each bind because a recycled row keeps the background from its last
		// position.
		if (pos % 2 == 0) {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
		} else {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);
		}

		
		}catch (Exception e){}
		return convertView;
	}
	
	/**
	 * With "yyyy-MM-ddT08:15:00", characters 11 to 15 give "08:15"; null or a string under 16
	 * characters gives "".
	 */
	private String hora(String fecha) {
		return (fecha != null && fecha.length() >= 16) ? fecha.substring(11, 16) : "";
	}

	/**
	 * A list and an index that do not match leave the time columns empty rather than failing,
	 * because getView checks the size of listaHoras against posicionHora.
	 */
	public void setParadas(List<Parada> paradas, int posicionHora) {
		listaParadas = paradas; 
		this.posicionHora = posicionHora;
	}
}
