/*
 * Fetches and lists the Renfe timetables for the origin, destination and date received as intent
 * extras. onCreate shows a loading popup and starts a thread running cargarDatos, which checks
 * connectivity and queries Datos. It then posts buscarHorarios to the UI thread, where
 * cargarResultados shows an error popup or fills the list and the loading popup is dismissed. The
 * cancel flag, set by Cancelar and Cerrar, stops a late result from reaching the screen. The
 * return-trip button swaps the two stations and reruns the same runnable with buscandoVuelta set.
 * Cancelling or failing during that search swaps them back instead of closing the activity.
 */
package ttc.mobile.controllers.renfe;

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

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.list_adapters.AdapterHorarioRENFE;
import ttc.mobile.Clases.renfe.HorarioRENFE;
import ttc.mobile.Datos.Datos;
import ttc.mobile.Datos.ServiciosWeb;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class ResultadoHorariosRENFE extends Activity {
	
	private int IDEstacionOrigen;
	private int IDEstacionDestino;
	private Date Fecha;
	
	/**
	 * Set by Cancelar/Cerrar and cleared before each return-trip search. Both runnables check it
	 * so a finished fetch is discarded after the user gives up.
	 */
	boolean cancel;
	/**
	 * Written by the background thread and read by cargarResultados on the UI thread after the
	 * runOnUiThread post.
	 */
	private boolean conexion;
	/**
	 * True while the stations are swapped for a return search. It decides whether closing a popup
	 * swaps back or finishes the activity. A successful return search leaves it set.
	 */
	private boolean buscandoVuelta;
	private HorarioRENFE[] resultado;
	private ListView listaHorarios;
	
	private AlertDialog alertDialog;
	
	private Runnable cargarDatos;
	private Runnable buscarHorarios;
	
	Context c;
	
	Dialog MensajeCarga = null;
	Dialog MensajeError = null;
	
	private final DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener(){
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Cancelar();
			}
	       			       
	       // Returning true for every key consumes all keys while loading. Only Back has an
	       // effect.
	       return true;
	   }
	 };
	 
	 /**
	  * Back on the error popup goes to Cerrar, which, unlike Cancelar, does not dismiss the
	  * loading popup.
	  */
	 private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener(){
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					Cerrar();
				}
		       			       
		       return true;
		   }
		 };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabla_resultados_renfe);
		
		LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vista = inflater.inflate(R.layout.mensaje_info, null, false);
		
		VistaPopup.Builder passwordAlertLoad = new VistaPopup.Builder(this);
		passwordAlertLoad.setVista(inflater.inflate(R.layout.mensaje_carga, null, false));
		passwordAlertLoad.setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	Cancelar();
	        }
		});
		
        c = this;
        cancel = false;
        
		MensajeCarga = passwordAlertLoad.create();
		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {}
		});
		
    	TextView SHierror;
        
        SHierror = (TextView)MensajeCarga.findViewById(R.id.mensajeCarga);
        SHierror.setText("Buscando horarios ...");
        
        MensajeCarga.setOnKeyListener(teclaPulsada);
        
        
        VistaPopup.Builder passwordAlertError = new VistaPopup.Builder(this);
		passwordAlertError.setVista(vista);
		// Accepting the error popup goes through Cancelar, so it finishes the activity or undoes a
		// return-trip swap.
		passwordAlertError.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	Cancelar();
	        }
		});
		
		MensajeError = passwordAlertError.create();
		MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {}
		});
		
		MensajeError.setOnKeyListener(teclaPulsadaError);
		
		alertDialog = new AlertDialog.Builder(this).create();
        
        Bundle extras = getIntent().getExtras();
        
        IDEstacionOrigen = extras.getInt("IDEstacionOrigen");
        IDEstacionDestino = extras.getInt("IDEstacionDestino");
        // OpcionesRENFE puts Fecha as a Serializable Date, so it is read back with get and cast.
        Fecha = (Date)extras.get("Fecha");
        
        cargarDatos = new Runnable(){
			
			public void run() {
				
				// Without a connection, resultado is not refreshed. cargarResultados checks
				// conexion first, so an older value is never shown.
				conexion = Datos.checkConexion(c);
				if(conexion){
					resultado = Datos.getHorariosRENFE(IDEstacionOrigen, IDEstacionDestino, Fecha);
				}
				
		        // Checked here and again in buscarHorarios, because the user may cancel between
		        // the post and its execution.
		        if(!cancel){
		        	runOnUiThread(buscarHorarios);
		        }
			}
		};
		
		buscarHorarios = new Runnable(){
		
			public void run() {
				if(!cancel){
					cargarResultados();
					MensajeCarga.dismiss();
				}
			}
		};
		
		setTitulo();
		MensajeCarga.show();
		Thread thread = new Thread(null, cargarDatos, "cargarDatos");
    	thread.start();
	}
	
	private void setTitulo(){
		((TextView)findViewById(R.id.txtTitulo)).setText("Renfe Cercanías | Horarios");
	}
	
	/** Swaps origin and destination: the way back, or back to the way out. */
	private void intercambiarEstaciones() {
		int temporal = IDEstacionOrigen;
		IDEstacionOrigen = IDEstacionDestino;
		IDEstacionDestino = temporal;
	}

	/**
	 * Runs from the loading popup's button, its Back key and the error popup's button. It
	 * dismisses both popups, then either restores the outgoing stations or closes the screen.
	 */
	private void Cancelar() {
		cancel = true;
		MensajeCarga.dismiss();
		MensajeError.dismiss();
		
		if(buscandoVuelta){
			intercambiarEstaciones();
			buscandoVuelta = false;
		}else{
			finish();
		}
	}
	
	private void Cerrar() {
		cancel = true;
		MensajeError.dismiss();
		
		if(!buscandoVuelta){
			finish();
		}else{
			intercambiarEstaciones();
			buscandoVuelta = false;
		}
	}
    
    public void cargarResultados(){
    	try{
	        // Branch order matters: no connection, then a web-service error with no data, then an
	        // empty result, and only then the list.
	        if(!conexion){
		        ((TextView)MensajeError.findViewById(R.id.mensajePopUp)).setText("Sin conexión");
		        MensajeError.show();
		        return;
	        }
	        
	        if(resultado == null){
	        	if(ServiciosWeb.huboError()){
	        		// Undoes the return swap at once, since no error popup will be closed to do it
	        		// later.
	        		if(buscandoVuelta){
	        			intercambiarEstaciones();
	        			buscandoVuelta = false;
	        		}
	        		Utilidades.mostrarMensajeDepuracion(this, "No se pudo conectar al servicio web");
	        		return;
	        	}
	        }
	
	        // After a failed return search, buscandoVuelta is still true here, so closing this
	        // popup swaps the stations back.
	        if(resultado == null || resultado.length == 0){
		        ((TextView)MensajeError.findViewById(R.id.mensajePopUp)).setText("No se han encontrado resultados para su búsqueda");
		        MensajeError.show();
		        return;     
	        }
	
	        // Sets the summary and return button first, so both show the stations being listed.
	        cargarResumenBusqueda();
	
	        if(resultado != null){
		        listaHorarios = (ListView)((Activity)c).findViewById(R.id.listContenido);
		        listaHorarios.setOverscrollHeader(null);
		        listaHorarios.setOverscrollFooter(null);
		        listaHorarios.setFastScrollEnabled(true);
		        listaHorarios.setDividerHeight(0);
		        listaHorarios.setFadingEdgeLength(0);
		        listaHorarios.setCacheColorHint(0);
		        
		        AdapterHorarioRENFE adaptador = new AdapterHorarioRENFE(c);
		        adaptador.seHorarios(resultado);
		        
		        listaHorarios.setAdapter(adaptador);
	        }
    	}catch(Exception e){
    		Log.e("ResultadoHorarioRENFE", "Error: " + e.getMessage());
    	}
    }

	public void cargarResumenBusqueda(){
		
		ImageView vuelta = (ImageView)findViewById(R.id.btnIR);
		vuelta.setVisibility(View.VISIBLE);
		
		// The listener is replaced on each successful load. It reuses cargarDatos, which reads the
		// swapped IDs once intercambiarEstaciones has run.
		vuelta.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				MensajeCarga.show();
				cancel = false;
				buscandoVuelta = true;
				
				intercambiarEstaciones();
				
		    	Thread thread = new Thread(null, cargarDatos, "cargarDatos");
		    	thread.start();
			}
		});

		
		String sEstacionOrigen, sEstacionDestino;
		
		sEstacionOrigen = Datos.getNombreEstacionRENFE(IDEstacionOrigen);
		sEstacionDestino = Datos.getNombreEstacionRENFE(IDEstacionDestino);
		
		// Example: midnight of 5 March is shown as "05/03/" followed by the year.
		String sFecha = DateFormat.format("dd/MM/yyyy", Fecha).toString();
		
		TextView trayecto = (TextView)findViewById(R.id.txtTrayecto);
		
		trayecto.setText(sEstacionOrigen + " > " + sEstacionDestino + " - " + sFecha);
		// Selection lets a marquee-ellipsized TextView scroll a route too long to fit.
		trayecto.setSelected(true);
	}
}
