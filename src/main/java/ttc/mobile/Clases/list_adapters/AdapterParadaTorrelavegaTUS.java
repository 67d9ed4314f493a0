/*
 * Backs a list of Torrelavega stops, one row per NodoTorrelavega, each with a star button that
 * toggles its favourite state. setParadas supplies the list, and getView binds the stop number,
 * name, alternating background, and a star image chosen from esFavorita. A click flips the state
 * through setFavorita. notifyDataSetChanged then redraws the rows so the star is read again, and a
 * toast reports the change.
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
import ttc.mobile.api.responses.torrelavega.routes.NodoTorrelavega;

public class AdapterParadaTorrelavegaTUS extends BaseAdapter {

	private List<NodoTorrelavega> listaParadas;
	private final LayoutInflater mInflater;
	private ViewHolder mHolder = null;
	Context c;

	public AdapterParadaTorrelavegaTUS(Context c) {
		this.c = c;
		// Cache the LayoutInflate to avoid asking for a new one each time.
		this.mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Zero rows until setParadas has supplied a list.
		if (listaParadas != null) {
			return listaParadas.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fila_parada_tus, null);
			convertView.setMinimumHeight((int) Utilidades.convertDpToPixel(40, c));
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The row's view ID is the stop's id.num, the same number shown in txtID followed by a
		// space.
		convertView.setId(listaParadas.get(pos).id.num);

		mHolder.ID = (TextView) convertView.findViewById(R.id.txtID);
		mHolder.ID.setText(listaParadas.get(pos).id.num + " ");

		mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombre);
		mHolder.Nombre.setText(listaParadas.get(pos).nombre);

		mHolder.fondo = (RelativeLayout) convertView.findViewById(R.id.relFondo);

		if (pos % 2 == 0) {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
		} else {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);
		}

		mHolder.Fav = (ImageView) convertView.findViewById(R.id.btnFav);

		// The star image is set on every bind, because a recycled row may still show another
		// stop's image.
		if (listaParadas.get(pos).esFavorita()) {
			mHolder.Fav.setImageResource(R.drawable.btn_fav_sel);
		} else {
			mHolder.Fav.setImageResource(R.drawable.btn_fav);
		}
		
		//Seleccionar NombreOrigen si no entra en el TextView
		mHolder.Nombre.setSelected(true);

		mHolder.Fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mensaje = "";
				// setFavorita gets the negated current state. Only when it returns true is a
				// message built from the resulting state; otherwise mensaje stays empty and the
				// toast shows no text.
				if (listaParadas.get(pos).setFavorita(!listaParadas.get(pos).esFavorita())) {

					if (listaParadas.get(pos).esFavorita()) {
						mensaje = "Parada " + listaParadas.get(pos).nombre + " añadida a favoritos";
					} else {
						mensaje = "Parada " + listaParadas.get(pos).nombre + " eliminada de favoritos";
					}
				}
				// The redraw runs whether or not setFavorita returned true, so each star is
				// re-read from esFavorita.
				notifyDataSetChanged();
				Toast.makeText(c, mensaje, Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}

	/**
	 * Keeps the caller's list itself; the toggle changes its nodes in place.
	 */
	public void setParadas(List<NodoTorrelavega> lista) {
		this.listaParadas = lista;
	}

	private final class ViewHolder {
		TextView ID;
		TextView Nombre;
		CabeceraParadaTUS cabecera;
		RelativeLayout fondo;
		ImageView Fav;
	}
}
