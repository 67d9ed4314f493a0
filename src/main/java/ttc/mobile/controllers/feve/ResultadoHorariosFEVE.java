/*
 * Shows the FEVE timetable between two stations for a date and can also fetch the fare or search
 * the return trip. onCreate reads the stations and date from the intent, shows the loading dialog
 * and starts cargarDatos on a worker thread. That thread checks the connection, fetches the
 * timetable with Datos.getHorariosFEVE and posts buscarHorarios to the UI thread, which calls
 * cargarResultados to fill the list or report the problem. The fare button runs cargarTarifa and
 * mostrarTarifa in the same way. The flags cancel, buscandoVuelta, obteniendoTarifas and conexion
 * are shared between these threads and the dialogs, and decide whether results are shown and
 * whether closing a dialog ends the screen.
 */
package ttc.mobile.controllers.feve;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import ttc.mobile.Clases.Maquetacion;
import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.feve.HorarioFEVE;
import ttc.mobile.Clases.feve.TarifaFEVE;
import ttc.mobile.Clases.list_adapters.AdapterHorarioFEVE;
import ttc.mobile.Datos.Datos;
import ttc.mobile.Datos.ServiciosWeb;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class ResultadoHorariosFEVE extends Activity {
	private int IDEstacionOrigen;
	private int IDEstacionDestino;
	private Date Fecha;
	private HorarioFEVE[] resultado;
	private TarifaFEVE tarifa;
	private AlertDialog alertDialog;
	/**
	 * Set true when any result has a non-empty IDTrenTransbordo.
	 */
	private boolean hayTransbordos;
	/**
	 * True while a return search runs with origin and destination swapped; success clears it and
	 * cancel or failure swaps them back.
	 */
	private boolean buscandoVuelta;
	/**
	 * Written on the worker thread and read on the UI thread in cargarResultados.
	 */
	private boolean conexion;
	
    /**
     * One loading dialog shared by timetable and fare loads; its message is set before each
     * timetable search.
     */
    Dialog MensajeCarga = null;
    
    Dialog MensajeError = null;

    /**
     * cancel stops a finished worker from posting to the UI; obteniendoTarifas makes Cancelar keep
     * the screen open during a fare load.
     */
    boolean cancel, obteniendoTarifas;

    private ListView listaHorarios;
    
	Context c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ocultar barra del título de la ventana
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabla_resultados_feve);

        c = ResultadoHorariosFEVE.this;

        // Set los mensajes de carga y error
    	
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View MensajeLayout1 = inflater.inflate(R.layout.mensaje_carga,null,false);
        View MensajeLayout2 = inflater.inflate(R.layout.mensaje_info,null,false);
        
        VistaPopup.Builder builder1 = new VistaPopup.Builder(this);
        builder1.setVista(MensajeLayout1)
        .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		Cancelar();
        	}
        });

        VistaPopup.Builder builder2 = new VistaPopup.Builder(this);
        builder2.setVista(MensajeLayout2)
            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Closing the error dialog also goes through Cancelar, so after an error on
                	// the first search the screen finishes.
                	Cancelar();
                }
            });

        MensajeError = builder2.create();
    	MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener(){
    	            public void onDismiss(DialogInterface dialog) {
    	            	//No hacemos nada
    	            }
    	        });
        // The back key on the error dialog goes to Cerrar instead of Cancelar.
        MensajeError.setOnKeyListener(teclaPulsadaError);

        cancel=false;

    	MensajeCarga = builder1.create();
    	MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener(){
    	            public void onDismiss(DialogInterface dialog) {
    	            	//No hacemos nada
    	            }
    	        });
    	((TextView)MensajeCarga.findViewById(R.id.mensajeCarga)).setText("Buscando horarios ...");

    	// The listener returns true for every key, so the dialog consumes all keys and only back
    	// acts.
    	MensajeCarga.setOnKeyListener(teclaPulsada);
    	
    	alertDialog = new AlertDialog.Builder(this).create();
		
        // Obtenemos parámetros de la búsqueda
		Bundle extras = getIntent().getExtras();
		// The caller must supply these extras; Fecha is cast from the stored object to Date.
		IDEstacionOrigen = extras.getInt("IDEstacionOrigen");
		IDEstacionDestino = extras.getInt("IDEstacionDestino");
		Fecha = (Date) extras.get("Fecha");
		
        cargarDatos = new Runnable(){
			public void run(){
				//comprobar conexion
				conexion = Datos.checkConexion(c);
				if( conexion ){
					// resultado is replaced even if the user cancelled, but the cancel check below
					// keeps it off screen.
					resultado = Datos.getHorariosFEVE(IDEstacionOrigen, IDEstacionDestino, Fecha);
				}
				// update the results in the UI
				if( !cancel ){
					runOnUiThread(buscarHorarios);
				}
			}
         };
        
         buscarHorarios = new Runnable(){
             public void run() {
            	 // Checked again on the UI thread, because a cancel can land between the post and
            	 // this run.
            	 if(!cancel){
	            	 //Se cargan los resultados
	            	 cargarResultados();
	    			 MensajeCarga.dismiss();
            	 }

             }
         };
         
         //Método para cargar la tarifa global FEVE
         cargarTarifa = new Runnable(){
 			public void run(){
 				//comprobar conexion
 				conexion = Datos.checkConexion(c);
 				if( conexion ){
 					//Obtenemos la tarifa
 					tarifa = Datos.getTarifaFEVE(IDEstacionOrigen, IDEstacionDestino);
 				}
 				MensajeCarga.dismiss();
 				// update the results in the UI
 				if( !cancel ){
 					runOnUiThread(mostrarTarifa);
 				}
 			}
          };
          
          mostrarTarifa = new Runnable(){
              public void run() {
            	 // tarifa stays null without a connection or a returned fare, and then only the
            	 // loading dialog is closed.
            	 if( tarifa != null ){
                	 //mostrar tarifa en un popUp
	            	 //VistaPopUp Tarifa FEVE
	  		        VistaPopup.Builder builder = new VistaPopup.Builder(ResultadoHorariosFEVE.this);
	  		        builder.setVista(Maquetacion.getVistaTarifa(ResultadoHorariosFEVE.this, tarifa))
	  		        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	  		            public void onClick(DialogInterface dialog, int whichButton) {
	  		        		dialog.dismiss();
	  		            }
	  		        });
	  		        MostrarTarifa.Builder builder2 = new MostrarTarifa.Builder(ResultadoHorariosFEVE.this);
	  		        builder2.setTarifa(tarifa)
		  		        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
		  		            public void onClick(DialogInterface dialog, int whichButton) {
		  		        		dialog.dismiss();
		  		            }
		  		        });

	  		        // Only the popup built from Maquetacion.getVistaTarifa is shown.
	  		        builder.create().show();

            	 }

 				MensajeCarga.dismiss();
 				// Cleared so a later Cancelar finishes the screen again.
 				obteniendoTarifas = false;

             }
         };

		findViewById(R.id.edTarifa).setOnClickListener(v -> {
			// The flags are set before the dialog shows so a cancel during the fare load keeps the
			// screen open.
			obteniendoTarifas = true;
			cancel = false;
			MensajeCarga.show();
			new Thread(null, cargarTarifa, "cargarTarifa").start();
		});
		setTitulo();
		MensajeCarga.show();
		
	    // Fire off a thread to do some work that we shouldn't do directly in the UI thread
	    Thread t = new Thread(null, cargarDatos, "cargarDatos");
	    // buscarHorarios dismisses the loading dialog once the results are placed.
	    t.start();
	}
	
	private void setTitulo() {
		// Set Titulo
		TextView tvTitulo = (TextView) findViewById(R.id.txtTitulo);
		tvTitulo.setText("Renfe Feve | Horarios");
	}

	private final DialogInterface.OnKeyListener teclaPulsadaError  = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			int id = event.getKeyCode();
			if(id == KeyEvent.KEYCODE_BACK){
				Cerrar();
			}
			return true;
		}
	};

	//Cerrar esta ventana
	private void Cerrar() {
		cancel = true;
		MensajeError.dismiss();
		// During a return search the screen stays open after the error is closed and the swap is
		// undone.
		if(!buscandoVuelta){
			finish();
		}
		else{
			intercambiarEstaciones();
			buscandoVuelta = false;
		}
	}
	
	private final DialogInterface.OnKeyListener teclaPulsada  = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			int id = event.getKeyCode();
			if(id == KeyEvent.KEYCODE_BACK){
				Cancelar();
			}
			return true;
		}
	};
	
	/** Swaps origin and destination: the way back, or back to the way out. */
	private void intercambiarEstaciones() {
		int aux = IDEstacionOrigen;
		IDEstacionOrigen = IDEstacionDestino;
		IDEstacionDestino = aux;
	}

	private void Cancelar() {
		// Branch order matters: a return search is undone first, then a fare load is dropped, and
		// only otherwise does the screen finish.
		cancel = true;
		MensajeCarga.dismiss();
		MensajeError.dismiss();
		if( buscandoVuelta ){
			// Swapping back keeps the summary line matching the list still on screen.
			intercambiarEstaciones();
			buscandoVuelta = false;
		}
		else if( obteniendoTarifas ){
			obteniendoTarifas = false;
		}
		else{
			finish();
		}
	}
	
	//Thread de carga de resultados
    private Runnable cargarDatos;
    
    private Runnable buscarHorarios;
    private Runnable cargarTarifa;
    private Runnable mostrarTarifa;
	
	// Muestra el resultado de los horarios en una lista
	public void cargarResultados() {
		try {
			// Order of checks: no connection, then a null result with a web-service error (debug
			// message only), then null or empty, and only then the list.
			if(!conexion){
				((TextView)MensajeError.findViewById(R.id.mensajePopUp)).setText("Sin conexión");
				MensajeError.show();
			}
			else if( resultado==null && ServiciosWeb.huboError() ){
				if( buscandoVuelta ){
					// A failed return search restores the outbound direction; in the no-connection
					// branch this happens later in Cancelar or Cerrar.
					intercambiarEstaciones();
					buscandoVuelta = false;
				}
				Utilidades.mostrarMensajeDepuracion(ResultadoHorariosFEVE.this, "No se pudo conectar al servicio web");
				MensajeError.dismiss();
			}
			else if(resultado==null || resultado.length == 0){
				((TextView)MensajeError.findViewById(R.id.mensajePopUp)).setText("No se han encontrado resultados para su búsqueda");
				MensajeError.show();
			}
			else{
				hayTransbordos = checkTransbordos();
				// On success the swapped stations become the current direction, so a later cancel
				// no longer swaps them back.
				buscandoVuelta = false;

				if( resultado != null ){

					// c is this activity, so this is the list in its own layout.
					listaHorarios = (ListView) ((Activity) c).findViewById(R.id.listContenido);

					// Set para no marcar 
					listaHorarios.setOverscrollHeader(null);
					listaHorarios.setDividerHeight(0);
					listaHorarios.setOverscrollFooter(null);
					listaHorarios.setFastScrollEnabled(true);
					listaHorarios.setFadingEdgeLength(0);
					listaHorarios.setCacheColorHint(0);

					AdapterHorarioFEVE adapter = new AdapterHorarioFEVE(c);
					// The adapter gets the search date as well as the rows.
					adapter.seHorarios(resultado, Fecha );
					listaHorarios.setAdapter(adapter);
				}

				//Mostrar resumen del trayecto
				cargarResumenBusqueda();
			}
		} catch (Exception e) {
			Log.e("ResultadoHorariosFEVE", "Error: " + e.getMessage());
		}
	}
	
	private boolean checkTransbordos(){
		boolean encontrado = false;
		
		for( HorarioFEVE hor:resultado ){
			// An empty IDTrenTransbordo means no transfer; a null one throws, and cargarResultados
			// catches and logs it.
			if( !hor.IDTrenTransbordo.equals("") ){
				encontrado = true;
				break;
			}
		}
		
		return encontrado;
	}

	public void cargarResumenBusqueda() {
		ImageView btnIR = (ImageView) findViewById(R.id.btnIR);
		// The return button appears only after a first successful load.
		btnIR.setVisibility(View.VISIBLE);
		btnIR.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((TextView)MensajeCarga.findViewById(R.id.mensajeCarga)).setText("Buscando horarios ...");
				MensajeCarga.show();
				cancel = false;
				buscandoVuelta = true;
				// The swap happens before the thread starts so cargarDatos reads the reversed ids.
				intercambiarEstaciones();
				Thread t = new Thread(null, cargarDatos, "cargarDatos");
				t.start();
			}
		});

		// Obtenemos los rasgos
		String origen = Datos.getNombreEstacion(IDEstacionOrigen);
		String destino = Datos.getNombreEstacion(IDEstacionDestino);
		// Shown as two-digit day and month with a four-digit year, joined as "origin > destination
		// - date".
		String fecha = DateFormat.format("dd/MM/yyyy", Fecha).toString();
		TextView txtTrayecto = (TextView) findViewById(R.id.txtTrayecto);
		txtTrayecto.setText(origen + " > " + destino + " - " + fecha);
		//Scroll Infinito
		txtTrayecto.setSelected(true);
	}
}
