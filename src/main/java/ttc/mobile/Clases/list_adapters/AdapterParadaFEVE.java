/*
 * Lists the stops of a FEVE trip, one row per ParadaFEVE, with a station name, arrival and
 * departure times and a mark column. setParadas supplies the array. getCount gives its length, or
 * 0 while it is null, and getView formats each row from the element at that position. The rows
 * only display data; no listeners are attached.
 */
package ttc.mobile.Clases.list_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ttc.mobile.Clases.feve.ParadaFEVE;
import ttc.mobile.R;

public class AdapterParadaFEVE extends BaseAdapter {

	private ViewHolder mHolder =null;
	Context c;
	private LayoutInflater mInflater;
	private ParadaFEVE listaParadas[]=null;

	public AdapterParadaFEVE(Context contexto) 
	{
		c=contexto;
		mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		int total=0;
		if (listaParadas!=null) total=listaParadas.length;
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
		public TextView Tipo;
		public RelativeLayout fondo;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {

		// A new row gets a holder stored as its tag; a recycled row reuses that holder, and each
		// field is looked up and overwritten below.
		if (convertView == null) {
			mHolder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.fila_parada_feve, null);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		convertView.setId(pos);

		mHolder.Estacion = (TextView) convertView.findViewById(R.id.txtEstacion);
		String parada;
		// TipoParada is parsed into parada2, which the name prefix and the mark column both use; a
		// non-numeric value throws NumberFormatException from getView.
		int parada2=Integer.parseInt(listaParadas[pos].TipoParada);
		
		
		// Only types 10 to 19 get the "(B) " prefix: 12 gives "(B) Name ", while 20 gives "Name ".
		if (parada2>=10 && Integer.parseInt(listaParadas[pos].TipoParada)<20) parada="(B) ";		
		else	parada="";

		mHolder.Estacion.setText(parada+listaParadas[pos].Nombre+" ");

		mHolder.HoraLlegada = (TextView) convertView.findViewById(R.id.txtLlegada);
		mHolder.HoraLlegada.setText(listaParadas[pos].HoraLlegada);

		mHolder.HoraSalida = (TextView) convertView.findViewById(R.id.txtSalida);
		mHolder.HoraSalida.setText(listaParadas[pos].HoraSalida);
		// For middle rows, type 3 shows "○" whatever the duration. Otherwise a DuracionParada
		// equal to the string "0" shows "●", and any other value is shown as text: "2" shows "2",
		// and so does "00", because the test compares strings.
		String aviso="";
		
		
		// The first and last stops show no mark
		if (parada2==3 && pos!=0 && pos!=(listaParadas.length-1)) aviso= "○";
		else if (pos!=0 && pos!=(listaParadas.length-1) && listaParadas[pos].DuracionParada.compareTo("0")==0) 
			aviso= "●";
		else if (pos!=0 && pos!=(listaParadas.length-1)) aviso= listaParadas[pos].DuracionParada;
		
		mHolder.Tipo = (TextView) convertView.findViewById(R.id.txtTipo);
		mHolder.Tipo.setText(aviso);

		mHolder.fondo = (RelativeLayout) convertView.findViewById((R.id.relFondo));
		// Even positions use fondo_listview1 and odd ones fondo_listview2, reapplied because rows
		// are recycled.
		if (pos % 2 == 0) {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
		} else {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);
		}

		// Selection state is what lets a TextView with marquee ellipsizing scroll its text.
		mHolder.Estacion.setSelected(true);

		return convertView;
	}
	public void setParadas(ParadaFEVE[] paradas) {
		listaParadas = paradas; 
	}
}
