/*
 * Backs a list of saved favourite stops, one row per Favorito. setParadas hands over the list, and
 * the list view pulls rows through getCount and getView. Each row shows the stop ID, its name, a
 * place label picked from Tipo, and a delete button. Confirming the delete dialog removes the
 * favourite through Datos.eliminarFavorito, drops it from the adapter's own list with remove, and
 * calls notifyDataSetChanged so the rows are rebuilt from the shorter list.
 */
package ttc.mobile.Clases.list_adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ttc.mobile.Clases.Favorito;
import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;

public class AdapterParadaTUSFav extends BaseAdapter {

	/**
	 * Null until setParadas is called. After a deletion it points to the fixed-size list built by
	 * remove, no longer to the caller's list.
	 */
	private List<Favorito> listaParadas;
	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call, so it only describes the row being bound in that call.
	 */
	private ViewHolder mHolder = null;
	Context c;

	public AdapterParadaTUSFav(Context c) {
		this.c = c;
		// Cache the LayoutInflate to avoid asking for a new one each time.
		this.mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Reports zero while no list has been set, so the view can be attached before data arrives.
	 */
	public int getCount() {
		if (listaParadas != null) {
			return listaParadas.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the position itself, so callers get an Integer equal to i rather than the Favorito.
	 */
	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	/**
	 * Compares by reference, so every occurrence of that exact instance is dropped, while equal
	 * but distinct objects stay. Arrays.asList gives a list that cannot grow or shrink, which is
	 * why each removal builds a fresh list.
	 */
	private void remove(Favorito nodo) {
		ArrayList<Favorito> lista = new ArrayList<Favorito>();
		for (int i = 0; i < listaParadas.size(); i++) {
			if (listaParadas.get(i) != nodo)
				lista.add(listaParadas.get(i));
		}
		listaParadas = Arrays.asList(lista.toArray(new Favorito[lista.size()]));
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so one is inflated and its holder
		// is stored as the tag. Otherwise the holder is taken back from the tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fila_parada_tus_fav, null);
			convertView.setMinimumHeight((int) Utilidades.convertDpToPixel(50, c));
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		convertView.setId(listaParadas.get(pos).IDOrigen);

		mHolder.ID = (TextView) convertView.findViewById(R.id.txtID);
		mHolder.ID.setText(String.valueOf(listaParadas.get(pos).IDOrigen));

		mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombre);
		mHolder.Nombre.setText(listaParadas.get(pos).NombreOrigen + " ");

		mHolder.Itinerario = (TextView) convertView.findViewById(R.id.txtTrayecto);

		// Tipo values 1 to 5 pick a fixed place name, and any other value is shown as its number.
		// For example, Tipo 3 shows Camargo and Tipo 7 shows 7.
		int IDLinea = listaParadas.get(pos).Tipo;
		if (IDLinea == 1) {
			mHolder.Itinerario.setText("Santander");
		} else if (IDLinea == 2) {
			mHolder.Itinerario.setText("Torrelavega");
		} else if (IDLinea == 3) {
			mHolder.Itinerario.setText("Camargo");
		} else if (IDLinea == 4) {
			mHolder.Itinerario.setText("Astillero");
		} else if (IDLinea == 5) {
			mHolder.Itinerario.setText("Bezana");
		} else {
			mHolder.Itinerario.setText(IDLinea + "");
		}

		mHolder.fondo = (RelativeLayout) convertView.findViewById(R.id.relFondo);

		// Even positions get fondo_listview1 and odd ones fondo_listview2, so row backgrounds
		// alternate.
		if (pos % 2 == 0) {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
		} else {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);
		}

		mHolder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
		
		//Seleccionar NombreOrigen si no entra en el TextView
		mHolder.Nombre.setSelected(true);

		mHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(c).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Eliminar favorito")
						.setMessage("¿Desea eliminar la parada de favoritos?")
						.setPositiveButton("Si", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// pos is captured when the row is bound. The stored favourite is
								// deleted first, then the same object is dropped locally before
								// the redraw.
								Datos.eliminarFavorito(listaParadas.get(pos));
								remove(listaParadas.get(pos));
								notifyDataSetChanged();
								Toast.makeText(c, "Parada eliminada", Toast.LENGTH_SHORT).show();
							}
						}).setNegativeButton("Cancelar", null).show();

			}
		});
		return convertView;
	}

	/**
	 * Keeps the reference as given, without copying it or notifying observers.
	 */
	public void setParadas(List<Favorito> lista) {
		this.listaParadas = lista;
	}

	private final class ViewHolder {
		TextView ID;
		TextView Nombre;
		RelativeLayout fondo;
		TextView Itinerario;
		ImageView btnDelete;
	}
}
