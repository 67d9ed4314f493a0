/*
 * Shows the stops of one train on one date, taken from the launching intent's "IDTren" and "Fecha"
 * extras. onCreate shows a cancellable loading popup and starts a worker thread. The worker checks
 * connectivity and fetches the stops through Datos into the conexion and paradas fields, then
 * posts buscarParadas to the UI thread, which fills the list and closes the popup. Cancelling by
 * button or back key sets the volatile cancel flag and finishes the activity, and the worker skips
 * the UI post when it sees that flag.
 */
package ttc.mobile.controllers.feve;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import ttc.mobile.Clases.feve.ParadaFEVE;
import ttc.mobile.Clases.list_adapters.AdapterParadaFEVE;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

public class MostrarParadasFEVE extends Activity {
	Context c;
	/**
	 * Written on the UI thread by Cancelar and read by the worker thread, hence volatile; if it
	 * turns true before the worker finishes, the results are not posted.
	 */
	volatile boolean cancel;
	Date Fecha;
	String IDTren;
	private boolean conexion;
	private AlertDialog alertDialog;
	private ParadaFEVE[] paradas;
	
	Dialog MensajeCarga = null;
		
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    requestWindowFeature( Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.tabla_resultados_paradas_feve);        
	    
	    c = this;
		
		Bundle bundle = getIntent().getExtras();
		IDTren = bundle.getString("IDTren");
		Fecha = (Date) bundle.get("Fecha");
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		VistaPopup.Builder builder = new VistaPopup.Builder(this);
        builder.setVista(inflater.inflate(R.layout.mensaje_carga, null, false))
        .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Cancelar();
				}
			});
        
        cancel = false;
        
        MensajeCarga = builder.create();
        MensajeCarga.setOnDismissListener (new DialogInterface.OnDismissListener() {

            public void onDismiss (DialogInterface arg0) {
            }
         });
        
        TextView tvMensaje = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
        tvMensaje.setText("Obteniendo paradas ..." );
        // Routes key presses on the popup to teclaPulsada, so the back key cancels the whole load
        // instead of only dismissing the popup.
        MensajeCarga.setOnKeyListener(teclaPulsada);
        
        this.alertDialog = new AlertDialog.Builder(this).create();
        
        // Hilo de búsqueda de paradas
        Runnable obtenerParadas = new Runnable(){
            public void run() {
            	// Runs off the UI thread; without a connection paradas stays null and
            	// cargarResultados returns without showing anything.
            	conexion = Datos.checkConexion(c);
			   		if(conexion) paradas = Datos.getParadasFEVE(IDTren, Fecha);
				 if (!cancel) runOnUiThread(buscarParadas);
            }
        };
        
        // Assigned before thread.start below, so the worker always finds it set when it calls
        // runOnUiThread.
        buscarParadas = new Runnable(){
            public void run() {
            	cargarResultados();
            	MensajeCarga.dismiss();            	
            }
        };
           
        setTitulo();
        MensajeCarga.show();
        Thread thread =  new Thread(null, obtenerParadas, "cargarDatos");
        thread.start();
	}
	
	private void setTitulo(){
	
		TextView txtTitulo = (TextView)findViewById(R.id.txtTitulo);
		txtTitulo.setText("Renfe Feve | Paradas");
		
	}
	
	private Runnable buscarParadas;
	
	/**
	 * Every key is reported as consumed, so the popup's default back handling never runs and back
	 * leaves through Cancelar, which also ends the activity.
	 */
	private final DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener() {
	    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
	        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
	        	Cancelar();
	        }

	        return true; // pretend we consumed the keystroke
	    }
	};
	
	public void cargarResultados() {
		
		try {
			// With no connection nothing is shown, but buscarParadas still dismisses the popup
			// after this returns.
			if (!conexion) return;
			// An empty result gets an alert and skips cargarResumenBusqueda, which needs at least
			// one stop for its first and last names.
			if (paradas == null || paradas.length == 0) {
				this.alertDialog.setTitle("Sin Resultados");
				this.alertDialog.setMessage("No se han encontrado las paradas");
				this.alertDialog.setButton("Aceptar", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				this.alertDialog.show();
				return;
			}
			if (paradas != null) {
				ListView listaResultados = (ListView) ((Activity) this.c).findViewById(R.id.listContenido);	
				listaResultados.setOverscrollHeader(null);
				listaResultados.setDividerHeight(0);
				listaResultados.setOverscrollFooter(null);
				listaResultados.setFastScrollEnabled(true);
				listaResultados.setFadingEdgeLength(0);
				listaResultados.setCacheColorHint(0);
				AdapterParadaFEVE adapterResultado = new AdapterParadaFEVE(c);
				adapterResultado.setParadas(paradas);
				listaResultados.setAdapter(adapterResultado);
			}
			cargarResumenBusqueda();
		} catch (Exception e) {
			Log.e("MostrarParadasFEVE", "Error: " + e.getMessage());
		}
		
	}
	
	private void Cancelar(){
		cancel = true;
		MensajeCarga.dismiss();
		finish();        		                   
	}
	
	public TextView getEtiqueta(String Texto,int Color) {
		TextView tv = new TextView(this);
		tv.setText(Texto);
		tv.setTextColor(Color);
		return tv ;
	}		
	
	public void cargarResumenBusqueda(){
		boolean enlace = false;	
		
		try {
			// A stop whose TipoParada parses to 10 through 19 switches the legend to the variant
			// with the bus mark; "12" sets enlace, "20" does not. A non-numeric value ends the
			// scan with enlace as found so far.
			for (ParadaFEVE parada: paradas){
				if (Integer.parseInt(parada.TipoParada) >= 10 && Integer.parseInt(parada.TipoParada) < 20){
					enlace = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		
		// The route label runs from the first stop's name to the last one's; paradas is non-empty
		// here because cargarResultados returns early on an empty array.
		String origen = paradas[0].Nombre;
		String destino = paradas[paradas.length-1].Nombre;
					
		TextView txtTrayecto = (TextView) findViewById(R.id.txtTrayecto);
		txtTrayecto.setText(origen + " > " + destino);
		txtTrayecto.setSelected(true);  // activamos el "marquesina" del texto
		
		
		TextView txtLeyenda = (TextView) findViewById(R.id.txtLeyenda);
		
		String leyenda = enlace ? "\u25CF Momentánea  \u25CB Discrecional (B) Autobús " : "\u25CF Momentánea  \u25CB Discrecional ";
		txtLeyenda.setText(leyenda);

	}
}
