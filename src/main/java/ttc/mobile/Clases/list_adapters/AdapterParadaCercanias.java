/*
 * Binds a list of Parada objects into ListView rows that show a stop name and a favourite star.
 * The owner calls setParadas before the list draws. getCount reads the list size, or returns 0
 * while no list is set, and getView fills each new or recycled row from the item at that position.
 * Tapping the star flips the item's favourite state through setFavorita, shows a toast and calls
 * notifyDataSetChanged so every visible row is bound again with the matching icon. getItem and
 * getItemId both return the position, not the Parada.
 */
package ttc.mobile.Clases.list_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.tus.CabeceraParadaTUS;
import ttc.mobile.R;
import ttc.mobile.apiBuses.responses.Parada;

public class AdapterParadaCercanias extends BaseAdapter {

	/**
	 * Holder of the row currently being bound; getView reassigns it on every call, so it refers to
	 * the current row only while getView runs.
	 */
	private ViewHolder mHolder =null;
	Context c;
	private LayoutInflater mInflater;
	private List<Parada> lista;

	public AdapterParadaCercanias(Context contexto) 
	{
		c=contexto;
		mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		int total=0;
		if (lista!=null) total=lista.size();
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
		public TextView ID;
		public TextView Nombre;
		public ImageView Fav;
		public CabeceraParadaTUS cabecera;
		public RelativeLayout fondo;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {

		// A new row gets a fresh holder stored as its tag and a minimum height of 40 passed
		// through Utilidades.convertDpToPixel; a recycled row takes back the holder and height it
		// got when it was inflated.
		if (convertView == null) {
			mHolder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.fila_parada_cercanias, null);
			int alturaExpandir = (int) Utilidades.convertDpToPixel((float) 40, c);
			convertView.setMinimumHeight(alturaExpandir);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The row id is simply the list position.
		convertView.setId(pos);

		mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombre);
		// Square brackets in the name become parentheses and a space is appended, so "Centro [A]"
		// is shown as "Centro (A) ".
		mHolder.Nombre.setText(lista.get(pos).nombre.replace('[', '(').replace(']', ')') + " ");
		
		mHolder.Fav = (ImageView) convertView.findViewById(R.id.btnFav);
		mHolder.fondo = (RelativeLayout) convertView.findViewById((R.id.relFondo));
		
		
		// Set on every bind because a recycled row may come from a position of the other parity.
		if (pos % 2 == 0) {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
		} else {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);
		}

		if (lista.get(pos).esFavorita())
			mHolder.Fav.setImageResource(R.drawable.btn_fav_sel);
		else
			mHolder.Fav.setImageResource(R.drawable.btn_fav);

		mHolder.Nombre.setSelected(true);
		
		mHolder.Fav.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View arg0) {

				String mensaje = "";

				// The boolean from setFavorita gates the message: when it is false the toast text
				// stays empty, and when it is true the text follows the state read back after the
				// change.
				if (lista.get(pos).setFavorita(!lista.get(pos).esFavorita())) {
					if (lista.get(pos).esFavorita())
						mensaje = "Parada " + lista.get(pos).nombre.replace('[', '(').replace(']', ')') + " añadida a favoritos";
					else
						mensaje = "Parada " + lista.get(pos).nombre.replace('[', '(').replace(']', ')') + " eliminada de favoritos";
				}
				// Binding the rows again makes getView pick the star image that matches the new
				// favourite state.
				notifyDataSetChanged();
				Toast.makeText(c, mensaje, Toast.LENGTH_SHORT).show();
			}


		});
		
		return convertView;
	}
	/**
	 * Only stores the reference, so later changes to the same list appear on the next bind.
	 */
	public void setParadas(List<Parada> paradas) {

		lista = paradas; 
	}
}
