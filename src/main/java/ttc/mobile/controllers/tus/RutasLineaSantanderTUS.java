/*
 * Lists the routes (Sublineas) of the line held in Datos.LineaTUSSeleccionada and opens the stop
 * list for the route that is tapped. onCreate builds a loading dialog and an error dialog, fills
 * the header from the selected line, and calls Buscar. Buscar shows the loading dialog and runs
 * buscarRutas on a new thread. That thread checks connectivity, copies the sub-lines into the
 * static rutas array, and posts mostrarRutas to the UI thread unless the load was cancelled.
 * mostrarRutas binds the result through cargarResultadosRutas and closes the dialog; the refresh
 * button repeats the whole sequence.
 */
package ttc.mobile.controllers.tus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ttc.mobile.Clases.list_adapters.AdapterRutaSantanderTUS;
import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class RutasLineaSantanderTUS extends Activity {
	
	 private Context c;
	 
	 /**
	  * Written on the worker thread and read on the UI thread by cargarResultadosRutas to choose
	  * between the error dialog and the list.
	  */
	 boolean conexion;
	 
	 /**
	  * Static, so it is shared across instances, and it is replaced only when a connection is
	  * found. Without a connection the old array stays, but the error branch is taken instead of
	  * showing it.
	  */
	 static LineaTUS[] rutas;
	 
	 Dialog MensajeCarga;
	 /**
	  * Shown only when there is no connection. Aceptar calls Cancelar, and the Back key calls
	  * Cerrar, which finishes the activity.
	  */
	 Dialog MensajeError = null;
	 
	 boolean cancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        /** Set layout **/
        this.setContentView(R.layout.pantalla_rutas_santander_tus);
        
        c = this;
        /** Creating a pop up **/
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mensaje_info, null, false);
		LayoutInflater inflaterMC = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewMC = inflaterMC.inflate(R.layout.mensaje_carga, null, false);
		VistaPopup.Builder builderMC = new VistaPopup.Builder(this);
		builderMC.setVista(viewMC).setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Cancelar();
			}
		});

		cancel = false;
		MensajeCarga = builderMC.create();
		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		((TextView)MensajeCarga.findViewById(R.id.mensajeCarga)).setText("Obteniendo rutas ...");
		
		VistaPopup.Builder builderMErr = new VistaPopup.Builder(this);
		builderMErr.setVista(view).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Cancelar();
			}
		});
		MensajeError = builderMErr.create();
		MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		// The listener returns true for every key, so Back goes through Cerrar and the dialog's
		// default handling never runs.
		MensajeError.setOnKeyListener(teclaPulsadaError);
		
		((ImageView) findViewById(R.id.btnRefresh)).setOnClickListener(btnRefreshListener);
		
		 /** Ejecutar hilos iniciales **/
		buscarRutas = new Runnable(){
			@Override
			public void run() {
				conexion = Datos.checkConexion(c);
				if(conexion){
					// The array is sized from Sublineas. For example, three sub-lines fill
					// rutas[0] to rutas[2]. An empty Sublineas gives a zero-length array, which is
					// not null, so an empty list is bound.
					rutas = new LineaTUS[Datos.LineaTUSSeleccionada.Sublineas.size()];
					for( int i = 0; i < Datos.LineaTUSSeleccionada.Sublineas.size(); i++ ){
						rutas[i] = Datos.LineaTUSSeleccionada.Sublineas.get(i);
					}
				}
				// When cancelled, nothing is posted; Cancelar has already closed the loading
				// dialog.
				if (!cancel) {
					runOnUiThread(mostrarRutas);
				}
			}
		};
		mostrarRutas = new Runnable(){
			@Override
			public void run() {
				if (!cancel) {
					cargarResultadosRutas();
				}
				MensajeCarga.dismiss();
			}
		};
		
		setTitulo();
		setInfoLinea();
		Buscar();
		
	}
	
	/*****************************************************************************************************************/
	/************************************************** VARIABLES ***********************************************/
	/*****************************************************************************************************************/
	private Runnable buscarRutas = null;
	private Runnable mostrarRutas = null;
	
	/*****************************************************************************************************************/
	/******************************************* FUNCIONALIDAD ********************************************/
	/*****************************************************************************************************************/
    private void Buscar(){
    	
    	// Clearing cancel first lets a refresh after a cancel bind its result again.
    	cancel = false;
    	MensajeCarga.show();
    	
    	/** Lanzar hilo principal **/
		new Thread(null, buscarRutas, "buscarRutas").start();
    }
    
    private void setTitulo(){
		((TextView) findViewById(R.id.txtTitulo)).setText("Urbanos | Listado de rutas");
	}
    
    public void setInfoLinea(){
    	((TextView) findViewById(R.id.txtNumeroLinea)).setText( ( Datos.LineaTUSSeleccionada.Label != null ) ? Datos.LineaTUSSeleccionada.Label : "" );
    	((TextView) findViewById(R.id.txtNumeroLinea)).setBackgroundColor(Color.parseColor(Datos.LineaTUSSeleccionada.getColor()));
    	((TextView) findViewById(R.id.txtLinea)).setText( Datos.LineaTUSSeleccionada.Nombre );
    	((ImageView) findViewById(R.id.btnPosicion)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(c, PosicionAutobusesSantanderTUS.class);
				i.putExtra("IdLinea", Datos.LineaTUSSeleccionada.Label);
				i.putExtra("NombreLinea", Datos.LineaTUSSeleccionada.Nombre);
				i.putExtra("ColorLinea", Datos.LineaTUSSeleccionada.getColor());
				startActivity(i);
			}
		});
    	((Button) findViewById(R.id.btnPosicionAutobuses)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(c, PosicionAutobusesSantanderTUS.class);
				i.putExtra("IdLinea", Datos.LineaTUSSeleccionada.Label);
				i.putExtra("NombreLinea", Datos.LineaTUSSeleccionada.Nombre);
				i.putExtra("ColorLinea", Datos.LineaTUSSeleccionada.getColor());
				startActivity(i);
			}
		});
    }
    
    private final View.OnClickListener btnRefreshListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Buscar();
		}
	};
    
    private final AdapterView.OnItemClickListener rutaSelect = new AdapterView.OnItemClickListener() {
	  
	  @Override
	  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {		  
		  Context c = v.getContext();
		  
		  if(rutas != null) {
			  // The position indexes rutas directly, and a null entry is ignored.
			  LineaTUS ruta = rutas[position];
			  if(ruta != null){
				  Datos.RutaTUSSeleccionada = ruta;
				  Intent i = new Intent(c, ParadasLineasSantanderTUS.class);
				  ((Activity)c).startActivityForResult(i, 0);
			  }
		  }
	  }
	};
	
	/** Cargar resultados rutas **/
	public void cargarResultadosRutas(){
		try {
			// The connection check comes first, so the error appears even if rutas still holds an
			// array from an earlier load.
			if( !conexion ){
				((TextView)MensajeError.findViewById(R.id.mensajePopUp)).setText("Sin conexión");
    			MensajeError.show();
			}
			else if( rutas != null ){ 
				/** Cargar en el ListView el resultado de la busqueda **/
				ListView rutasLista = (ListView) ((Activity)c).findViewById(R.id.listContenido);
				rutasLista.setOverscrollHeader(null);
				rutasLista.setDividerHeight(0);
				rutasLista.setOverscrollFooter(null);
				rutasLista.setFastScrollEnabled(true);
				rutasLista.setFadingEdgeLength(0);
				rutasLista.setCacheColorHint(0x00000000);
				/** Adaptar al Array de Rutas **/
				AdapterRutaSantanderTUS adaptador = new AdapterRutaSantanderTUS(c);
				adaptador.setRutas(rutas);
				rutasLista.setAdapter(adaptador);
				rutasLista.setOnItemClickListener(rutaSelect);
			}
			else{
				TextView vacio = (TextView) findViewById(R.id.textListaVacia);
				vacio.setTextColor(Color.BLACK);
				vacio.setText("En este momento no hay datos disponibles.");
			}
		} catch (Exception e) {
			Log.e("ParadasTUS", "Error al cargar paradas: " + e.getMessage());
		}
	}
	
	/**
	 * Sets cancel so a load still running will not bind, then closes the error dialog and ends the
	 * activity.
	 */
	private void Cerrar(){
		cancel = true;
		MensajeError.dismiss();
		finish();
	}
	
	/**
	 * Both dialogs' buttons call this. It drops any in-flight result until the next Buscar clears
	 * the flag.
	 */
	private void Cancelar(){
		MensajeCarga.dismiss();
		cancel = true;
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() {
   	 
   	 @Override
   	 public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
   		 // The key code of every event is compared, so both the press and the release of Back call
   		 // Cerrar. Other keys are consumed without any action.
   		 if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
   			Cerrar();
   		 }
   		 return true;
   	 }
    };

}
