/*
 * Lists route nodes from a Nodo list as TUS stop rows, each with a stop number, a name and a
 * favourite star, using the same row layout as AdapterParadaSantanderTUS. The stop number comes
 * from each node's id.num, which is also used as the row's view id. setParadas supplies the list,
 * and getCount returns its size or 0 while it is null. Tapping the star flips the favourite
 * through setFavorita, shows the result in a toast and calls notifyDataSetChanged.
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
import ttc.mobile.api.responses.routes.Nodo;

public class AdapterParadaTUS extends BaseAdapter {

	private ViewHolder mHolder =null;
	private final LayoutInflater mInflater;
	private List<Nodo> listaParadas;
	Context c;

	public AdapterParadaTUS(Context contexto) 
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
		public TextView ID;
		public TextView Nombre;
		public ImageView Fav;
		public CabeceraParadaTUS cabecera;
		public RelativeLayout fondo;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {

		// New rows get a fresh holder and a minimum height of 40 through
		// Utilidades.convertDpToPixel; recycled rows reuse the holder stored as their tag.
		if (convertView == null) {
			mHolder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.fila_parada_tus, null);
			int alturaExpandir = (int) Utilidades.convertDpToPixel((float) 40, c);
			convertView.setMinimumHeight(alturaExpandir);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// id.num is used directly as the view id, so two nodes with the same number share an id.
		convertView.setId(listaParadas.get(pos).id.num);

		mHolder.ID = (TextView) convertView.findViewById(R.id.txtID);
		// The number is shown with a trailing space, for example "42 ".
		mHolder.ID.setText(listaParadas.get(pos).id.num+" ");

		mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombre);
		mHolder.Nombre.setText(listaParadas.get(pos).nombre);

		
		mHolder.fondo = (RelativeLayout) convertView.findViewById(R.id.relFondo);
		// Reapplied on each bind because a recycled row keeps the background from its last
		// position.
		if (pos % 2 == 0) {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
		} else {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);
		}

		mHolder.Fav = (ImageView) convertView.findViewById(R.id.btnFav);
		
		// The star image follows the node's current state each time the row is bound.
		if (listaParadas.get(pos).esFavorita())
			mHolder.Fav.setImageResource(R.drawable.btn_fav_sel);
		else
			mHolder.Fav.setImageResource(R.drawable.btn_fav);

		mHolder.Nombre.setSelected(true);

		// pos is fixed at this bind; notifyDataSetChanged after a toggle binds the visible rows
		// again with new listeners.
		mHolder.Fav.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View arg0) {

				String mensaje = "";

				// If setFavorita returns false the toast is shown with an empty message; otherwise
				// the message reflects the state after the change.
				if (listaParadas.get(pos).setFavorita(!listaParadas.get(pos).esFavorita())) {
					if (listaParadas.get(pos).esFavorita())
						mensaje = "Parada " + listaParadas.get(pos).nombre + " añadida a favoritos";
					else
						mensaje = "Parada " + listaParadas.get(pos).nombre + " eliminada de favoritos";
				}
				notifyDataSetChanged();
				Toast.makeText(c, mensaje, Toast.LENGTH_SHORT).show();
			}


		});

		
		return convertView;
	}
		
	/**
	 * Stores the reference; changes to the list show after the next notifyDataSetChanged or bind.
	 */
	public void setParadas(List<Nodo> paradas) {
		listaParadas = paradas; 
	}
}
