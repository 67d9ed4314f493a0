/*
 * Feeds Busqueda entries to a list view: setData hands over the list, getCount reports its size,
 * and getView fills each row from the entry at the same position.
 */
package ttc.mobile.Clases.list_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ttc.mobile.Clases.Busqueda;
import ttc.mobile.R;

/**
 * Rows of the recent searches dialog: origin and destination names. Row i is list entry i.
 */
public class AdapterSelector extends BaseAdapter {

	private ArrayList<Busqueda> lista;
	private LayoutInflater mInflater;

	public AdapterSelector(Context c) {
		this.mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Zero rows until setData receives a non-null list, so the adapter can be attached before
		// the data arrives.
		return lista != null ? lista.size() : 0;
	}

	public Object getItem(int i) {
		return lista.get(i);
	}

	/**
	 * The position doubles as the id, so an id follows the row's place rather than its search.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only its two texts are overwritten.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.fila_selector, parent, false);
		((TextView) convertView.findViewById(R.id.lblOrigen)).setText(lista.get(pos).NombreOrigen);
		((TextView) convertView.findViewById(R.id.lblDestino)).setText(lista.get(pos).NombreDestino);
		return convertView;
	}

	/**
	 * Keeps the caller's list reference; setData does not call notifyDataSetChanged, so rows
	 * already on screen stay as they were until that is called.
	 */
	public void setData(ArrayList<Busqueda> lista) {
		this.lista = lista;
	}
}
