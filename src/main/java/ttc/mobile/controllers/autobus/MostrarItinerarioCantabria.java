/*
 * Shows the timetable of one bus itinerary for a date. onCreate reads intent extras with
 * fallbacks, picks a paged hour table for types CER and BUH or a stop list otherwise, and starts
 * cargarDatos on a worker thread. getHorariosCercaniasApi blocks that thread until the Retrofit
 * callback stores the answer in itinerario and posts buscarItinerario, which wires the controls
 * and draws through cargarResultados. The paging handlers share posicionHora, numColumnas,
 * diaSiguiente, localizarHora and FechaConsulta. They slide the visible window of departure
 * columns and, at either end, shift the date by one day and reload. The cancel flag stops late
 * answers from being drawn.
 */
package ttc.mobile.controllers.autobus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.Maquetacion;
import ttc.mobile.Clases.autobus.ItinerarioCercaniasCantabria;
import ttc.mobile.Clases.list_adapters.AdapterParadaRegional;
import ttc.mobile.R;
import ttc.mobile.apiBuses.ApiAdapterBuses;
import ttc.mobile.apiBuses.responses.Parada;
import ttc.mobile.apiBuses.responses.getHorariosCercanias.GetItinerario;
import ttc.mobile.apiBuses.responses.getHorariosCercanias.GetItinerarioResponse;
import ttc.mobile.controllers.VistaPopup;

public class MostrarItinerarioCantabria extends Activity
{
	/**
	 * Itinerary id sent to the timetable service on every query.
	 */
	String IDItinerario;
	/**
	 * Departure time as "HH:mm"; only type REG uses it, to pick the first run shown in
	 * cargarResultados.
	 */
	String HoraSalida;
	private String TipoItinerario;
	String IDItinerarioVuelta;
	String IDItinerarioSel;
	String color;
	/**
	 * Loading popup shown while a query runs; its button or the back key closes the screen.
	 */
	Dialog MensajeCarga=null;
	/**
	 * Error popup shown when no itinerary came back; its button also closes the screen.
	 */
	Dialog MensajeError=null;
	/**
	 * Number of visible departure columns: 3 in portrait and 6 in landscape. It is set at the
	 * start of each cargarResultados, so it stays 0 until the first draw.
	 */
	int numColumnas;
	
	/**
	 * Paging buttons, looked up in cargarResumenBusqueda only for CER and BUH; for other types
	 * they stay null.
	 */
	private ImageButton btnHoraMas  = null, btnHoraMenos = null;
	
	/**
	 * Set once the screen is closing; the callbacks and cargarDatos check it so that late answers
	 * are not drawn.
	 */
	boolean cancel;
	boolean buscandoVuelta;
	/**
	 * Date being queried; paging past either end moves it by one day.
	 */
	private Date FechaConsulta;

    /**
     * Index of the first visible departure column. The value -1 means it has not been placed yet,
     * so the first CER draw moves it to the last departure at or before the current time.
     */
    private int posicionHora;
	/**
	 * Last answer from the service, or null when the call failed or returned no body. The callback
	 * writes it and the UI code reads it.
	 */
	GetItinerario itinerario;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView below; the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    posicionHora=-1;
	    
		TipoItinerario="";
        ItinerarioCercaniasCantabria itinerarioCan=new ItinerarioCercaniasCantabria();

		// getString returns null for a missing key and getInt returns 0, neither of them throwing.
		// These catch blocks therefore fall back only when the intent carries no extras and
		// getExtras returned null.
		Bundle extras = getIntent().getExtras(); 	
        try
        {
        	TipoItinerario = extras.getString("TipoItinerario");
        }
        catch(Exception ex)
        {
        	TipoItinerario = "REG";
        }
        
        Log.e(""," "+TipoItinerario);
        
		try
        {
        	IDItinerario = extras.getString("IDItinerario");
        }
        catch(Exception ex)
        {
        	IDItinerario = "";
        }
		
		try
        {
        	color = extras.getString("Color");
        }
        catch(Exception ex)
        {
        	color = "#555555";
        }

        itinerarioCan.CodigoIda=IDItinerario;
        
        try
        {
        	// A missing key gives 0 here, so the id becomes "0" rather than empty.
        	IDItinerarioVuelta = String.valueOf(extras.getInt("IDItinerarioVuelta"));
        }
        catch(Exception ex)
        {
        	IDItinerarioVuelta = "";
        }
        
        itinerarioCan.CodigoVuelta=IDItinerario;
        
        try
        {
        	HoraSalida = extras.getString("HoraSalida");
        }
        catch(Exception ex)
        {
        	HoraSalida = "";
        }
        
        try
        {
        	itinerarioCan.Operador = extras.getInt("operador");
        }
        catch(Exception ex)
        {
        	itinerarioCan.Operador=-1;
        }
        
        try
        {
        	itinerarioCan.Linea = extras.getInt("linea");
        }
        catch(Exception ex)
        {
        	itinerarioCan.Linea=-1;
        }
        
        try
        {
        	itinerarioCan.TrayectoIda = extras.getInt("trayectoida");
        }
        catch(Exception ex)
        {
        	itinerarioCan.TrayectoIda =-1;
        }
        
        try
        {
        	itinerarioCan.TrayectoVuelta = extras.getInt("trayectovuelta");
        }
        catch(Exception ex)
        {
        	itinerarioCan.TrayectoVuelta =-1;
        }
        
        // The date arrives as "yyyy-MM-dd". If it is missing or cannot be parsed, the fallback
        // rebuilds today from year, month and day only, so no time of day is kept.
        try
		{
			FechaConsulta = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).parse(extras.getString("Fecha"));				
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Calendar calendar = Calendar.getInstance();
			
			int mYear=calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so one is added to match the MM field parsed below.
			int mMonth=(calendar.get(Calendar.MONTH)+1);
			int mDay=calendar.get(Calendar.DAY_OF_MONTH);
			
			// Formateamos la fecha con el formato deseado
			try
			{
				FechaConsulta=new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).parse(mYear+"-"+mMonth+"-"+mDay);
			}
			catch(Exception ex)
			{
				Log.e("OpcionesAutobus","Error al convertir fecha: "+ex.getMessage());
			}
		}
        
        // CER and BUH get the paged hour table and its footer line; every other type gets the
        // regional layout with a stop list.
        if (TipoItinerario.equals("CER") || TipoItinerario.equals("BUH"))
        {
        	setContentView(R.layout.tabla_resultados_horas_itinerarios);
	        View v = findViewById(R.id.lineaPie);
	        v.setVisibility(View.VISIBLE);
        }
        else
        {
        	setContentView(R.layout.tabla_resultados_horarios_regional);
        }
        
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vista = layoutInflater.inflate(R.layout.mensaje_carga, null, false);
        View vista2= layoutInflater.inflate(R.layout.mensaje_info, null, false);
        			
		// Both popups send their button to Cancelar, which closes the whole screen.
		VistaPopup.Builder builder = new VistaPopup.Builder(this);
		
		builder.setVista(vista)
			.setPositiveButton("Cancelar", new DialogInterface.OnClickListener() 
			{
				public void onClick(android.content.DialogInterface dialog, int which) 
				{
		            Cancelar();
				}
			});
		
		VistaPopup.Builder builder2 = new VistaPopup.Builder(this);
		
		builder2.setVista(vista2)
			.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
			{
				public void onClick(android.content.DialogInterface dialog, int which) 
				{
		            Cancelar();
				}
			});
		
		IDItinerarioSel=IDItinerario;
		
		cancel=false;
		buscandoVuelta=false;
		// While localizarHora is true, cargarResultados keeps the position it found; the
		// day-change handlers clear the flag.
		localizarHora=true;

		MensajeCarga=builder.create();
		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
		     public void onDismiss(DialogInterface dialog)
		     {
		     }
		});
	    
	    ((TextView)MensajeCarga.findViewById(R.id.mensajeCarga)).setText("Obteniendo horarios ...");
	    // teclaPulsada consumes every key while the loader is showing, and back closes the screen.
	    MensajeCarga.setOnKeyListener(teclaPulsada);
	    
		MensajeError=builder2.create();
		MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
		     public void onDismiss(DialogInterface dialog)
		     {
		     }
		});
	    MensajeError.setOnKeyListener(teclaPulsadaError);
	    // Runs on a worker thread. It formats FechaConsulta as "yyyy-MM-dd" with the US locale, so
	    // the digits do not depend on the device language, then runs the blocking query.
	    cargarDatos = new Runnable()
	    {
			public void run() 
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(FechaConsulta);
            	
        		java.text.SimpleDateFormat simpleDate = new java.text.SimpleDateFormat("yyyy-MM-dd",java.util.Locale.US);
        		String fecha = simpleDate.format(FechaConsulta);

        		getHorariosCercaniasApi(fecha);

				// Si el búho no devuelve horas se repite la consulta con la fecha sin hora
		        if(!cancel && TipoItinerario.equals("BUH") && itinerario != null && itinerario.listaParadas != null)
			    {
		        	// For BUH, an empty first stop triggers one retry. FechaConsulta is rebuilt
		        	// from its year, month and day, which drops any time of day, and the query
		        	// runs again. Only the first stop is checked.
		        	if (itinerario.listaParadas.get(0).listaHoras == null || itinerario.listaParadas.get(0).listaHoras.size() == 0)
					{
						
						calendar.setTime(FechaConsulta);
		            	
		        		int mYear=calendar.get(Calendar.YEAR);
		        		int mMonth=(calendar.get(Calendar.MONTH)+1);
		        		int mDay=calendar.get(Calendar.DAY_OF_MONTH);
		        		
		        		// Formateamos la fecha con el formato deseado
		        		java.text.SimpleDateFormat formateador = new java.text.SimpleDateFormat("yyyy-MM-dd",java.util.Locale.getDefault());
		        		
		        		try
		        		{
		        			FechaConsulta=formateador.parse(mYear+"-"+mMonth+"-"+mDay);
		        		}
		        		catch(java.text.ParseException ex)
		        		{
		        			Log.e("OpcionesAutobus","Error al convertir fecha: "+ex.getMessage());
		        		}
		        		
		        		simpleDate = new java.text.SimpleDateFormat("yyyy-MM-dd",java.util.Locale.US);
		        		fecha = simpleDate.format(FechaConsulta);

		        		getHorariosCercaniasApi(fecha);
					}
			    }
			}
	    };
	    
	    setTitulo(TipoItinerario);
	    
	    /* Muestra los resultados una vez recibido el itinerario */  
	    buscarItinerario = new Runnable()
	    {   		  
	    	public void run() 
	    	{
	    		// Runs on the UI thread after each answer. BUH starts at column 0, so
	    		// cargarResultados skips the current-time search. cargarResumenBusqueda has to run
	    		// first because it looks up the buttons that check_botones uses.
	    		if (!cancel)
	    		{
	    			if(TipoItinerario.equals("BUH"))
	    			{
	    				posicionHora=0;
	    			}
	    			cargarResumenBusqueda();
                
		    		cargarResultados();
			        
	    			MensajeCarga.dismiss();
	    		}											
	    	}
	    };
	    
	    diaSiguiente=false;
	    // The query waits on a latch, and Retrofit on Android delivers its callback on the main
	    // thread. The query therefore has to run off the UI thread, or both sides would wait
	    // forever.
	    MensajeCarga.show();
	    Thread thread = new Thread(null, cargarDatos, "cargarDatos");
        thread.start();
    }

	/**
	 * Queries the itinerary of IDItinerario for fecha and blocks the calling thread until the
	 * answer arrives. Every outcome leaves itinerario set, as null on failure or on an empty body,
	 * and posts buscarItinerario unless the screen is cancelled. A failure thus still reaches
	 * cargarResultados, which shows the error popup.
	 */
	private void getHorariosCercaniasApi(String fecha)
	{
		Call<GetItinerarioResponse> itinararioPorFecha = ApiAdapterBuses.getApiServiceBuses().getItinararioPorFecha("/servicioswebtransportes/rest/itinerarioFecha/getItinerario",IDItinerario,fecha);
		// cargarDatos reads the answer next, so its thread waits here until the answer is in.
		final java.util.concurrent.CountDownLatch respondido = new java.util.concurrent.CountDownLatch(1);
		try
		{
			itinararioPorFecha.enqueue(new Callback<GetItinerarioResponse>()
			{
				@Override
				public void onResponse(Call<GetItinerarioResponse> call, Response<GetItinerarioResponse> response)
				{
					// Cleared first so that an unsuccessful response cannot leave the previous
					// answer in place.
					itinerario=null;
					if (response.isSuccessful())
					{
						if (response.body()!=null)
						{
							itinerario=response.body().getEntity();
						}
					}
					else
					{
						Log.d("error","El response no es exitoso");

					}

					if(!cancel)
						runOnUiThread(buscarItinerario);
					// Counted down last, after itinerario is written, so the waiting thread reads
					// the new value.
					respondido.countDown();
				}

				@Override
				public void onFailure(Call<GetItinerarioResponse> call, Throwable t)
				{
					itinerario=null;
					Log.d("error","Fallo en la llamada: "+t.getMessage());
					if(!cancel)
						runOnUiThread(buscarItinerario);
					respondido.countDown();
				}
			}); /* fin enqueue */
			respondido.await();

		}
		catch (Exception ex)
		{
			// Reached if enqueue throws or the wait is interrupted; the empty result is still
			// handed to the UI.
			itinerario=null;
			Log.d("error","Fallo en la llamada: "+ex.getMessage());
			if(!cancel)
				runOnUiThread(buscarItinerario);
		}
	}

    /**
     * Only acts for CER and BUH. Minus is hidden only at column 0 of the requested day. Plus is
     * hidden when the window reaches the last departure on the next day, and is left as it was on
     * the requested day because it still leads to the next day.
     */
    private void check_botones()
    {
	    if (TipoItinerario.equals("CER") || TipoItinerario.equals("BUH"))
	    {
	        int maxhoras = GetMaxHoras();

	        if (posicionHora==0 && !diaSiguiente)
		    {
		    	btnHoraMenos.setVisibility(ImageView.INVISIBLE);
		    }
	        else
	        {
	        	btnHoraMenos.setVisibility(ImageView.VISIBLE);
	        }
	        
	        maxhoras--;
		    // Example: with 20 departures, maxhoras becomes the last index 19; with 3 columns and
		    // position 17, 17 + 3 = 20 > 19, so the window is at the end.
		    if (posicionHora+numColumnas > maxhoras)
		    {
		    	if(diaSiguiente)
		    		btnHoraMas.setVisibility(ImageView.INVISIBLE);
		    }
		    else
		    {
		    	btnHoraMas.setVisibility(ImageView.VISIBLE);
		    }
		}
	}
	
	/**
	 * Returns the longest departure list among the stops, which is the table's column count, or 0
	 * when there are no stops. itinerario and its listaParadas must be non-null.
	 */
	private int GetMaxHoras()
	{
		int max=0;
		
		for (Parada parada: itinerario.listaParadas)
        {
			if (parada.listaHoras.size()>max)
			{
				max=parada.listaHoras.size();
			}
        }
		
		return max;
	}
	
	/**
	 * Called by the back key on the error popup. When buscandoVuelta is set, it swaps
	 * IDItinerarioSel between the outbound and return ids and keeps the screen open; otherwise it
	 * closes the screen.
	 */
	private void Cerrar()
	{
		cancel=true;
		MensajeCarga.dismiss();
		MensajeError.dismiss();

		if (buscandoVuelta)
		{
			if (IDItinerarioSel.equals(IDItinerario))
			{
				IDItinerarioSel=IDItinerarioVuelta;
			}
			else
			{
				IDItinerarioSel=IDItinerario;
			}

			buscandoVuelta=false;
		}
		else
		{
			finish();
		}
	}
	
	private void Cancelar()
	{
		// cancel is set before dismissing so that any answer still in flight is not drawn; then
		// the screen closes.
		cancel=true;
		MensajeCarga.dismiss();
		MensajeError.dismiss();
		finish();
	}
	
	/**
	 * True when FechaConsulta is one day past the requested date; paging allows only this one
	 * extra day.
	 */
	boolean diaSiguiente;
	/**
	 * Cleared by a day change so the next draw opens the new day at its start or end instead of
	 * keeping posicionHora.
	 */
	boolean localizarHora;
	private Runnable cargarDatos;
	private Runnable buscarItinerario;
	
	/**
	 * Moves the window one page right. If the page would pass the last departure on the requested
	 * day, it moves to the next day and reloads, with localizarHora cleared so the new day opens
	 * at column 0.
	 */
	private final View.OnClickListener botonhoraMasListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int maxHoras = GetMaxHoras();
			
			if ((posicionHora + numColumnas) > (
					maxHoras - 1)
					)
			{
				if (!diaSiguiente)
				{
					diaSiguiente=true;
					
					Calendar c = Calendar.getInstance();
		    		c.setTime(FechaConsulta);
		            c.add(Calendar.DATE, 1);
		    		FechaConsulta=c.getTime();

					localizarHora=false;
			
					MensajeCarga.show();
					Thread thread = new Thread(null, cargarDatos, "cargarDatos");
			        thread.start();
			        return;
				}
				else
				{
					// Already on the next day: the window still advances, and the clamp below
					// pulls it back.
					posicionHora += numColumnas;
				}
			}
			else
			{
				posicionHora += numColumnas;
			}

			// Keeps the last page full. With 20 departures and 3 columns, position 18 moves to 21.
			// Since 21 >= 19 and 19 > 3, it becomes 17 and shows columns 17 to 19.
			if (posicionHora >= (maxHoras - 1) & (maxHoras - 1) > numColumnas)
				posicionHora = maxHoras - numColumnas;

			// maxHoras minus numColumnas is negative when there are fewer departures than columns.
			if (posicionHora < 0)
				posicionHora = 0;

			Log.e("", "Max " + maxHoras + " PosicionHora " + posicionHora);

			cargarResultados();
			btnHoraMenos.setVisibility(ImageView.VISIBLE);
		}
	};
	
	/**
	 * Moves one page left. At column 0 of the next day it steps back to the requested date and
	 * reloads. Because localizarHora is cleared, that draw opens on the last page of the day.
	 */
	private final View.OnClickListener botonhoraMenosListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (posicionHora == 0 && diaSiguiente)
			{
				diaSiguiente=false;
				
				Calendar c = Calendar.getInstance();
	    		c.setTime(FechaConsulta);
	            c.add(Calendar.DATE, -1);
	    		FechaConsulta=c.getTime();

				localizarHora=false;
				
				MensajeCarga.show();
				Thread thread = new Thread(null, cargarDatos, "cargarDatos");
		        thread.start();
		        return;
			}
			
			if (posicionHora > 0)
			{
				// Example: position 2 with 3 columns gives -1, which is clamped to 0.
				posicionHora -= numColumnas;

				if(posicionHora < 0)
					posicionHora = 0;

				if (posicionHora == 0 && !diaSiguiente)
				{
					btnHoraMenos.setVisibility(ImageView.INVISIBLE);
				}
				else
				{
					btnHoraMenos.setVisibility(ImageView.VISIBLE);
				}
				
				cargarResultados();
				btnHoraMas.setVisibility(ImageView.VISIBLE);
			}
		}
	};

	private final View.OnClickListener botonReloj1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Jumps to the first departure of the loaded day.
			posicionHora=0;
			
			btnHoraMenos.setVisibility(ImageView.INVISIBLE);
			cargarResultados();
			btnHoraMas.setVisibility(ImageView.VISIBLE);
		}
	};
	
	private final View.OnClickListener botonReloj2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int maxHoras = GetMaxHoras();
			
			// Jumps to about a third of the day: 30 departures give (int) 9.9 = 9.
			posicionHora = (int) (maxHoras*0.33);
			
			if(posicionHora < 0)
				posicionHora = 0;

			Log.e("", "Max " + maxHoras + " PosicionHora "+ posicionHora);
			
			btnHoraMenos.setVisibility(ImageView.VISIBLE);
			cargarResultados();
			btnHoraMas.setVisibility(ImageView.VISIBLE);
		}
	};

	private final View.OnClickListener botonReloj3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int maxHoras = GetMaxHoras();
			
			// Jumps to about two thirds of the day: 30 departures give (int) 19.8 = 19.
			posicionHora = (int) (maxHoras*0.66);
			
			if(posicionHora < 0)
				posicionHora = 0;

			Log.e("", "Max " + maxHoras + " PosicionHora "+ posicionHora);
			
			btnHoraMenos.setVisibility(ImageView.VISIBLE);
			cargarResultados();
			btnHoraMas.setVisibility(ImageView.VISIBLE);
		}
	};

    /**
     * Returns true for every key, so the loading popup consumes all keys; only back acts, closing
     * the screen.
     */
    private final DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener()
    {
        // Con la tecla atrás se cancela la carga y se cierra la pantalla
        public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event)
        {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
            	Cancelar();
                
            }
            return true;
        }
    };
    
    /**
     * Also consumes every key, but back goes to Cerrar rather than Cancelar.
     */
    private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener()
    {
        // Con la tecla atrás se cierra el mensaje de error
        public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event)
        {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
            	Cerrar();
                
            }
            return true;
        }
    };
    
    /**
     * Draws the loaded itinerary on the UI thread; paging and configuration changes also call it.
     * It derives the start position, clamps it to the departure count, then fills either the
     * CER/BUH hour table from posicionHora or the list from horaInicio. Last, it updates the
     * paging buttons. Any exception is logged and the previous content stays.
     */
    public void cargarResultados()
    {
    	try
    	{         
    		int HoraActual=0;

        	Calendar calendar = Calendar.getInstance();
		    // Current time as an HHMM number: 14:05 becomes 1400 + 5 = 1405.
		    HoraActual=calendar.get(Calendar.HOUR_OF_DAY)*100;
		    HoraActual=HoraActual+calendar.get(Calendar.MINUTE);

            numColumnas = 3;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                numColumnas = 6;
            }
    		
    		// With no answer, the error popup is shown and nothing is drawn; check_botones is not
    		// reached.
    		if (itinerario == null)
	    	{
	    		((TextView)MensajeError.findViewById(R.id.mensajePopUp)).setText("No se han encontrado resultados para su b\u00fasqueda");
	    		MensajeError.show();
	    		
	    		return;
	    	}
	
	    	int horaInicio=0;
	    	
	    	// For type REG, the start row is the last departure of the first stop whose "HH:mm" is
	    	// not after HoraSalida. With HoraSalida 10:00 and runs at 09:30, 10:00 and 10:30,
	    	// horaInicio ends at 1. substring(11) leaves "HH:mm:ss", and parse ignores the
	    	// trailing seconds.
	    	if (itinerario!=null && TipoItinerario.equals("REG"))
	    	{
	    		// With no stops, the method returns before drawing, so the previous screen stays.
	    		if (itinerario.listaParadas == null)
	    			return;
	    		
		    	java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm",java.util.Locale.getDefault());
		    	Date hora = sdf.parse(HoraSalida);

	    		Parada paradaSel=null;
		    	paradaSel=itinerario.listaParadas.get(0);
		    	
		    	for (int k=0; k<paradaSel.listaHoras.size() && !sdf.parse(paradaSel.listaHoras.get(k).horaSalida.substring(11)).after(hora); k++)
		    	{
		    		horaInicio=k;
		    	}
	    	}

		    int max=GetMaxHoras();

	    	try{
		    	if (itinerario!=null)
		    	{
		    		if (TipoItinerario!=null && (TipoItinerario.equals("CER") || TipoItinerario.equals("BUH")))
		    		{
				    	// Only reached on the first CER draw, because buscarItinerario sets BUH to
				    	// 0 beforehand.
				    	if (posicionHora == -1)
					    {
					    	for (int k=0; k<itinerario.listaParadas.get(0).listaHoras.size(); k++)
					    	{
					    		// horaSalida ("yyyy-MM-dd HH:mm:ss") is read from index 11 as "HH:mm",
					    		// like the cells, and turned into the same HHMM number as HoraActual,
					    		// so 07:45 becomes 745. The loop keeps the last departure at or before
					    		// now and stops at the first later one.
					    		if((Integer.parseInt(itinerario.listaParadas.get(0).listaHoras.get(k).horaSalida.substring(11,13))*100+Integer.parseInt(itinerario.listaParadas.get(0).listaHoras.get(k).horaSalida.substring(14,16)))<=HoraActual)
					        	{
					    			posicionHora=k;
					        	}
					    		else
					    		{
					    			break;
					    		}
					    	}
					    	
					    	if(posicionHora < 0)
								posicionHora = 0;
					    }
		    		}
		        }
	    	}
	    	catch(Exception e)
	    	{
	    		// A bad time string or an empty stop list falls back to the first column.
	    		posicionHora=0;
	    	}
        
	    	if(posicionHora < 0)
				posicionHora = 0;
			
			// A position at or past the last index is pulled back so the last page is full: 10
			// departures, 3 columns and position 9 give 7, which shows 7 to 9.
			if (posicionHora >= (max - 1))
			{
				posicionHora = max-numColumnas;
			}

		    // After a day change, the next day opens on its first page and the requested day,
		    // reached by paging back, opens on its last page. The flag is then restored so later
		    // redraws, such as rotation, keep the position.
		    if (localizarHora==false)
		    {
		    	if(diaSiguiente)
				{
					posicionHora = 0;
				}
		    	else
				{
					posicionHora = max-numColumnas;
				}

				localizarHora=true;
		    }
	    	
	    	if (TipoItinerario.equals("CER") || TipoItinerario.equals("BUH"))
        	{
	        
		        TableRow fila;
		        
		        Maquetacion.getFilaTablaResultados(this);
		        
		        TableLayout tablaResultados;
		        tablaResultados = (TableLayout) this.findViewById(R.id.tablaResultadoBusquedas);
		        // Both tables are emptied first because this method redraws on every page change
		        // and rotation; otherwise rows would pile up.
		        tablaResultados.removeAllViews();

                tablaResultados.setStretchAllColumns(false);
                tablaResultados.setColumnStretchable(0,true);

		        
		        TableLayout tablaRCabecera;
		        tablaRCabecera = (TableLayout) this.findViewById(R.id.tablaCabecera);
		        tablaRCabecera.removeAllViews();
		        tablaRCabecera.setStretchAllColumns(false);
		        tablaRCabecera.setColumnStretchable(0,true);
		        
		        // Needed again because max minus numColumnas above is negative when a day has
		        // fewer departures than columns: 2 departures and 3 columns give -1.
		        if (posicionHora < 0)
					posicionHora = 0;

                // The header and the rows pass 1 to Maquetacion for CER and 3 for BUH.
                if (TipoItinerario != null && TipoItinerario.equals("CER"))
                    fila=Maquetacion.getCabeceraItinerarioCercanias(this,1);
                else if (TipoItinerario != null && TipoItinerario.equals("BUH"))
                    fila=Maquetacion.getCabeceraItinerarioCercanias(this,3);
                else
                    fila=Maquetacion.getCabeceraItinerario(this);
                
		        fila.setBackgroundResource(R.drawable.fondo_subtitulo);
		        tablaRCabecera.addView(fila,new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		        
		        int contador=0;
		        
		        Log.e("Carga", "Max " + max + " PosicionHora "+posicionHora);

		        // Mostrar los horarios según las paradas
		        for (Parada parada: itinerario.listaParadas)
		        {
		        	fila = new TableRow(this);
		        	fila.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		        	fila.setMinimumHeight(2);

                    if (TipoItinerario != null && TipoItinerario.equals("CER"))
                        fila =Maquetacion.getFilaItinerarioCercanias(this, parada, posicionHora, contador, 1, numColumnas, max);
                    else if (TipoItinerario != null && TipoItinerario.equals("BUH"))
                        fila =Maquetacion.getFilaItinerarioCercanias(this, parada, posicionHora, contador, 3, numColumnas, max);
                    else
                        fila=Maquetacion.getFilaItinerario(this, parada.nombre, parada.listaHoras.get(horaInicio).horaLlegada, parada.listaHoras.get(horaInicio).horaSalida);

                    // contador counts the rows added so far and is passed to the row builder.
                    contador++;
			        tablaResultados.addView(fila);
		        }

			}
	    	else if(itinerario!=null && itinerario.listaParadas!=null)
	    	{
	    		// Non-CER/BUH types show one list row per stop, starting from horaInicio, which
	    		// stays 0 unless the type is REG.
	    		ListView lista = (ListView)findViewById(R.id.listContenido);
				lista.setOverscrollHeader(null);
				lista.setDividerHeight(0);
				lista.setOverscrollFooter(null);
				lista.setFastScrollEnabled(true);
				lista.setFadingEdgeLength(0);
				lista.setCacheColorHint(0);
				AdapterParadaRegional adapterParadas = new AdapterParadaRegional(this);
		        adapterParadas.setParadas(itinerario.listaParadas, horaInicio);
		        lista.setAdapter(adapterParadas);
	    	}
			// Runs after drawing so the buttons match the new posicionHora; for other types it
			// does nothing.
			check_botones();
    	}
        catch (Exception e)
        {
            Log.e("MostrarItinearioCantabria","Error en cargar Resultados: "+e.getMessage());

        }
    }
    
    /**
     * Redraws so that numColumnas follows the new orientation: 3 columns in portrait, 6 in
     * landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        
        cargarResultados();
    }

    /**
     * Any type other than CER or BUH is titled as interurban.
     */
    private void setTitulo(String TipoItinerario)
    {
        TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);

        if(TipoItinerario.equals("CER"))
        {
            txtTitulo.setText("Cercan\u00edas | Horarios");
        }
        else if (TipoItinerario.equals("BUH"))
        {
            txtTitulo.setText("B\u00faho | Horarios");
        }
        else
        {
            txtTitulo.setText("Interurbanos | Horarios");
        }
    }
    
    /**
     * Builds a plain label; the colour argument is applied as the text colour.
     */
    public TextView getEtiqueta(String texto, int colorFondo)
    {
		TextView etiqueta = new TextView(this);
	    etiqueta.setText(texto);
	    etiqueta.setTextColor(colorFondo);
	    return etiqueta;
	}
    
    /**
     * Sets up the header. For CER and BUH it looks up the paging and clock buttons, binds their
     * listeners and shows them; this has to happen before check_botones, which uses those buttons.
     * For other types it shows the itinerary name in txtTrayecto.
     */
    public void cargarResumenBusqueda()
    {
	    if (TipoItinerario.equals("CER") || TipoItinerario.equals("BUH"))
		{
	        btnHoraMas = (ImageButton) findViewById(R.id.btnHoraMas);
	        btnHoraMenos = (ImageButton) findViewById(R.id.btnHoraMenos);
		    ImageView btnReloj1 = (ImageView) findViewById(R.id.btnReloj1);
		    ImageView btnReloj2 = (ImageView) findViewById(R.id.btnReloj2);
		    ImageView btnReloj3 = (ImageView) findViewById(R.id.btnReloj3);

		    btnReloj1.setOnClickListener(botonReloj1Listener);
		    btnReloj2.setOnClickListener(botonReloj2Listener);		    
		    btnReloj3.setOnClickListener(botonReloj3Listener);
		    btnHoraMas.setOnClickListener(botonhoraMasListener);
		    btnHoraMenos.setOnClickListener(botonhoraMenosListener);			
		    
		    btnHoraMas.setVisibility(ImageButton.VISIBLE);
		    btnHoraMenos.setVisibility(ImageView.VISIBLE);
		    
		    btnReloj1.setVisibility(ImageView.VISIBLE);
		    btnReloj2.setVisibility(ImageView.VISIBLE);
		    btnReloj3.setVisibility(ImageView.VISIBLE);
		}
	    else if (itinerario != null)
	    {
	    	TextView txtTrayecto = (TextView) findViewById(R.id.txtTrayecto);
	    	txtTrayecto.setText(itinerario.nombre);
	    	// Selecting the view lets marquee-style text scroll.
	    	txtTrayecto.setSelected(true);
	    }

		RelativeLayout relativeL = (RelativeLayout) findViewById(R.id.relativeLayout4);
		RelativeLayout.LayoutParams params = null;

		if (TipoItinerario.equals("CER") || TipoItinerario.equals("BUH"))
		{
			params = new RelativeLayout.LayoutParams(35, 35);
			params.setMargins(2,2,4,2);
		}
		
		// Shows the itinerary name, plus the queried date as dd/MM/yyyy for CER and BUH. A null
		// itinerario throws here, and the exception is only printed.
		try
		{
			TextView txtEstaciones = (TextView)findViewById(R.id.txtEstaciones);
			
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy",java.util.Locale.getDefault());
	        String fecha=sdf.format(FechaConsulta);
			
			if (TipoItinerario.equals("CER") || TipoItinerario.equals("BUH"))
				txtEstaciones.setText(itinerario.nombre+ "- " + sdf.format(FechaConsulta));
			else
				txtEstaciones.setText(itinerario.nombre);
			relativeL.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
}
