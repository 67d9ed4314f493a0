/*
 * Lets the user choose an origin station, a destination station and a date for a Renfe Cercanías
 * timetable search, then opens ResultadoHorariosRENFE with those values. Stations are picked in
 * PantallaSeleccion, started for a result with SELECCIONAR_ORIGEN or SELECCIONAR_DESTINO, and
 * onActivityResult writes the returned ID into the matching field. The station IDs, where 0 means
 * none chosen, and the date fields mYear, mMonth and mDay are shared by every handler.
 * actualizarBotones is the single place that renders them onto the three buttons. Searches are
 * saved to and read from history type 3 in Datos, and onCreate preloads the first stored entry.
 */
package ttc.mobile.controllers.renfe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ttc.mobile.Clases.Busqueda;
import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.list_adapters.AdapterSelector;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.controllers.PantallaSeleccion;

public class OpcionesRENFE extends Activity {
	
	private Button edOrigen;
	private Button edDestino;
	private Button edFecha;
    
    /**
     * Station IDs sent to the timetable screen. The value 0 means unselected: the search button
     * refuses to run and actualizarBotones shows a placeholder instead of a name.
     */
    public int IDEstacionOrigen = 0;    
    public int IDEstacionDestino = 0;
    
    /**
     * First row of the history cursor, set when the history dialog opens and reset to 0 by its
     * Cancel button.
     */
    public int UltimaEstacionOrigen = 0;
    public int UltimaEstacionDestino = 0;
    
    /**
     * Request codes for startActivityForResult and dialog IDs for showDialog; onActivityResult and
     * onCreateDialog branch on them.
     */
    private static final int SELECCIONAR_ORIGEN = 0;
    private static final int SELECCIONAR_DESTINO = 1;
    private static final int RESULTADO_HORARIOS = 2;
    private static final int DATE_DIALOG_ID = 3;
    private static final int BUSQUEDAS_DIALOG = 4;
    
    /**
     * Midnight of the chosen day, passed to the results screen as a Serializable extra. It stays
     * null or stale if parsing throws.
     */
    public Date Fecha;

    /**
     * mMonth is kept 1-based for display, unlike Calendar and DatePicker, which count months from
     * 0.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    
    /**
     * Rows of the history dialog. The item listener indexes this list with the tapped position, so
     * it must match the adapter's order.
     */
    ArrayList<Busqueda> busquedas;
    /**
     * History cursor handed from botonBusquedas to onCreateDialog, which closes it after reading.
     */
    Cursor busqueda = null;
    
    private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        
    	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    		
    		try{
    			mYear = year;
    			// DatePicker months start at 0, so January (0) becomes 1 to keep mMonth 1-based.
    			mMonth = monthOfYear + 1;
    			mDay = dayOfMonth;
    			
    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    			// The chosen day is stored as midnight in the device's zone, as the date set in
    			// onCreate is.
    			sdf.setTimeZone(TimeZone.getDefault());  
    			// The string is unpadded, for example month 3 and day 5 give "…-3-5". The default
    			// lenient SimpleDateFormat still reads such single-digit fields.
    			Fecha = sdf.parse(mYear + "-" + mMonth + "-" + mDay);
    			
    			actualizarBotones();
    			
    		}catch(Exception e){
    			Log.e("OpcionesRENFE", "Error al generar fecha en OnDateSetListener: " + e.getMessage());
    		}

        }
    };
	
	private final View.OnClickListener botonSeleccionarOrigen = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(OpcionesRENFE.this, PantallaSeleccion.class);
            intent.putExtra("TipoBusqueda", "RENFE");
            startActivityForResult(intent, SELECCIONAR_ORIGEN);
		}
	};

	private final View.OnClickListener botonSeleccionarDestino = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(OpcionesRENFE.this, PantallaSeleccion.class);
            intent.putExtra("TipoBusqueda", "RENFE");
            startActivityForResult(intent, SELECCIONAR_DESTINO);
		}
	};
	
	/**
	 * showDialog creates the date dialog once from the current mYear/mMonth/mDay and reuses it
	 * afterwards.
	 */
	private final View.OnClickListener botonSeleccionarFecha = new View.OnClickListener() {
		public void onClick(View v) {
			showDialog(DATE_DIALOG_ID);
		}
	};
	
	private final View.OnClickListener botonBuscar = new View.OnClickListener() {
		public void onClick(View v) {
			// Both stations must be chosen. The date is not checked, because onCreate always sets
			// one.
			if(IDEstacionOrigen != 0 && IDEstacionDestino != 0){
				Intent intent = new Intent(OpcionesRENFE.this, ResultadoHorariosRENFE.class);
				
				intent.putExtra("IDEstacionOrigen", IDEstacionOrigen);
				intent.putExtra("IDEstacionDestino", IDEstacionDestino);
				intent.putExtra("Fecha", Fecha);
				
				// Records the pair in history type 3 before launching, so even a search that finds
				// nothing appears in the history.
				Datos.insertarBusqueda(String.valueOf(IDEstacionOrigen), String.valueOf(IDEstacionDestino), 3);
				
                startActivityForResult(intent, RESULTADO_HORARIOS);
			}else{
				Utilidades.mostrarMensajeAlerta(OpcionesRENFE.this, "Atención", "Seleccione Origen y Destino");
			}
		}
	};
	
	private final View.OnClickListener botonBusquedas = new View.OnClickListener() {
		public void onClick(View v) {
			// Drops the cached dialog so onCreateDialog rebuilds it from the fresh cursor below.
			// The previous build closed its own cursor.
			removeDialog(BUSQUEDAS_DIALOG);
			
			busqueda = Datos.getCursorBusquedas(3);
			// When rows exist, the cursor is left open for onCreateDialog to read and close. Only
			// the empty case closes it here.
			if(busqueda.getCount() > 0){
				busqueda.moveToFirst();
				UltimaEstacionOrigen = busqueda.getInt(busqueda.getColumnIndex("IDOrigen"));
				UltimaEstacionDestino = busqueda.getInt(busqueda.getColumnIndex("IDDestino"));
				showDialog(BUSQUEDAS_DIALOG);
			}else{
				busqueda.close();
				Utilidades.mostrarMensajeAlerta(OpcionesRENFE.this, "Historial Búsquedas", "El historial de búsquedas está vacío");
			}
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.opciones_busqueda);

        edOrigen = (Button)findViewById(R.id.btnOrigen);
        edDestino = (Button)findViewById(R.id.btnDestino);
        edFecha = (Button)findViewById(R.id.btnFecha);
        Button edBuscar = (Button)findViewById(R.id.edBuscar);
        Button edHistorial = (Button)findViewById(R.id.edHistorial);
        ImageView imgLogo = (ImageView)findViewById(R.id.imgLogo);

        edOrigen.setOnClickListener(botonSeleccionarOrigen);
        edDestino.setOnClickListener(botonSeleccionarDestino);
        edFecha.setOnClickListener(botonSeleccionarFecha);
        edBuscar.setOnClickListener(botonBuscar);
        edHistorial.setOnClickListener(botonBusquedas);
        
    	imgLogo.setImageResource(R.drawable.train_icon);
    	((TextView)findViewById(R.id.txtTitulo)).setText("Renfe Cercanías | Opciones de búsqueda");

        // Defaults the date to today. Example: Calendar.MONTH 2 (March) gives mMonth 3.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        try{
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()); 
        	Fecha = sdf.parse(mYear + "-" + mMonth + "-" + mDay);
        }catch(Exception e){
        	Log.e("OpcionesRENFE", "Error al convertir fecha en onCreate: " + e.getMessage());
        }
        
        // Preselects the stations of the first stored search. The IDs are stored as strings, hence
        // the parsing. With no history, both stay 0.
        Busqueda[] resultado = Datos.getBusquedas(3);
        if(resultado != null){
        	IDEstacionOrigen = Integer.parseInt(resultado[0].IDOrigen);
        	IDEstacionDestino = Integer.parseInt(resultado[0].IDDestino);
        }
        
        // Must run after the buttons are looked up, because it writes their text.
        actualizarBotones();
    }
    
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        	case DATE_DIALOG_ID:
        		// Converts mMonth back to the 0-based month DatePickerDialog expects.
        		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
        	case BUSQUEDAS_DIALOG:
        		// botonBusquedas normally fills busqueda; a restored dialog queries it here. The cursor is closed
        		// below, so the dialog must be removed before it is built again.
        		if(busqueda == null){
        			busqueda = Datos.getCursorBusquedas(3);
        		}
        		busqueda.moveToFirst();
        		
        		// Copies every cursor row into busquedas so the cursor can be closed before the
        		// dialog is shown.
        		busquedas = new ArrayList<Busqueda>();
        		AdapterSelector adaptador = new AdapterSelector(this);
        		
        		Busqueda busqueda_pivote;
        		
	    		while (!busqueda.isAfterLast()){
					busqueda_pivote = new Busqueda();
					busqueda_pivote.IDDestino = busqueda.getString(busqueda.getColumnIndex("IDDestino"));
					busqueda_pivote.IDOrigen = busqueda.getString(busqueda.getColumnIndex("IDOrigen"));
					busqueda_pivote.NombreOrigen = busqueda.getString(busqueda.getColumnIndex("NombreOrigen"));
					busqueda_pivote.NombreDestino = busqueda.getString(busqueda.getColumnIndex("NombreDestino"));
					busquedas.add(busqueda_pivote);
					busqueda.moveToNext();
				}
                busqueda.close();

				adaptador.setData(busquedas);

                return new AlertDialog.Builder(OpcionesRENFE.this)
				.setTitle("Últimas búsquedas")
				.setAdapter(adaptador, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int item) {
						// Applies the tapped entry's stations. The date is left unchanged.
						IDEstacionOrigen = Integer.parseInt(busquedas.get(item).IDOrigen);
						IDEstacionDestino = Integer.parseInt(busquedas.get(item).IDDestino);
						actualizarBotones();
					}
				})
				.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int item) {
						UltimaEstacionOrigen = 0;
						UltimaEstacionDestino = 0;
					}
				})
				.setNeutralButton("Limpiar", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int item) {
						// Clears the stored history. The current selection and this built dialog
						// are left unchanged.
						Datos.borrarHistorialBusquedas();
					}
				})
				.create();
        		
            default:
            	return null;
        }
    }
    
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
    	// Only the station IDs are saved. onCreate rebuilds the date from today.
    	savedInstanceState.putInt("IDEstacionOrigen", IDEstacionOrigen);
    	savedInstanceState.putInt("IDEstacionDestino", IDEstacionDestino);
    	
  		super.onSaveInstanceState(savedInstanceState);
  	}
    
    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
  		super.onRestoreInstanceState(savedInstanceState);
  		
  		// onRestoreInstanceState runs after onCreate, so these saved IDs replace the ones
  		// preloaded from history.
  		IDEstacionOrigen = savedInstanceState.getInt("IDEstacionOrigen");
  		IDEstacionDestino = savedInstanceState.getInt("IDEstacionDestino");
  		
  		actualizarBotones();
  	}
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the picker closes without setting a result. resultCode is not checked,
        // and results for RESULTADO_HORARIOS are ignored.
        if(requestCode == SELECCIONAR_ORIGEN && data != null){
            // The picker returns the station ID as a String extra.
            IDEstacionOrigen = Integer.parseInt(data.getExtras().getString("IDEstacion"));
            
            actualizarBotones();
        }
            	
        if(requestCode == SELECCIONAR_DESTINO && data != null){
            IDEstacionDestino = Integer.parseInt(data.getExtras().getString("IDEstacion"));
            
            actualizarBotones();
        }
    }
    
    private void actualizarBotones(){
    	// Station names are looked up each time rather than cached, so the buttons follow the
    	// current IDs.
    	String sDesdeBtn = (IDEstacionOrigen == 0) ? "Seleccione Origen" : Datos.getNombreEstacionRENFE(IDEstacionOrigen);
        edOrigen.setText(sDesdeBtn);
        
        String sHastaBtn = (IDEstacionDestino == 0) ? "Seleccione Destino" : Datos.getNombreEstacionRENFE(IDEstacionDestino);
        edDestino.setText(sHastaBtn);
        
        String sFechaBtn = "";
        // Non-positive parts show a placeholder. onCreate and onDateSet always set positive
        // values.
        if(mYear <= 0 || mMonth <= 0 || mDay <= 0){
        	sFechaBtn = "Seleccionar Fecha";
        }else{
        	// Zero-pads day and month. Example: day 5, month 3 gives "05/03/" followed by the
        	// year.
        	sFechaBtn = (mDay > 9) ? String.valueOf(mDay) + "/" : "0" + mDay + "/";
        	sFechaBtn += (mMonth > 9) ? mMonth + "/" : "0" + mMonth + "/";
        	sFechaBtn += mYear;
        }
        edFecha.setText(sFechaBtn);
    }
}
