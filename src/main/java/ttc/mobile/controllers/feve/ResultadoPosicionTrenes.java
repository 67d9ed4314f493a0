/*
 * Shows the upcoming trains for one station, taken from the intent extras "IDEstacion" and
 * "Minutos". onCreate builds a loading popup and an error popup, then starts a thread running
 * cargarDatos. That thread checks the connection, fetches positions into Datos.resultadoPosiciones
 * and posts buscarTrenes to the UI thread. buscarTrenes runs cargarResultados, which fills the
 * table or shows an error, and then cargarResumenBusqueda, which wires the refresh and map
 * buttons. The volatile cancel flag, set by Cancelar, Cerrar and onDestroy, stops a finished
 * search from touching the screen, and swipe or the refresh button rerun the same thread.
 */
package ttc.mobile.controllers.feve;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import ttc.mobile.Clases.Maquetacion;
import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;

public class ResultadoPosicionTrenes extends Activity{
	
	/**
	 * Pulling down restarts the same background search; its own spinner is switched off at once
	 * because the loading popup shows progress instead.
	 */
	SwipeRefreshLayout refreshControl; 
	Dialog MensajeCarga = null;
	Dialog MensajeError = null; 
	Thread hiloBuscarTrenes = null;
	
	private Context c;
	private String NombreEstacion; 
	private int IDEstacion = 0, minutos = 0;    
    
  	/**
  	 * cancel is written on the UI thread and read by the worker thread, and conexion is written by
  	 * the worker and read in cargarResultados, so both are volatile to make each write visible
  	 * across threads.
  	 */
  	private volatile boolean cancel, conexion;
  	
  	/**
  	 * Assigned near the end of onCreate; the swipe and button listeners read these fields only
  	 * when fired, which is after assignment.
  	 */
  	private Runnable cargarDatos, buscarTrenes;
  	
  	/**Cancela la búsqueda al pulsar la tecla atrás*/
	private final OnKeyListener teclaPulsada = new OnKeyListener() {

		// Returns true for every key, so the loading popup consumes all keys; only the back key
		// cancels the search and closes the screen.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				
				Cancelar();	
				
	        }
			
		return true;
		}
	};
	
/**Cierra la pantalla al pulsar la tecla atrás sobre el mensaje de error*/
private final OnKeyListener teclaPulsadaError = new OnKeyListener() {

	// Consumes every key as well; back on the error popup closes the screen through Cerrar.
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			Cerrar();	
			
        }
		
	return true;
	}
};
	
  	
	
/** Called when the activity is first created. */
@Override
public void onCreate(Bundle savedInstanceState) {
	
    super.onCreate(savedInstanceState);
    
    try{
    	
    	// Android requires window features to be requested before setContentView, otherwise the
    	// call throws.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	setContentView(R.layout.tabla_resultados_posicion);
		
    	LayoutInflater inflater = (LayoutInflater) this.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loading popup whose "Cancelar" button stops the search and finishes the activity.
		ttc.mobile.controllers.VistaPopup.Builder builder = new ttc.mobile.controllers.VistaPopup.Builder(this);
		builder.setVista(inflater.inflate(R.layout.mensaje_carga, null, false))
		 .setPositiveButton("Cancelar", 
				 new android.content.DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	Cancelar();
		    }
		});
		
		MensajeCarga = builder.create();
		
		// The text view lives in the content view passed to setVista, so it can be looked up on
		// the created dialog.
		TextView mensaje = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
		mensaje.setText("Buscando trenes ...");
		
	    MensajeCarga.setOnDismissListener(new OnDismissListener() {
			
			public void onDismiss(DialogInterface arg0) {
			}
			
		});
				
	    c=this;
	    // Datos.posicionesTrenes is shared static state read by the map button; it stays null
	    // until cargarResumenBusqueda rebuilds it for this search.
	    Datos.posicionesTrenes = null;
	    
	    MensajeCarga.setOnKeyListener(teclaPulsada);
	    
	    View vmsgErrorW = inflater.inflate(R.layout.mensaje_info, null, false);
	    
		ttc.mobile.controllers.VistaPopup.Builder builderMsg = new ttc.mobile.controllers.VistaPopup.Builder(this);
		
		// "Aceptar" on the error popup also goes through Cancelar, so any error message ends with
		// the screen closing.
		builderMsg.setVista(vmsgErrorW).setPositiveButton("Aceptar",new android.content.DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	Cancelar();
		    }
		});
		
		MensajeError = builderMsg.create();
	    
	    MensajeError.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
			}
		});
	    
	    MensajeError.setOnKeyListener(teclaPulsadaError);
		
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		
		dlgAlert.create();
		dlgAlert = new AlertDialog.Builder(this);
		
		dlgAlert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		// If getExtras returns null the resulting exception is caught below and logged, and
		// onCreate still goes on to set up and start the search; a missing key reads as 0.
		Bundle  extras = getIntent().getExtras();
		IDEstacion = extras.getInt("IDEstacion");
		minutos = extras.getInt("Minutos");
		NombreEstacion = Datos.getNombreEstacion(IDEstacion);
		
		TextView txtTrayecto = (TextView) findViewById(R.id.txtTrayecto); 
		
		txtTrayecto.setText(NombreEstacion);
    	
    	refreshControl = (SwipeRefreshLayout) findViewById(R.id.refreshControl);
    	refreshControl.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				TextView textoMensajeCarga = ((TextView) MensajeCarga.findViewById(R.id.mensajeCarga));
        		textoMensajeCarga.setText("Buscando trenes ...");
        		
        		MensajeCarga.show();
        		
        		cancel = false;
		
        		// Each refresh starts a new thread; hiloBuscarTrenes only keeps the latest one.
        		hiloBuscarTrenes = new Thread(null, cargarDatos, "cargarDatos");
        		hiloBuscarTrenes.start();

			   if(refreshControl != null){
				   refreshControl.setRefreshing(false);
			   }
				
			}
		});
    	
    	TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);
		
		txtTitulo.setText("Renfe Feve - Próximos trenes");
    	
    }
    catch(Exception ex){
    	Log.e("ResultadoPosicionTrenes", "Error: " + ex.getMessage());
    	
    }
    
// Runs off the UI thread. When there is no connection the fetch is skipped, and cargarResultados
// checks conexion first so it shows "Sin conexión" and ignores any older results.
cargarDatos = new Runnable() {
		
		public void run() {
			conexion = Datos.checkConexion(c);
			
			if (conexion){
				
				Datos.resultadoPosiciones = Datos.getPosicionTrenesEstacionWS(IDEstacion, minutos);
			
			}
			
			// A search cancelled during the network call never posts to the UI thread, so no views
			// are built for a closing screen.
			if(!cancel)  {
				
				runOnUiThread(buscarTrenes);
				
			}
				
	
		}	
	};
	
	buscarTrenes = new Runnable() {
		
		public void run() {
			// Checked again because cancel can be set after the post but before this runs on the
			// UI thread.
			if (cancel) return;
			cargarResultados();
			
			cancel = false;
			if (MensajeCarga != null) 	{
				MensajeCarga.dismiss();
				
				}
			
		}
		
		
	};
	
	// Initial search: the popup is shown before the thread starts, so the thread's dismiss can
	// never come before the show.
	try{
		
		if (MensajeCarga!=null) MensajeCarga.show();
		
		cancel = false;
		
		hiloBuscarTrenes = new Thread(null, cargarDatos, "cargarDatos");
		hiloBuscarTrenes.start();
	}
	catch(Exception ex)
	{
		Log.e("ResultadoPosicionTrenes", "Error: " + ex.getMessage());
		
	}
}

/**
 * Used from the error popup's back key; sets cancel first so a search still running will not post
 * results.
 */
private void Cerrar(){
	
	try{
	
		cancel = true;
		if (MensajeError!=null) MensajeError.dismiss();
		this.finish();
	
	}
	catch(Exception ex){
		
		Log.e("ResultadoPosicionTrenes", "Error: " + ex.getMessage());
		
	}
	
}  

/**
 * Reached from the loading popup's button and back key and from the error popup's "Aceptar";
 * cancel is set outside the try so it holds even if dismiss throws.
 */
private void Cancelar(){
	
cancel = true;

	try{
		
		if (MensajeCarga!=null) MensajeCarga.dismiss();
		
		this.finish();
		
	}
	
	catch(Exception ex){
		
	   Log.e("ResultadoPosicionTrenes", "Error: " + ex.getMessage());
	
	}
	
}

/**
 * Builds the result table from Datos.resultadoPosiciones on the UI thread, with three outcomes: a
 * "no connection" popup, a "no results" popup for a null array, or rows followed by
 * cargarResumenBusqueda.
 */
public void cargarResultados(){
	
	try{
		
		if (!conexion){
			
			TextView info = (TextView) MensajeError.findViewById(R.id.mensajePopUp);
        	info.setText("Sin conexión");
        	
        	MensajeError.show();
			
			return;
			
		}

		if (Datos.resultadoPosiciones==null)
		{

			TextView info = (TextView) MensajeError.findViewById(R.id.mensajePopUp);
        	info.setText("No se han encontrado resultados para su búsqueda");
        	
        	MensajeError.show();
        	
			return;
			
		}
		
		TableLayout tablaResultados = (TableLayout) findViewById(R.id.tablaResultadoBusquedas);
		
		tablaResultados.setStretchAllColumns(false);
		
		tablaResultados.setColumnStretchable(0, true);
		
		// Clearing first makes a refresh or onActivityResult replace the rows instead of appending
		// to them.
		tablaResultados.removeAllViews();
		
		findViewById(R.id.tablaCabeceraBusquedas);
		
		Maquetacion.getCabeceraFilaPosicionTren(this);

		boolean resultado = false;
		
	    Date date  = new Date();
	    
	    int dia = date.getDate();
	    int mes = date.getMonth();
	    int anio = date.getYear();
	    
	    Calendar cal = Calendar.getInstance();
	    
	    anio = cal.get(Calendar.YEAR);
	    mes = cal.get(Calendar.MONTH) + 1;
	    dia = cal.get(Calendar.DAY_OF_MONTH);
	    
		Date fechaActual = cal.getTime(); 
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd/MM/yyyy");
	    
	    try {
	    	
			// Parses a year-month-day string, with the month made 1-based, using formatoDelTexto.
			// Any exception is logged and fechaActual keeps the Calendar time, so each row still
			// receives a date formatted as dd/MM/yyyy.
			fechaActual = formatoDelTexto.parse(anio + "-" + mes + "-" + dia);
	    	
		} catch (Exception e) {
			
			Log.e("ResultadoPosicionTrenes", "Error al convertir fecha : " + e.getMessage());
		}

		tablaResultados.setStretchAllColumns(false);

		tablaResultados.setColumnStretchable(0, true);
		
		for(int i=0; i < Datos.resultadoPosiciones.length;i++){
			
			try{
				
				if(Datos.resultadoPosiciones[i].Latitud.length() > 0 && Datos.resultadoPosiciones[i].Longitud.length() > 0){
					
				}
				
				
			}
			catch(Exception ex){
				
			}
			
			
			// A 4-pixel empty row goes before each train as spacing.
			TableRow separador = new TableRow(this);
			
			separador.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 4));
			separador.setMinimumHeight(4);
			
			tablaResultados.addView(separador);
			
			TableRow row = null;
			
			// A failure building one row is swallowed, so that train is skipped and the loop goes
			// on.
			try{
				
				row =  Maquetacion.getFilaPosicionTren(this,
						Datos.resultadoPosiciones[i], formatoDelTexto.format(fechaActual));
				
			}
			catch(Exception e){
				
			}
			
			if (row!=null){
				
				tablaResultados.addView(row, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				
			}
			
			// Set on every pass, even when the row is null, so the "no trains" popup appears only
			// when the array has length 0.
			resultado = true;
			
		}
		
		if (!resultado)
		{
			
			TextView info = (TextView) MensajeError.findViewById(R.id.mensajePopUp);
        	info.setText("No se han encontrado trenes");
        	
        	MensajeError.show();
        	
			return;
		}
		
		cargarResumenBusqueda();
		
	}

	catch(Exception ex){
		
		Log.e("ResultadoPosicionTrenes", "Error: " + ex.getMessage());
		
	}
}

/**
 * Shows the header and the refresh and map buttons once results are on screen, and gathers the
 * trains that can go on the map.
 */
public void cargarResumenBusqueda(){
	
	try{
		TextView textCabSalida = (TextView) findViewById(R.id.textCabSalida);
		
		textCabSalida.setText("Origen y destino del tren");
		
		ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		
		RelativeLayout relativeCabecera = (RelativeLayout) findViewById(R.id.relativeCabecera);
		
		relativeCabecera.setVisibility(View.VISIBLE);
		
		btnRefresh.setVisibility(View.VISIBLE);
		// Same restart sequence as the swipe listener: reset the popup text, show it, clear cancel
		// and start a new worker.
		btnRefresh.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				TextView textoMensajeCarga = ((TextView) MensajeCarga.findViewById(R.id.mensajeCarga));
        		textoMensajeCarga.setText("Buscando trenes ...");
        		
        		MensajeCarga.show();
        		
				cancel = false;
				
        		hiloBuscarTrenes = new Thread(null, cargarDatos, "cargarDatos");
				hiloBuscarTrenes.start();
				
			}
		});
		
		ImageView btnMapa = (ImageView) findViewById(R.id.btnMapa);
		
		btnMapa.setVisibility(View.VISIBLE);
		
		// Keeps only results whose Latitud and Longitud are both non-empty; for example, 3 results
		// with one blank Latitud give 2 entries.
		Datos.posicionesTrenes = new Vector<>();
		for(int i=0; i < Datos.resultadoPosiciones.length; i++){
			
			if (Datos.resultadoPosiciones[i].Latitud.length()>0 &&
					Datos.resultadoPosiciones[i].Longitud.length()>0)
			{
				Datos.posicionesTrenes.add(Datos.resultadoPosiciones[i]);
			}
			
		}
		
		btnMapa.setVisibility(View.VISIBLE);
		btnMapa.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// With no mappable trains an alert is shown instead of opening the map.
				if (Datos.posicionesTrenes!=null && Datos.posicionesTrenes.size()>0)
				{
								
						Intent i = new Intent (c, PantallaMapa.class);
				    	
				    	i.putExtra("TipoMapa", 1);
				    	i.putExtra("IDEstacion", IDEstacion);
				    	i.putExtra("Minutos", minutos);
				    	i.putExtra("NombreEstacion", NombreEstacion);
				    	
				    	// The map screen gets the station and minutes; when it returns,
				    	// onActivityResult redraws the table from the cached results without
				    	// fetching again.
				    	startActivityForResult(i,0);
						
				}
				else{
						
						Utilidades.mostrarMensajeAlerta(ResultadoPosicionTrenes.this, "Mostrar posición trenes", 
								"No hay información disponible sobre la posición actual de los trenes");
						
				}
				
			}
		});

		RelativeLayout.LayoutParams lpRel = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		TextView tvMostrarCabecera = (TextView) findViewById(R.id.txtEstaciones);

		tvMostrarCabecera.setText("Próximos trenes");
		// CENTER_HORIZONTAL and CENTER_VERTICAL share no bits, so adding them gives the same value
		// as OR-ing them.
		tvMostrarCabecera.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
		tvMostrarCabecera.setLayoutParams(lpRel);
		tvMostrarCabecera.setTextColor(Color.parseColor("#555555"));
		tvMostrarCabecera.setTextSize(14);
		
		lpRel = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
	}
	
	catch(Exception ex){
		
				Log.e("ResultadoPosicionTrenes", "Error: " + ex.getMessage());
		
	}
	
}



/**
 * Setting cancel makes a pending buscarTrenes return early; dismissing both popups keeps their
 * windows from outliving the activity.
 */
@Override
protected void onDestroy() {
	cancel = true;
	if (MensajeCarga != null) MensajeCarga.dismiss();
	if (MensajeError != null) MensajeError.dismiss();
	super.onDestroy();
}

/**
 * Only the station and minutes are saved; the results are kept in the static Datos fields.
 */
@Override
public void onSaveInstanceState(Bundle outState) {
	
	try{
		
		outState.putInt("IDEstacion", IDEstacion);
		outState.putInt("Minutos", minutos);
		super.onSaveInstanceState(outState);
		
	}
	catch(Exception ex){
		
		Log.e("ResultadoPosicion", "Error SaveInstance: " + ex.getMessage());
		
	}
	
}

/**
 * Called when the map screen returns; it rebuilds the table from Datos.resultadoPosiciones and the
 * last conexion value.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	cargarResultados();
	
	super.onActivityResult(requestCode, resultCode, data);
}

/**
 * The first search has already been started from the intent extras in onCreate, so the restored
 * values only affect later refreshes and the map intent.
 */
@Override
public void onRestoreInstanceState(Bundle savedInstanceState) {
	super.onRestoreInstanceState(savedInstanceState);
	try{
		
		IDEstacion = savedInstanceState.getInt("IDEstacion");
		minutos = savedInstanceState.getInt("Minutos");
		
	}
	catch(Exception ex){
		
		Log.e("Principal", "Error RestoreInstance: " + ex.getMessage());
		
	}
	
}

}
