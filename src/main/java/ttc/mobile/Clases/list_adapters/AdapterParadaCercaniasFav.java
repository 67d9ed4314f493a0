/*
 * Shows favourite stops held in a ParadaItinerarioCantabria array, each row giving the station
 * name, the route name and a delete button. setParadas supplies the array, getCount returns its
 * length or 0 while it is null, and getView fills each row. The delete button asks for
 * confirmation in an AlertDialog. On "Si" it deletes the favourite through
 * Datos.eliminarFavoritoCercanias, drops the item from the in-memory array with remove, and calls
 * notifyDataSetChanged so the list shrinks. "Cancelar" closes the dialog with no change.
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

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.autobus.ParadaItinerarioCantabria;
import ttc.mobile.Clases.tus.CabeceraParadaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;

public class AdapterParadaCercaniasFav extends BaseAdapter {

	private ViewHolder mHolder =null;
	Context c;
	private LayoutInflater mInflater;
	/**
	 * remove replaces this array with a new one rather than editing it, so the array passed to
	 * setParadas keeps its contents after a deletion.
	 */
	private ParadaItinerarioCantabria lista[]=null;

	public AdapterParadaCercaniasFav(Context contexto) 
	{
		c=contexto;
		mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		int total=0;
		if (lista!=null) total=lista.length;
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
		public TextView Trayecto;
		public ImageView btnDelete;
		public CabeceraParadaTUS cabecera;
		public RelativeLayout fondo;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {

		// New rows get a fresh holder and a minimum height of 40 through
		// Utilidades.convertDpToPixel; recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			mHolder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.fila_parada_cercanias_fav, null);
			int alturaExpandir = (int) Utilidades.convertDpToPixel((float) 40, c);
			convertView.setMinimumHeight(alturaExpandir);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		convertView.setId(pos);

		mHolder.Nombre = (TextView) convertView.findViewById(R.id.txtNombre);
		// Brackets in the station name become parentheses, and a trailing space is added.
		mHolder.Nombre.setText(lista[pos].NombreEstacion.replace('[', '(').replace(']', ')') + " ");
		
		mHolder.Trayecto = (TextView) convertView.findViewById(R.id.txtTrayecto);
		mHolder.Trayecto.setText(lista[pos].NombreItinerario+ " ");
		
		mHolder.fondo = (RelativeLayout) convertView.findViewById(R.id.relFondo);
		
		// Alternating backgrounds are reapplied on each bind, since a recycled row keeps the
		// background from its last position.
		if (pos % 2 == 0) {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview1);
		} else {
			mHolder.fondo.setBackgroundResource(R.drawable.fondo_listview2);
		}

		

		mHolder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
		
		// pos is fixed at this bind; a deletion calls notifyDataSetChanged, which binds the
		// visible rows again and gives each one a listener with its current position.
		mHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				new AlertDialog.Builder(c)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Eliminar favorito")
				.setMessage("¿Desea eliminar la parada de favoritos?")
				.setPositiveButton("Si", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
						// Integer.parseInt on IDItinerario throws NumberFormatException for a
						// non-numeric id, which ends the click before the steps that follow. The
						// stored favourite is deleted first; remove then shortens the array, and
						// only afterwards does notifyDataSetChanged let getCount see the new
						// length.
						Datos.eliminarFavoritoCercanias(1,Integer.parseInt(lista[pos].IDItinerario),lista[pos].Trayecto,lista[pos].Operador,lista[pos].IDParada); 
						remove(lista[pos]);
						notifyDataSetChanged();
						Toast.makeText(c, "Parada eliminada", Toast.LENGTH_SHORT).show();
					}

				})
				
				.setNegativeButton("Cancelar", null)
				.show();
			}
		});
		
		return convertView;
	}
	/**
	 * Copies every element that is not the same object as the argument. The test compares
	 * references, so an equal but distinct element stays. Removing b from [a, b, c] gives [a, c].
	 * An argument that is not in the array leaves the same contents in a new array.
	 */
	private void remove(ParadaItinerarioCantabria paradaItinerarioCantabria) {
		ArrayList<ParadaItinerarioCantabria> lista2 = new ArrayList<ParadaItinerarioCantabria>();
		for (ParadaItinerarioCantabria p:lista)
			if (p!=paradaItinerarioCantabria)
				lista2.add(p);
		lista=lista2.toArray(new ParadaItinerarioCantabria[]{});
		
	}
	/**
	 * Stores the reference; the adapter reads this array until remove swaps it out.
	 */
	public void setParadas(ParadaItinerarioCantabria[] paradas) {

		lista = paradas; 
	}
}
