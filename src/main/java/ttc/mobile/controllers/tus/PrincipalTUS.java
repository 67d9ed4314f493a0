/*
 * Loads the user's favourite stops of five types, shows them in a list, and opens a screen chosen
 * by the favourite's type when one is tapped. Each onResume calls Buscar, which shows a loading
 * dialog and runs buscarFavoritos on a new thread. That thread reads favourites for types 1 to 5
 * through Datos, tags each one with its type, and posts the combined list to the UI thread. There
 * the list replaces the static favoritos unless the load was cancelled, and mostrarFavoritos binds
 * it to the ListView and closes the dialog. The cancel flag is shared by both threads, and the
 * chosen stop is handed on through static fields of Datos rather than Intent extras.
 */
package ttc.mobile.controllers.tus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ttc.mobile.Clases.Favorito;
import ttc.mobile.Clases.list_adapters.AdapterParadaTUSFav;
import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.api.responses.routes.IdNodo;
import ttc.mobile.api.responses.routes.Nodo;
import ttc.mobile.api.responses.torrelavega.routes.NodoTorrelavega;
import ttc.mobile.controllers.VistaPopup;

public class PrincipalTUS extends Activity {
	
	/**
	 * Holds this activity; cargarResultadosFavoritos casts it back to Activity to look up the
	 * ListView.
	 */
	private Context c;
	
	/**
	 * Loading dialog created in onCreate. Buscar shows it, and mostrarFavoritos, Cancelar, Cerrar
	 * or onPause close it.
	 */
	Dialog MensajeCarga;
	
	/**
	 * Static, so every instance of this activity shares one list. Each load replaces it when its
	 * results are shown.
	 */
	static List<Favorito> favoritos;
	
	/**
	 * Set by Cancelar and Cerrar and cleared by Buscar. The worker thread and the UI thread both
	 * read it to drop a result the user no longer wants.
	 */
	boolean cancel;
	
	/******************************************* CREACION DE LA VENTANA **********************************************/
	
	/** Called when the activity is first created. **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        c = this;
        
        /** Set layout **/
        this.setContentView(R.layout.principal_tus);
        
        /** Establecer el titulo de pantalla **/
        setTitulo();
        
        /** Creating a pop up **/
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewCarga = inflater.inflate(R.layout.mensaje_carga, null, false);
        VistaPopup.Builder builderCarga = new VistaPopup.Builder(this);
        builderCarga.setVista(viewCarga).setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Cancelar();
				
			}
		});
        MensajeCarga = builderCarga.create();
		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		((TextView) MensajeCarga.findViewById(R.id.mensajeCarga)).setText("Obteniendo favoritos ...");
		
		/** Definir los hilos de busqueda y de carga de favoritos **/
		cancel = false;
		buscarFavoritos = new Runnable(){
			@Override
			public void run() {
				
				// Each load fills a new list, so the favoritos the adapter is showing is never
				// changed in place; it is swapped whole on the UI thread.
				final List<Favorito> lista = new ArrayList<Favorito>();
				// A null or empty result for a type is skipped. The type number is written into
				// Tipo so the click handler can route the item. For example, two type-1 favourites
				// and one type-3 favourite give a list of three, tagged 1, 1, 3 in that order.
				Favorito[] favs = Datos.getFavoritos(1);
				if( favs != null && favs.length > 0 ){
					for( Favorito fav : favs )
						fav.Tipo = 1;
					lista.addAll( Arrays.asList(favs) );
				}
				
				favs = Datos.getFavoritos(2);
				if( favs != null && favs.length > 0 ){
					for( Favorito fav : favs )
						fav.Tipo = 2;
					lista.addAll( Arrays.asList(favs) );
				}
				
				favs = Datos.getFavoritos(3);
				if( favs != null && favs.length > 0 ){
					for( Favorito fav : favs )
						fav.Tipo = 3;
					lista.addAll( Arrays.asList(favs) );
				}
				
				favs = Datos.getFavoritos(4);
				if( favs != null && favs.length > 0 ){
					for( Favorito fav : favs )
						fav.Tipo = 4;
					lista.addAll( Arrays.asList(favs) );
				}
				
				favs = Datos.getFavoritos(5);
				if( favs != null && favs.length > 0 ){
					for( Favorito fav : favs )
						fav.Tipo = 5;
					lista.addAll( Arrays.asList(favs) );
				}
				
				// The flag is checked here so nothing is posted after a cancel. It is checked
				// again on the UI thread because Cancelar may run between the two checks.
				if (!cancel) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if (!cancel) {
								favoritos = lista;
							}
							// This still runs when the load was cancelled after posting, so the
							// dialog is dismissed even though the list is not rebound.
							mostrarFavoritos.run();
						}
					});
				}
			}
		};
		mostrarFavoritos = new Runnable(){
			@Override
			public void run() {
				if (!cancel) {
					cargarResultadosFavoritos();
				}
				// Dismissal is unconditional because a cancelled load must still close the dialog;
				// dismissing a dialog that is already closed does nothing.
				MensajeCarga.dismiss();
			}
		};
    }
    
	/************************************************** VARIABLES ***********************************************/
	private Runnable buscarFavoritos = null;
	private Runnable mostrarFavoritos = null;
	
	/******************************************* FUNCIONALIDAD ********************************************/
    
    private void setTitulo(){
		((TextView) findViewById(R.id.txtTitulo)).setText("Urbanos | Paradas favoritas");
	}
    
    /**
     * Sets cancel before finishing so that a load still running will not bind its list to the
     * closing activity.
     */
    private void Cerrar(){
		cancel = true;
		if (MensajeCarga != null) {
			MensajeCarga.dismiss();
		}
		finish();
	}
    
    private void Cancelar(){
		if (MensajeCarga != null) {
			MensajeCarga.dismiss();
		}
		cancel = true;
	}
	
    /**
     * The position indexes favoritos directly, which relies on the adapter being built from that
     * same list in cargarResultadosFavoritos.
     */
    private final AdapterView.OnItemClickListener favoritaSelect = new AdapterView.OnItemClickListener() {
	  
	  @Override
	  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {		  
		  Log.d("","clickParada");
		  Context c = v.getContext();
		  
		  if(favoritos != null) {
			  ParadaTUS p = new ParadaTUS();
			  p.NombreParada = favoritos.get(position).NombreOrigen;
			  // The id is stored as text and parsed back with Integer.parseInt for types 2 to 5.
			  p.NParada = String.valueOf(favoritos.get(position).IDOrigen);
			  p.favorito = favoritos.get(position);
			  // Type 1 puts the ParadaTUS in Datos.ParadaTUSSeleccionada. Type 2 builds a
			  // NodoTorrelavega with id._tipo 1. Types 3 to 5 build a Nodo and also store the type
			  // in Datos.TipoRouteTUSSeleccionada. Any other type does nothing.
			  switch( favoritos.get(position).Tipo ){
			  case 1:
				  Datos.ParadaTUSSeleccionada = p;
				  Intent i = new Intent(c, EstimacionParadaSantanderTUS.class);
				  ((Activity)c).startActivityForResult(i, 0);
				  break;
			  case 2:
				  NodoTorrelavega node = new NodoTorrelavega();
				  node.nombre = p.NombreParada;
				  node.id = new IdNodo();
				  node.id._tipo = 1;
				  node.id.num = Integer.parseInt(p.NParada);
				  node.favorito = p.favorito;
				  Datos.NodeTorrelavegaTUSSeleccionado = node;
				  Intent i2 = new Intent(c, EstimacionParadaTorrelavegaTUS.class);
				  ((Activity)c).startActivityForResult(i2, 0);
				  break;
			  case 3:
				  Nodo nodo3 = new Nodo();
				  nodo3.nombre = p.NombreParada;
				  nodo3.id = new IdNodo();
				  nodo3.id.num = Integer.parseInt(p.NParada);
				  nodo3.favorito = p.favorito;
				  Datos.NodeTUSSeleccionado = nodo3;
				  Datos.TipoRouteTUSSeleccionada = 3;
				  Intent i3 = new Intent(c, EstimacionParadaTUS.class);
				  ((Activity)c).startActivityForResult(i3, 0);
				  break;
			  case 4:
				  Nodo nodo4 = new Nodo();
				  nodo4.nombre = p.NombreParada;
				  nodo4.id = new IdNodo();
				  nodo4.id.num = Integer.parseInt(p.NParada);
				  nodo4.favorito = p.favorito;
				  Datos.NodeTUSSeleccionado = nodo4;
				  Datos.TipoRouteTUSSeleccionada = 4;
				  Intent i4 = new Intent(c, EstimacionParadaTUS.class);
				  ((Activity)c).startActivityForResult(i4, 0);
				  break;
			  case 5:
				  Nodo nodo5 = new Nodo();
				  nodo5.nombre = p.NombreParada;
				  nodo5.id = new IdNodo();
				  nodo5.id.num = Integer.parseInt(p.NParada);
				  nodo5.favorito = p.favorito;
				  Datos.NodeTUSSeleccionado = nodo5;
				  Datos.TipoRouteTUSSeleccionada = 5;
				  Intent i5 = new Intent(c, EstimacionParadaTUS.class);
				  ((Activity)c).startActivityForResult(i5, 0);
				  break;
			  }
		  }
	  }
	};
	
	/** Cargar resultados favoritos de paradas**/
	public void cargarResultadosFavoritos(){
		// When favoritos is null the list view is left as it is. Any exception is only logged.
		try {
			if( favoritos != null ){
				/** Cargar en el ListView el resultado de la busqueda **/
				ListView paradas = (ListView) ((Activity)c).findViewById(R.id.listContenido);
				paradas.setOverscrollHeader(null);
				paradas.setOverscrollFooter(null);
				paradas.setFastScrollEnabled(true);
				paradas.setFadingEdgeLength(0);
				paradas.setDividerHeight(0);
				paradas.setCacheColorHint(0x00000000);
				/** Adaptar al Array de Paradas **/
				AdapterParadaTUSFav adaptador = new AdapterParadaTUSFav(c);
				
				adaptador.setParadas(favoritos);
				
				paradas.setAdapter(adaptador);
				
				paradas.setOnItemClickListener(favoritaSelect);

			}
		} catch (Exception e) {
			Log.e("LineasTUS", "Error al cargar favoritos: " + e.getMessage());
		}
	}
    
    /**
     * The dialog is shown and cancel is cleared before the thread starts. The background load fills
     * its own list, which replaces favoritos when shown. mostrarFavoritos or Cancelar closes the dialog.
     */
    public void Buscar() {
		MensajeCarga.show();
		cancel = false;
		new Thread(null, buscarFavoritos, "buscarFavoritos").start();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading here refreshes the list each time the activity returns to the front, including
		// after a screen started from a tap finishes.
		Buscar();
	}

	@Override
	protected void onPause() {
		// Only the dialog is closed, and cancel stays false, so a load still running still binds
		// its result.
		if (MensajeCarga != null) {
			MensajeCarga.dismiss();
		}
		super.onPause();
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
