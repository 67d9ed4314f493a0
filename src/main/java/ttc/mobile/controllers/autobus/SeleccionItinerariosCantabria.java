/*
 * Loads the bus lines for the bus type passed in the "TipoAutobus" extra on a background thread
 * while a loading dialog is shown, then fills a table with one row per line, each followed by a
 * thin separator row. For type 3 it also offers a history of past searches, read from a cursor
 * into a single-choice dialog. Accepting an entry starts a second worker thread that fetches bus
 * positions for that itinerary and stop, sorts them by minutes and shows them in a popup. The
 * cancel flag is shared by the dialogs and both workers: each worker posts its result to the UI
 * thread only while cancel is false. The worker Runnables are built in onCreate and BuscarPosicion
 * before their threads start.
 */
package ttc.mobile.controllers.autobus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

import ttc.mobile.Clases.Maquetacion;
import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.autobus.AutobusCercanias;
import ttc.mobile.Clases.autobus.ItinerarioCercaniasCantabria;
import ttc.mobile.Clases.autobus.LineaCantabria;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class SeleccionItinerariosCantabria extends Activity {
	/**
	 * Written by the loading worker; stays null when there is no connection or the type is neither
	 * 1 nor 3, which cargarResultados reports as no results.
	 */
	private LineaCantabria[] resultado = null;
	/**
	 * Written by the position worker; null makes mostrar_Posicion show the popup with no buses and
	 * then cancel.
	 */
	private AutobusCercanias[] resultadoPosicion = null;
	Context contexto = null;
	Dialog MensajeCarga=null;
	Dialog MensajeError=null;
	/**
	 * Operador, IDItinerario, Trayecto, IDParada and the two names are set only when a history
	 * entry is accepted, and mostrar_Posicion reads the names from them.
	 */
	public int Operador;
	public String IDItinerario;
	public int Trayecto;
	public int IDParada;
	public String NombreItinerario;
	public String NombreParada;
	/**
	 * The ...Sel fields track the highlighted history row and are copied to the public fields only
	 * on "Aceptar", so "Cancelar" leaves the last accepted search untouched.
	 */
	private String IDItinerarioSel;
	private int TrayectoSel;
	private int OperadorSel;
	private int IDParadaSel;
	private String NombreParadaSel;
	private String NombreItinerarioSel;
	/**
	 * Dialog id shared by showDialog, removeDialog and onCreateDialog.
	 */
	private static final int BUSQUEDAS_DIALOG=4;
	/**
	 * Selects the search and the texts: 1 and 3 load lines, and any other value loads nothing.
	 */
	private int TipoAutobus;
	
	
	/**
	 * History cursor owned by this activity: it is closed before being replaced and again in
	 * onDestroy.
	 */
	Cursor busqueda=null;
	/**
	 * Set by Cancel, Cancelar and Cerrar; reset in onCreate and before each history search.
	 */
	boolean cancel;
	
	private int tipoBusqueda;
	/**
	 * Written by the loading worker before it posts, then read on the UI thread by
	 * cargarResultados.
	 */
	boolean conexion;
	
	/**
	 * Origin and destination station ids, swapped back by Cancelar when a return search is
	 * cancelled.
	 */
	private int IDEstacionDestino;
	private int IDEstacionOrigen;
	
	//para la busqueda de la vuelta
	private boolean buscandoVuelta;
	
	//para obtener tarifas de origen y destino
	boolean obteniendoTarifas;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //setear el layout
		setContentView(R.layout.seleccion_itinerarios_cantabria);
		
		Bundle extras = getIntent().getExtras();
		try {
			// getInt returns 0 for a missing key, so only a null extras bundle reaches the catch,
			// which falls back to type 2.
			TipoAutobus = extras.getInt("TipoAutobus");
		
		} catch (Exception e) {
			TipoAutobus = 2;
		}
		
		
		
        contexto=this;
        LayoutInflater vista = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mensajeCarga = vista.inflate(R.layout.mensaje_carga, null,false);
		View mensajeError = vista.inflate(R.layout.mensaje_info, null,false);

        //Popup
        VistaPopup.Builder dialogBuilder = new VistaPopup.Builder(this);
		// The loading dialog's button calls Cancelar, which closes the screen unless a return
		// search or fare lookup is under way.
		dialogBuilder.setVista(mensajeCarga)
        .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Cancelar();
            }
        });
		
		// The error dialog's button also goes through Cancelar, so accepting an error leaves the
		// screen in the same cases.
		VistaPopup.Builder dialogBuilderError = new VistaPopup.Builder(this);
		dialogBuilderError.setVista(mensajeError)
        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Cancelar();
            }
        });
	
		//PopUp error
		MensajeError = dialogBuilderError.create();
		MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            public void onDismiss(DialogInterface dialog) {
            	
            }
        });
		MensajeError.setOnKeyListener(teclaPulsadaError);
		
		// Cleared before the first load so the worker posts its results.
		cancel=false;
		//PopUp carga
		MensajeCarga = dialogBuilder.create();
		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            public void onDismiss(DialogInterface dialog) {
            }
        });
		// Type 2 keeps the layout's default loading text.
		if(TipoAutobus == 1)
			 ((TextView) MensajeCarga.findViewById(R.id.mensajeCarga)).setText("Buscando líneas ...");
		if(TipoAutobus == 3)
			 ((TextView) MensajeCarga.findViewById(R.id.mensajeCarga)).setText("Buscando búhos ...");
		MensajeCarga.setOnKeyListener(teclaPulsada);
		
		
		RelativeLayout layoutInferior =  (RelativeLayout) findViewById(R.id.relativeLayoutInf);
		// Only type 3 gets the history button; for other types the bottom bar is emptied.
		if (TipoAutobus != 3) {
			layoutInferior.removeAllViews();
		} else {
			Button btnFavoritos =  (Button) findViewById(R.id.btnFavoritos);
			btnFavoritos.setOnClickListener(botonFavoritos);
		}
		
		if (TipoAutobus == 1) tipoBusqueda = 1;
		else if (TipoAutobus == 3) tipoBusqueda = 3;
		
		//--- HILO CARGAR LISTA
		cargarDatos = new Runnable() {
			// Runs off the UI thread, so it only fetches data and hands display over to
			// mostrarDatos.
			public void run() {
	        	conexion = Datos.checkConexion(contexto);
	        	
	        	if(conexion) {
		        	//BUSQUEDA NORMAL
		        	
		    		if (TipoAutobus == 1)
		    			resultado= Datos.getLineasCercaniasCantabriaPorPoblacion("", 1);
		    		else if (TipoAutobus == 3)
		    			resultado= Datos.getLineasCercaniasCantabriaPorPoblacion("", 3);
	        	}
	        	
	        	// If the user cancelled during the fetch, nothing is posted and the table stays
	        	// empty.
	        	if (!cancel) runOnUiThread(mostrarDatos);
	        }
	    };
	    
	    //para mostrar los resultados
		mostrarDatos = new Runnable() {
			public void run() {
				// The loading dialog is dismissed even when cancelled; the results are drawn only
				// when not.
				MensajeCarga.dismiss();
				if (!cancel) {
					cargarResultados();
	        	}
	        }
	    };
		//---------------------
		
		//LANZA EL HILO DE INICIO
		setTitulo();
	    // The dialog is shown before the thread starts, so it covers the whole load.
	    MensajeCarga.show();	    
	    Thread thread =  new Thread(null, cargarDatos, "cargarDatos");
	    thread.start();
	}

	private void setTitulo(){
		((TextView) this.findViewById(R.id.txtTitulo)).setText("Cercanías | Horarios");
	}

	@Override
	protected void onDestroy() {
		if (busqueda != null) busqueda.close();
		super.onDestroy();
	}

    //---------- HILOS --------------------------------
	
	private Runnable cargarDatos;
	private Runnable mostrarDatos;
	private Runnable cargarPosiciones;
	
    //---------- DIALOGO ULTIMAS BUSQUEDAS --------------
	
	protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case BUSQUEDAS_DIALOG:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Últimas búsquedas");
            // Row 0 is checked at first, matching the Sel fields that botonFavoritos preloads from
            // the cursor's first row.
            builder.setSingleChoiceItems(busqueda, 0, "Descripcion", new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int item) {

                	// The cursor position equals the list index, so this reads the chosen row's
                	// columns.
                	busqueda.moveToPosition(item);
                	IDItinerarioSel = busqueda.getString(busqueda.getColumnIndex("IDItinerario"));
                	TrayectoSel = busqueda.getInt(busqueda.getColumnIndex("Trayecto"));
                	OperadorSel = busqueda.getInt(busqueda.getColumnIndex("Operador"));
                	
                	IDParadaSel = busqueda.getInt(busqueda.getColumnIndex("IDParada"));
                	NombreParadaSel = busqueda.getString(busqueda.getColumnIndex("NombreParada"));
                	NombreItinerarioSel = busqueda.getString(busqueda.getColumnIndex("NombreItinerario"));
                }
            });
        	builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                   
	            	 IDItinerario = IDItinerarioSel;
	            	 Trayecto = TrayectoSel;
	            	 Operador = OperadorSel;
	            	 IDParada = IDParadaSel;
	            	 NombreParada = NombreParadaSel;
            		 NombreItinerario = NombreItinerarioSel;
            		 // The Sel values travel as arguments and are captured by the worker, so later
            		 // selections do not change a running lookup.
            		 BuscarPosicion(IDItinerario, NombreItinerario, Trayecto, Operador, IDParada, NombreParada);
	            }
	        });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
            });
            // Clears the stored history for the current type (6 for type 1, 7 for type 3); the
            // open list still shows the rows already loaded in the cursor.
            builder.setNeutralButton("Limpiar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	
                	if(TipoAutobus==1) 
                		Datos.borrarHistorialBusquedasCercaniasAutobuses(6);
                	
                	if(TipoAutobus==3) 
                		Datos.borrarHistorialBusquedasCercaniasAutobuses(7);
                }
            });
            dialog = builder.create();
            break;
        default:
            dialog = null;
        }
        
        return dialog;
    }
		
	/**
     *  Detecta que la tecla pulsada en el mensaje de error es la de "volver"
     */
    private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() { 
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
        	
			// Returns true for every key, so this dialog consumes all key events, not only back.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) Cerrar();
			return true;
        }
    };
    
    
	
	 /**
	  * Bound to the main looper so the position worker can post its UI work from a background
	  * thread.
	  */
	 private final Handler mHandler = new Handler(Looper.getMainLooper());
	 
	 private void BuscarPosicion(final String idItinerario, final String nombreItinerario, final int trayecto, final int operador, final int idParada, final String nombreParada) {
		 Log.e("", "idit"+idItinerario+" nombreIt "+ nombreItinerario+" tray"+trayecto+" op "+ operador+" tray"+idParada+" nombrep "+nombreParada);
		
		 // Builds the itinerary from the accepted history entry, using the itinerary name as both
		 // name and description, and passes the stop id as a string.
		 cargarPosiciones = new Runnable() {
				public void run() {
		    		 ItinerarioCercaniasCantabria itinerario = new ItinerarioCercaniasCantabria();
		    		 itinerario.CodigoIda=idItinerario;
		    		 itinerario.TrayectoIda = trayecto;
		    		 itinerario.Operador=operador;
		    		 itinerario.Nombre=nombreItinerario;
		    		 itinerario.Descripcion=nombreItinerario;

        			 resultadoPosicion = Datos.getPosicionAutobuses(itinerario, Integer.toString(idParada), false);
        			 			        			 
    	        	 // The result is shown only when cancel is still false; botonFavoritos resets
    	        	 // the flag before each search.
    	        	 if (!cancel) mHandler.post(new Runnable() {
        	             public void run() { mostrar_Posicion(); }
        	         });
		         }
		 };

		 Thread thread =  new Thread(null, cargarPosiciones, "cargarPosicion");
		 thread.start();
	 }
	 
	 /**
	  * Runs on the main thread via mHandler.
	  */
	 private void mostrar_Posicion() {
    	 if(MensajeCarga!=null) MensajeCarga.dismiss();
    	 
    	 if (resultadoPosicion == null) {
    		//Mostrar mensaje
 			VistaPopup.Builder dialogBuilder = new VistaPopup.Builder(this);
 			dialogBuilder.setVista(Maquetacion.getPosicionesAutobus(this, NombreItinerario, NombreParada, null, false))
 	        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
 	            public void onClick(DialogInterface dialog, int whichButton) {
 	            	dialog.dismiss();
 	            }
 	        });
 			dialogBuilder.create().show();
 			// Sets cancel after the empty result; the next press of the history button clears it
 			// again.
 			Cancel();
 		} else {
 			// Ascending by minutes to the stop, e.g. buses at 7, 2 and 12 minutes are listed 2, 7,
 			// 12.
 			Arrays.sort(resultadoPosicion, new Comparator<AutobusCercanias>() {
 				public int compare(AutobusCercanias o1, AutobusCercanias o2) {
                    if(o1.MinutosParada < o2.MinutosParada) return -1;
                    if(o1.MinutosParada > o2.MinutosParada) return 1;
                    return 0;
	            } 
 			});
 		
 			//Mostrar mensaje
 			VistaPopup.Builder dialogBuilder = new VistaPopup.Builder(this);
 			dialogBuilder.setVista(Maquetacion.getPosicionesAutobus(this, NombreItinerario, NombreParada, resultadoPosicion, false))
 	        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
 	            public void onClick(DialogInterface dialog, int whichButton) {
 	            	dialog.dismiss();
 	            }
 	        });
 			dialogBuilder.create().show();
 		}

	 }
	
	/**
	 * Unlike Cancelar, this only dismisses the loading dialog and raises the flag; it never closes
	 * the screen.
	 */
	public void Cancel() {
		if(MensajeCarga!=null) MensajeCarga.dismiss();
		cancel=true;
	}
	
	/**
	 * Cierra la pantalla tras pulsar la tecla "volver" en el mensaje de error.
	 */
	private void Cerrar() {
		// Raised first so no worker result is posted after the screen starts closing.
		this.cancel=true;
		
		MensajeError.dismiss();
		
		//si no se esta buscando la vuelta, se cierra sino se hace nada
		if (!buscandoVuelta) finish();
	}
	
	
	/**
	 * Checked in order: a return search is undone by swapping the stations back, a fare lookup is
	 * just stopped, and otherwise the screen finishes.
	 */
	private void Cancelar() {
		this.cancel=true;
		
		MensajeCarga.dismiss();
		
		//si no se esta buscando la vuelta, se cierra sino se hace nada. En el caso de q se este buscando la vuelta se cancela
		if (buscandoVuelta) {
			// Swap through aux, e.g. origin 5 and destination 9 become origin 9 and destination 5
			// again.
			int aux= IDEstacionOrigen;
			IDEstacionOrigen = IDEstacionDestino;
			IDEstacionDestino = aux;
			buscandoVuelta=false;
			
		} else if (obteniendoTarifas){ obteniendoTarifas=false;
		
		} else finish();
	}
	
	
	 
    
	/**
	 * Carga los resultados obtenidos anteriormente.
	 */
    public void cargarResultados() {
    	// Checks go from no connection to null or empty results before the table is built, so each
    	// failure shows its own message in the shared error popup.
    	try {
    		if (!conexion) { //sin conexion a datos
    			((TextView) MensajeError.findViewById(R.id.mensajePopUp)).setText("Sin conexión");
            	MensajeError.show();
    			
    		} else if (resultado == null || resultado.length==0) {
    			((TextView) MensajeError.findViewById(R.id.mensajePopUp)).setText("No se han encontrado resultados para su búsqueda");
            	MensajeError.show();
            	
            } else {
            	TableLayout tabla =  (TableLayout) findViewById(R.id.tablaItinerarios);
            	tabla.setStretchAllColumns(false);     	// indicar que las columnas no se expanden
            	// Only column 4 grows, taking the width the other columns leave.
            	tabla.setColumnStretchable(4, true); 	// especificar que la columna 4 puede expandirse
            	// Clears earlier rows so a repeated load does not duplicate them.
            	tabla.removeAllViews();
        		
            	// Each line row is followed by a 2-pixel separator row.
            	for (LineaCantabria i: resultado) {
            		tabla.addView(Maquetacion.getFilaLineaCantabria(this, i, TipoAutobus), new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            		
            		TableRow tableRow = new TableRow(this);
            		tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,2));
            		tableRow.setMinimumHeight(2);
            		
            		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            		double height = 0.90*display.getHeight();
            		double width = 0.90*display.getWidth();
            		// Minimum width is 90 percent of the smaller screen side, e.g. 800x480 gives
            		// 720 and 432, so 432.
            		tableRow.setMinimumWidth((int)Math.min(height, width));
            		tabla.addView(tableRow);
        		}
            }

    	} catch (Exception e) { Log.e("SeleccionItinerariosCantabria","Error: "+e.getMessage()); }
	}
	
    /**
     * Reads search history 7 and opens the history dialog, or shows an alert when the history is
     * empty or cannot be read.
     */
    private final View.OnClickListener botonFavoritos = new View.OnClickListener() {
    	public void onClick(View v) {
    		removeDialog(BUSQUEDAS_DIALOG);
    		// Cleared so a position lookup started from this dialog can post its result after an
    		// earlier cancel.
    		cancel = false;
	        // Closes the previous cursor before replacing it.
	        if (busqueda != null) busqueda.close();
	        busqueda = Datos.getCursorBusquedas(7);

    		
    		// A null cursor and an empty one both count as empty history.
    		if((busqueda!=null)&&(busqueda.getCount()>0)){
	        	// Preloads the Sel fields from the first row so "Aceptar" works even if the user
	        	// never taps an entry.
	        	busqueda.moveToFirst();

	    		IDItinerarioSel = busqueda.getString(busqueda.getColumnIndex("IDItinerario"));
	        	TrayectoSel = busqueda.getInt(busqueda.getColumnIndex("Trayecto"));
	        	OperadorSel = busqueda.getInt(busqueda.getColumnIndex("Operador"));
	        	IDParadaSel = busqueda.getInt(busqueda.getColumnIndex("IDParada"));
	        	NombreParadaSel = busqueda.getString(busqueda.getColumnIndex("NombreParada"));
            	NombreItinerarioSel = busqueda.getString(busqueda.getColumnIndex("NombreItinerario"));
            
	    		showDialog(BUSQUEDAS_DIALOG);
	    	}
	    	else Utilidades.mostrarMensajeAlerta(SeleccionItinerariosCantabria.this, "Historial Búsquedas","El historial de búsquedas está vacío");
    	}
    };


	 /**
     *  Detecta que la tecla pulsada en el mensaje de carga es la de "volver"
     */
    private final DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener() { 
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
			// Back cancels the load, with the same outcome as the "Cancelar" button; every key is
			// consumed.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) Cancelar();
			return true;
        }
    };
}
