/*
 * Loads the saved favourite stops on a background thread each time the activity resumes and shows
 * them in two lists. The first list merges the bus favourites from groups 1 to 5, each tagged with
 * its group number; the second holds one array of ParadaItinerarioCantabria favourites.
 * buscarFavoritos fills the instance fields ending in "Cargados", and mostrarFavoritos copies them
 * on the UI thread into the static fields read by the static click listeners. A tap turns the
 * entry into the selection object an estimate screen reads from Datos and then starts that screen.
 * The static cancel flag, set from the loading dialog, stops the results from being shown.
 */
package ttc.mobile.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ttc.mobile.Clases.Favorito;
import ttc.mobile.Clases.autobus.ItinerarioCercaniasCantabria;
import ttc.mobile.Clases.autobus.LineaCantabria;
import ttc.mobile.Clases.autobus.ParadaItinerarioCantabria;
import ttc.mobile.Clases.list_adapters.AdapterParadaCercaniasFav;
import ttc.mobile.Clases.list_adapters.AdapterParadaTUSFav;
import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.api.responses.routes.IdNodo;
import ttc.mobile.api.responses.routes.Nodo;
import ttc.mobile.api.responses.torrelavega.routes.NodoTorrelavega;
import ttc.mobile.controllers.autobus.EstimacionParadaCer;
import ttc.mobile.controllers.tus.EstimacionParadaSantanderTUS;
import ttc.mobile.controllers.tus.EstimacionParadaTUS;
import ttc.mobile.controllers.tus.EstimacionParadaTorrelavegaTUS;

public class Favoritos extends Activity {

	/**
	 * Static, so Cancelar and mostrarFavoritos always dismiss the dialog built by the most recent
	 * onCreate.
	 */
	static Dialog MensajeCarga;

	/**
	 * Static listener that reads the static favoritosTus, so pos indexes the list most recently
	 * published by mostrarFavoritos, which is the list given to the adapter.
	 */
	private static final OnItemClickListener favoritaSelectTus = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
			// The row's context is the hosting activity; the Activity casts below rely on that to
			// call startActivityForResult.
			Context context = view.getContext();
			if (favoritosTus != null) {
				ParadaTUS parada = new ParadaTUS();
				parada.NombreParada = favoritosTus.get(pos).NombreOrigen;
				// The id is turned into text here and parsed back to an int in branches 2 to 5.
				parada.NParada = favoritosTus.get(pos).IDOrigen + "";
				parada.favorito = favoritosTus.get(pos);
				// Tipo was stamped by buscarFavoritos from the Datos.getFavoritos group number. A
				// value outside 1 to 5 matches no branch, so nothing starts.
				int tipo = favoritosTus.get(pos).Tipo;
				if (tipo == 1) {
					// Type 1 hands over the ParadaTUS as it is; types 2 to 5 rebuild it as a node
					// object.
					Datos.ParadaTUSSeleccionada = parada;
					Intent intent = new Intent(context,
							EstimacionParadaSantanderTUS.class);
					((Activity) context).startActivityForResult(intent, 0);
				} else if (tipo == 2) {
					NodoTorrelavega nodoTorrelavega = new NodoTorrelavega();
					nodoTorrelavega.nombre = parada.NombreParada;
					nodoTorrelavega.id = new IdNodo();
					// Only the type 2 node gets id._tipo set, here to 1.
					nodoTorrelavega.id._tipo = 1;
					nodoTorrelavega.id.num = Integer.parseInt(parada.NParada);
					nodoTorrelavega.favorito = parada.favorito;
					Datos.NodeTorrelavegaTUSSeleccionado = nodoTorrelavega;
					Intent intent = new Intent(context,EstimacionParadaTorrelavegaTUS.class);
					((Activity) context).startActivityForResult(intent, 0);
				} else if (tipo == 3) {
					Nodo nodoLaViesca = new Nodo();
					nodoLaViesca.nombre = parada.NombreParada;
					nodoLaViesca.id = new IdNodo();
					nodoLaViesca.id.num = Integer.parseInt(parada.NParada);
					nodoLaViesca.favorito = parada.favorito;
					Datos.NodeTUSSeleccionado = nodoLaViesca;
					// Types 3, 4 and 5 open the same EstimacionParadaTUS screen and are told apart
					// only by TipoRouteTUSSeleccionada.
					Datos.TipoRouteTUSSeleccionada = 3;
					Intent intent = new Intent(context,EstimacionParadaTUS.class);
					((Activity) context).startActivityForResult(intent, 0);
				} else if (tipo == 4) {
					Nodo nodoSanIgnacio = new Nodo();
					nodoSanIgnacio.nombre = parada.NombreParada;
					nodoSanIgnacio.id = new IdNodo();
					nodoSanIgnacio.id.num = Integer.parseInt(parada.NParada);
					nodoSanIgnacio.favorito = parada.favorito;
					Datos.NodeTUSSeleccionado = nodoSanIgnacio;
					Datos.TipoRouteTUSSeleccionada = 4;
					Intent intent = new Intent(context,EstimacionParadaTUS.class);
					((Activity) context).startActivityForResult(intent, 0);
				} else if (tipo == 5) {
					Nodo nodoCampurrianos = new Nodo();
					nodoCampurrianos.nombre = parada.NombreParada;
					nodoCampurrianos.id = new IdNodo();
					nodoCampurrianos.id.num = Integer.parseInt(parada.NParada);
					nodoCampurrianos.favorito = parada.favorito;
					Datos.NodeTUSSeleccionado = nodoCampurrianos;
					Datos.TipoRouteTUSSeleccionada = 5;
					Intent intent = new Intent(context,	EstimacionParadaTUS.class);
					((Activity) context).startActivityForResult(intent, 0);
				}
			}
		}

	};

	/**
	 * Copies the tapped ParadaItinerarioCantabria favourite into the Datos line, itinerary and
	 * stop fields that EstimacionParadaCer reads, then starts that screen.
	 */
	private static final OnItemClickListener favoritaSelectCer = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {

			if (favoritosCercanias != null) {
				Context context = view.getContext();

				// These are static fields and are overwritten on every tap.
				NombreParada = favoritosCercanias[pos].NombreEstacion;
				NombreItinerario = favoritosCercanias[pos].NombreItinerario;

				Datos.CodigoItinerarioSeleccionado = favoritosCercanias[pos].CodigoItinerario;
				// The line and itinerary in Datos are replaced with fresh objects, so no values
				// from an earlier selection carry over.
				Datos.LineaCercaniasSeleccionada = new LineaCantabria();
				Datos.ItinerarioSeleccionado = new ItinerarioCercaniasCantabria();

				ItinerarioCercaniasCantabria it = new ItinerarioCercaniasCantabria();
				it.CodigoIda = favoritosCercanias[pos].IDItinerario;
				it.TrayectoIda = favoritosCercanias[pos].Trayecto;
				it.Operador = favoritosCercanias[pos].Operador;
				it.Nombre = favoritosCercanias[pos].NombreItinerario;
				it.Descripcion = favoritosCercanias[pos].NombreEstacion;
				
				// If IDItinerario is not a plain integer, parseInt throws NumberFormatException
				// here, before any screen starts.
				Datos.LineaCercaniasSeleccionada.Linea = Integer.parseInt(it.CodigoIda);
				// The Búho request sends the line by IDLinea.
				Datos.LineaCercaniasSeleccionada.IDLinea = it.CodigoIda;
				Datos.LineaCercaniasSeleccionada.Operador = it.Operador;
				Datos.LineaCercaniasSeleccionada.TrayectoIda = it.TrayectoIda;

				Datos.IDParadaCercaniasSeleccionada = favoritosCercanias[pos].IDParada;
				Datos.NombreParadaCercaniasSeleccionada = NombreParada;
				// Creates the itinerary again, replacing the empty one from above. Its Descripcion
				// takes the itinerary name, while the local it used the station name.
				Datos.ItinerarioSeleccionado = new ItinerarioCercaniasCantabria();
				Datos.ItinerarioSeleccionado.CodigoIda = favoritosCercanias[pos].IDItinerario;
				Datos.ItinerarioSeleccionado.TrayectoIda = favoritosCercanias[pos].Trayecto;
				Datos.ItinerarioSeleccionado.Operador = favoritosCercanias[pos].Operador;
				Datos.ItinerarioSeleccionado.Nombre = favoritosCercanias[pos].NombreItinerario;
				Datos.ItinerarioSeleccionado.Descripcion = favoritosCercanias[pos].NombreItinerario;
				
				Intent intent = new Intent(context, EstimacionParadaCer.class);

				// A Trayecto of -1 marks the favourite as "BUH"; any other value, such as 0 or 2,
				// sends "CER".
				if (favoritosCercanias[pos].Trayecto == -1) {
					intent.putExtra("TipoItinerario", "BUH");
				} else {
					intent.putExtra("TipoItinerario", "CER");
				}
				((Activity) context).startActivityForResult(intent, 0);
			}
		}

	};


	/**
	 * Written only by mostrarFavoritos on the UI thread; read by the static listeners and by
	 * cargarResultadosFavoritos.
	 */
	static ParadaItinerarioCantabria[] favoritosCercanias;
	static List<Favorito> favoritosTus;
	static String NombreParada;
	static String NombreItinerario;
	Context context;
	/**
	 * Shared by all instances. Cleared by onCreate and by each onResume before reloading.
	 */
	static boolean cancel;
	private Runnable buscarFavoritos = null;
	private Runnable mostrarFavoritos = null;
	/**
	 * Written by buscarFavoritos on its worker thread and read by mostrarFavoritos once it has
	 * been posted to the UI thread.
	 */
	private List<Favorito> favoritosTusCargados = null;
	private ParadaItinerarioCantabria[] favoritosCercaniasCargados = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.pantalla_favoritos);
		setTitulo();
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		VistaPopup.Builder builder = new VistaPopup.Builder(this);
		// The "Cancelar" button calls Cancelar, which dismisses the dialog and sets the cancel
		// flag.
		builder.setVista(inflater.inflate(R.layout.mensaje_carga, null, false))
                .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
						Cancelar();
                    }
                });
		MensajeCarga = builder.create();
		MensajeCarga.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		((TextView) MensajeCarga.findViewById(R.id.mensajeCarga))
				.setText("Obteniendo favoritos ...");
		Favoritos.cancel = false;
		// Runs on the thread started by Buscar. It queries groups 1 to 5 in order, so the merged
		// list keeps that order. For example, 2 favourites in group 1 and 3 in group 4 give
		// positions 0 to 1 tagged 1 and positions 2 to 4 tagged 4. A group that returns null or an
		// empty array is skipped.
		buscarFavoritos = new Runnable() {
			@Override
			public void run() {
				List<Favorito> favoritosTus = new ArrayList<Favorito>();
				Favorito[] favoritosSantanderNorte = Datos.getFavoritos(1);
				if (favoritosSantanderNorte != null
						&& favoritosSantanderNorte.length > 0) {
					for (Favorito f : favoritosSantanderNorte) {
						// Overwrites Tipo on each returned Favorito so that favoritaSelectTus
						// knows which estimate screen to open.
						f.Tipo = 1;
					}
					favoritosTus.addAll(Arrays.asList(favoritosSantanderNorte));
				}
				Favorito[] favoritosTorrelavega = Datos.getFavoritos(2);
				if (favoritosTorrelavega != null && favoritosTorrelavega.length > 0) {
					for (Favorito f : favoritosTorrelavega) {
						f.Tipo = 2;
					}
					favoritosTus.addAll(Arrays.asList(favoritosTorrelavega));
				}
				Favorito[] favoritosLaViesca = Datos.getFavoritos(3);
				if (favoritosLaViesca != null && favoritosLaViesca.length > 0) {
					for (Favorito f : favoritosLaViesca) {
						f.Tipo = 3;
					}
					favoritosTus.addAll(Arrays.asList(favoritosLaViesca));
				}
				Favorito[] favoritosSanIgnacio = Datos.getFavoritos(4);
				if (favoritosSanIgnacio != null && favoritosSanIgnacio.length > 0) {
					for (Favorito f : favoritosSanIgnacio) {
						f.Tipo = 4;
					}
					favoritosTus.addAll(Arrays.asList(favoritosSanIgnacio));
				}
				Favorito[] favoritosCampurrianos = Datos.getFavoritos(5);
				if (favoritosCampurrianos != null && favoritosCampurrianos.length > 0) {
					for (Favorito f : favoritosCampurrianos) {
						f.Tipo = 5;
					}
					favoritosTus.addAll(Arrays.asList(favoritosCampurrianos));
				}

				// Can be null; cargarResultadosFavoritos then clears the second list's adapter
				// instead of binding it.
				favoritosCercaniasCargados = Datos.getFavoritosCercanias(1);
				favoritosTusCargados = favoritosTus;
				// Checked again inside mostrarFavoritos, because Cancelar can run between posting
				// and execution.
				if (Favoritos.cancel == false) {
					runOnUiThread(mostrarFavoritos);
				}
			}
		};

		// Dismisses the dialog whether or not the load was cancelled, but only a load that was not
		// cancelled replaces the static lists.
		mostrarFavoritos = new Runnable() {
			@Override
			public void run() {
				if (Favoritos.cancel == false) {
					favoritosTus = favoritosTusCargados;
					favoritosCercanias = favoritosCercaniasCargados;
					cargarResultadosFavoritos();
				}
				if (MensajeCarga != null) {
					MensajeCarga.dismiss();
				}
			}
		};
	}

	private void setTitulo() {
		((TextView) findViewById(R.id.txtTitulo)).setText("Paradas favoritas");
	}

	/**
	 * Runs from the dialog button. Setting the static flag stops any load in progress from
	 * publishing its results.
	 */
	private void Cancelar() {		
		if(MensajeCarga != null) {
			MensajeCarga.dismiss();
		}
		Favoritos.cancel = true;
	}

	/**
	 * Binds each list on its own. A null source clears that list's adapter, and a non-null one
	 * gets a fresh adapter plus its click listener. Any exception is only logged, so the first
	 * list may already be updated when the second fails.
	 */
	public void cargarResultadosFavoritos() {
		try {
			setTitulo();
			// context is this activity, set in onCreate, so the cast always holds.
			ListView myListResultTus = ((ListView) ((Activity) context).findViewById(R.id.listContenidoTus));
			if (favoritosTus != null) {
				myListResultTus.setOverscrollHeader(null);
				myListResultTus.setOverscrollFooter(null);
				// Styling only: fast scroll on, with fading edges, dividers and the cache colour
				// hint set to zero.
				myListResultTus.setFastScrollEnabled(true);
				myListResultTus.setFadingEdgeLength(0);
				myListResultTus.setDividerHeight(0);
				myListResultTus.setCacheColorHint(0);

				AdapterParadaTUSFav myAdapterParadas = new AdapterParadaTUSFav(context);
				myAdapterParadas.setParadas(favoritosTus);

				myListResultTus.setAdapter(myAdapterParadas);
				myListResultTus.setOnItemClickListener(favoritaSelectTus);
			} else {
				myListResultTus.setAdapter(null);
			}

			ListView myListResultCer = ((ListView) ((Activity) context).findViewById(R.id.listContenidoCer));
			if (favoritosCercanias != null) {
				myListResultCer.setOverscrollHeader(null);
				myListResultCer.setOverscrollFooter(null);
				myListResultCer.setFastScrollEnabled(true);
				myListResultCer.setFadingEdgeLength(0);
				myListResultCer.setDividerHeight(0);
				myListResultCer.setCacheColorHint(0);

				AdapterParadaCercaniasFav myAdapterParadas = new AdapterParadaCercaniasFav(context);
				myAdapterParadas.setParadas(favoritosCercanias);

				myListResultCer.setAdapter(myAdapterParadas);
				myListResultCer.setOnItemClickListener(favoritaSelectCer);
			} else {
				myListResultCer.setAdapter(null);
			}

		} catch (Exception e) {
			Log.e("FavoritosTUS", "Error al cargar favoritos: " + e.getMessage());
		}
	}

	/**
	 * Each call starts a new thread, and onResume calls it every time, so returning from an
	 * estimate screen reloads the favourites.
	 */
	public void Buscar() {
		Thread thread = new Thread(null, buscarFavoritos, "buscarFavoritos");
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears a cancel left over from an earlier visit; otherwise the new load would never be
		// shown.
		Favoritos.cancel = false;
		Buscar();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
