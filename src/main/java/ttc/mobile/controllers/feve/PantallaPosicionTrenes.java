/*
 * Lets the user pick one FEVE station and a time window of 10, 30 or 60 minutes, then opens
 * ResultadoPosicionTrenes with both. The station comes back from PantallaSeleccion through
 * startActivityForResult. On start it is restored from the private "HMPrefs" file, and on
 * re-creation from the instance state. The default window is read from the default preference
 * "prefProximosTrenes". A search saves the station, records it with Datos.insertarBusqueda and
 * starts the result screen. actualizarBotones must run after every change to IDEstacionOrigen so
 * the button label matches it.
 */
package ttc.mobile.controllers.feve;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;
import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.PantallaSeleccion;

public class PantallaPosicionTrenes extends Activity {
	/**
	 * 0 means no station chosen: botonBuscar refuses to search and actualizarBotones shows the
	 * prompt text.
	 */
	public int IDEstacionOrigen = 0, IDEstacionDestino = 0;
	/**
	 * Holds the station picked in the recent-searches dialog until Aceptar copies it into
	 * IDEstacionOrigen.
	 */
	public int UltimaEstacionOrigen = 0;
	public Date Fecha;
	public int minutos;
    /**
     * Cursor behind BUSQUEDAS_DIALOG; its "Busqueda" column is the list label and "IDOrigen" the
     * station read on a tap.
     */
    Cursor busqueda=null;
    AlertDialog dialog;
	private static final int BUSQUEDAS_DIALOG = 4;

	/**
	 * Request code that onActivityResult matches to accept the returned station.
	 */
	private static final int SELECCIONAR_ORIGEN = 0;

	private Button edOrigen;
	
	private RadioButton rdo10Minutos, rdo30Minutos, rdo60Minutos;

	/**
	 * Only 10, 30 or 60 check a radio in onCreate; any other stored value leaves all three
	 * unchecked.
	 */
	private int minutosSeleccionados;
	
	private static final String SHARED_PREFS_FILE="HMPrefs";
	private static final String KEY_ESTACION_POSICION="ESTACION_POSICION";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//ocultar barra del título de la ventana
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opciones_posicion);

        dialog = new AlertDialog.Builder(this).create();

        try{
        	// Must run before the switch below, which reads minutosSeleccionados.
        	cargarDatosConfig();
        }
        catch(Exception e){}
        
        try{
    		// A missing key returns 0, which leaves no station chosen; only a positive saved id is
    		// taken.
    		int est = PantallaPosicionTrenes.getSettings(this).getInt(KEY_ESTACION_POSICION, 0);
        	if( est > 0 )
        		IDEstacionOrigen = est;
        }
        catch(Exception e){}
        
        minutos = 10;
        
        // Set Titulo
        TextView tvTitulo = (TextView) findViewById(R.id.txtTitulo);
        tvTitulo.setText("Renfe Feve");
        
		edOrigen = (Button) findViewById(R.id.btnOrigen);
		Button edBuscar = (Button) findViewById(R.id.edBuscar);
		
		rdo10Minutos = (RadioButton)findViewById(R.id.rb10Min);
		rdo30Minutos = (RadioButton)findViewById(R.id.rb30Min);
		rdo60Minutos = (RadioButton)findViewById(R.id.rb60Min);
		
        // For example, a stored "45" matches no case, so no radio is checked and a search then
        // uses 10 minutes.
        switch( minutosSeleccionados ){
        case 10:
        	rdo10Minutos.setChecked(true);
        	break;
        case 30:
        	rdo30Minutos.setChecked(true);
        	break;
        case 60:
        	rdo60Minutos.setChecked(true);
        	break;
        }

    	edOrigen.setOnClickListener(botonSeleccionarOrigen);
		edBuscar.setOnClickListener(botonBuscar);
		
		// Needs edOrigen, which is assigned above, or the label update fails.
		actualizarBotones();

	}
	
	private void cargarDatosConfig(){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PantallaPosicionTrenes.this);
    	String valor;

    	try{
    		// The preference is stored as a string; a non-numeric value throws and the catch falls
    		// back to 10.
    		valor = prefs.getString( "prefProximosTrenes", "10" );
   			minutosSeleccionados = Integer.parseInt( valor );
    	}
    	catch(Exception e){
    		minutosSeleccionados =10;
    	}

	}

	/**
	 * A separate file from the default preferences read in cargarDatosConfig, holding only the
	 * last searched station.
	 */
	private static SharedPreferences getSettings(Context context){
		return context.getSharedPreferences(SHARED_PREFS_FILE, MODE_PRIVATE);
	}
	
	private final View.OnClickListener botonSeleccionarOrigen = new View.OnClickListener() {
		public void onClick(View view) {
			Intent i = new Intent(PantallaPosicionTrenes.this, PantallaSeleccion.class);
			i.putExtra("TipoBusqueda", "FEVE");
			// The chosen station comes back to onActivityResult under SELECCIONAR_ORIGEN.
			startActivityForResult(i, SELECCIONAR_ORIGEN);
		}
	};
	
	private final View.OnClickListener botonBuscar =
		new View.OnClickListener() {
			public void onClick(View view){
				if( IDEstacionOrigen==0 ){
					Utilidades.mostrarMensajeAlerta(PantallaPosicionTrenes.this, "Atención", "Seleccione una estación");
				}
				else{
					// Starts at 10 so that with no radio checked the window is still 10; when
					// several checks match, the last one wins.
					minutos = 10;
					if( rdo10Minutos.isChecked() ){
						minutos = 10;
					}
					else if( rdo30Minutos.isChecked() ){
						minutos = 30;
			
					}
					if( rdo60Minutos.isChecked() ){
						minutos = 60;
					}

					// Stored so the next onCreate preselects this station.
					guardarEstacionPosicion(IDEstacionOrigen);
					
					Datos.insertarBusqueda(String.valueOf(IDEstacionOrigen),
		    				"",
		    				10);

					Activity ac = PantallaPosicionTrenes.this;
					Intent i = new Intent(PantallaPosicionTrenes.this, ResultadoPosicionTrenes.class);
					i.putExtra("IDEstacion", IDEstacionOrigen);
					i.putExtra("Minutos", minutos );
					startActivity(i);
				}
			}
		};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case BUSQUEDAS_DIALOG:
			return new AlertDialog.Builder(this)
			.setTitle("Últimas búsquedas")
			.setSingleChoiceItems(busqueda, 0, "Busqueda",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try{
								// which is the list position, so the cursor is moved there before
								// IDOrigen is read.
								busqueda.moveToPosition(which);
								UltimaEstacionOrigen = busqueda.getInt(busqueda.getColumnIndex("IDOrigen"));
							}
							catch(Exception e){
								Log.e("BUSQUEDAS_DIALOG", "Error: " + e.getMessage());
							}
						}
					})
					.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							try{
								// If no row was tapped, the value copied is whatever
								// UltimaEstacionOrigen already held, 0 at first, which shows the
								// prompt again.
								IDEstacionOrigen = UltimaEstacionOrigen;
								actualizarBotones();
							}
							catch(Exception e){
								Log.e("BUSQUEDAS_DIALOG", "Error: " + e.getMessage());
							}

						}
					})
					.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							UltimaEstacionOrigen = 0;
						}
					})
					.setNeutralButton("Limpiar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					})
					.create();
		}
		return null;
	}

	public void onSaveInstanceState(Bundle icicle) {
		  try{
			  // Read back under the same key in onRestoreInstanceState.
			  icicle.putInt("IDEstacion", IDEstacionOrigen);
			  super.onSaveInstanceState(icicle);
		  }
		  catch(Exception e){
			  Log.e("Principal", "Error SaveInstance: " + e.getMessage());
		  }
	  }

	  public void onRestoreInstanceState(Bundle icicle) {
		  super.onRestoreInstanceState(icicle);
		  try{
			  // Runs after onCreate, so it overrides the station loaded from preferences; the
			  // label is refreshed to match.
			  IDEstacionOrigen = icicle.getInt("IDEstacion");
			  Log.e("", "Restore Instance ");
			  actualizarBotones();
		  }
		  catch(Exception e){
			  Log.e("Principal", "Error RestoreInstance: " + e.getMessage());
		  }
	  }
	  
	  private void guardarEstacionPosicion(int estacion){
		  try{
			  SharedPreferences.Editor editor = getSettings(this).edit();
			  editor.putInt(KEY_ESTACION_POSICION,  estacion);
			  // commit writes synchronously; any failure is swallowed and the station simply isn't
			  // remembered.
			  editor.commit();
		  }
		  catch(Exception e){

		  }
	  }
	  
	  private void testAES(){
			// FVPOS + estación (5 dígitos, aquí 00601) + nº de minutos (4 dígitos, aquí 0030)
			String cadenaParaCombinar = String.format("%s%s", new SimpleDateFormat("ddyyyyMM", Locale.getDefault()).format(new Date()), "XXXXXXXX" );
			String key2Hex = String.format( "FVPOS%s%s", String.format( "%05d", 601 ), String.format( "%04d", 30 ) );
			String dato = key2Hex;
			
			Object[] args = new Object[1];

			byte[] key2 = cadenaParaCombinar.getBytes();
			try {
				// ECB mode takes no IV; the ciphertext is then Base64-encoded without line wraps
				// and logged.
				Cipher c = Cipher.getInstance("AES/ECB/PKCS7Padding");
				SecretKeySpec k = new SecretKeySpec(key2, "AES");
				c.init(Cipher.ENCRYPT_MODE, k);
				byte[] mensajeCifrado=c.doFinal(dato.getBytes());
				args[0] = Base64.encodeToString(mensajeCifrado, Base64.NO_WRAP); 

				Log.d("", String.format("RequestData: %s", args ));

			} catch (NoSuchAlgorithmException e) {
				Log.e("", "No such algorithm " + "AES", e);
			} catch (NoSuchPaddingException e) {
				Log.e("", "No such padding " + "PKCS5", e);
			}
			catch(Exception e){
				Log.e("", "Error", e);
			}
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if( requestCode==SELECCIONAR_ORIGEN ){
	    	if( data != null ){
		        // The station id comes back as a String extra and is parsed to int; with no data
		        // the current station stays.
		        IDEstacionOrigen = Integer.parseInt(data.getExtras().getString("IDEstacion") );
		        actualizarBotones();
	    	}
	    }

	  }
	  
	  private void actualizarBotones(){
		  String nombre="Seleccione estación";
		  // Any non-zero id is looked up in Datos for its name.
		  if( IDEstacionOrigen != 0 )
			  nombre = Datos.getNombreEstacion(IDEstacionOrigen);
		  edOrigen.setText(nombre);
	    }
	  
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Returns true without adding any items.
			return true;
		}
}
