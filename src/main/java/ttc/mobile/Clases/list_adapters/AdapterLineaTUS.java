/*
 * Shows an array of LineaTUS lines as list rows, each with the line's label on the line's own
 * colour, its name, and a background that alternates between two drawables. setLineas stores the
 * array that getCount and getView read, and getView recycles a passed-in row through the holder
 * kept in its tag.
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
import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.R;

public class AdapterLineaTUS extends BaseAdapter {

	private LineaTUS[] listaLineas;
	Context c;

	private LayoutInflater mInflater = null;
	private ViewHolder mHolder = null;

	public AdapterLineaTUS(Context context) {
		this.c = context;
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null array counts as zero rows, so the list stays empty until setLineas supplies data.
		return (listaLineas != null) ? listaLineas.length : 0;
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
			convertView = mInflater.inflate(R.layout.fila_linea_tus, null);

			convertView.setMinimumHeight((int) Utilidades.convertDpToPixel(40,
					c));

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The row's view id is the line's Id, not its position.
		convertView.setId(listaLineas[position].Id);

		mHolder.Numero = (TextView) convertView.findViewById(R.id.txtNumeroLinea);
		mHolder.Numero.setText(listaLineas[position].Label);
		// Color.parseColor accepts strings such as #RRGGBB and throws IllegalArgumentException on
		// anything it cannot parse.
		mHolder.Numero.setBackgroundColor(Color.parseColor(listaLineas[position].getColor()));
		
		mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombre);
		mHolder.Nombre.setText(listaLineas[position].Nombre + " ");

		mHolder.fondo = (RelativeLayout) convertView.findViewById(R.id.relFondo);
		// Even positions get fondo_listview1 and odd ones fondo_listview2, so rows 0, 2 and 4
		// share one look.
		if (position % 2 == 0)
			mHolder.fondo.setBackgroundDrawable(c.getResources().getDrawable(
					R.drawable.fondo_listview1));
		else
			mHolder.fondo.setBackgroundDrawable(c.getResources().getDrawable(
					R.drawable.fondo_listview2));

		return convertView;
	}

	private final class ViewHolder {
		TextView ID;
		TextView Numero;
		TextView Nombre;
		RelativeLayout fondo;
	}

	public void setLineas(LineaTUS[] lineas) {
		this.listaLineas = lineas;
	}
}
