/*
 * Shows an array of LineaTUS entries as list rows holding just the name, with backgrounds
 * alternating by row. setRutas stores the array that getCount and getView read, and getView reuses
 * a passed-in row through the holder kept in its tag.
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
import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.R;

public class AdapterRutaTUS extends BaseAdapter {

	private LineaTUS[] listaLineas;
	Context c;

	private LayoutInflater mInflater = null;
	private ViewHolder mHolder = null;

	public AdapterRutaTUS(Context context) {
		this.c = context;
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Zero rows while no array has been set.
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
			convertView = mInflater.inflate(R.layout.fila_ruta_tus, null);

			convertView.setMinimumHeight((int) Utilidades.convertDpToPixel(40,
					c));

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The row's view id is the entry's Id rather than its position.
		convertView.setId(listaLineas[position].Id);

		mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombre);
		mHolder.Nombre.setText(listaLineas[position].Nombre);

		mHolder.fondo = (RelativeLayout) convertView.findViewById(R.id.relFondo);
		// Position 0 gets fondo_listview1, position 1 gets fondo_listview2, and so on alternately.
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
		TextView Nombre;
		RelativeLayout fondo;
	}

	/**
	 * Keeps the array reference as given, so later reads see its current contents.
	 */
	public void setRutas(LineaTUS[] rutas) {
		this.listaLineas = rutas;
	}
}
