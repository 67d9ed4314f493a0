/*
 * Shows the stops of one bus itinerary for the current day and lets the user open a stop or ask
 * for timetables on another date. onCreate reads the intent extras into instance fields and the
 * static itinSel, builds the loading and error dialogs, and calls Buscar. Buscar shows the loading
 * dialog and starts a thread that enqueues a Retrofit request; its callback stores the response in
 * the static itinerario and posts buscarItinerario to the UI thread, where cargarResultados fills
 * the list. The static context, lista, itinerario, itinSel and TipoItinerario exist so the static
 * item listener can reach them, and Datos carries the chosen line and stop to the next screen.
 */
package ttc.mobile.controllers.autobus;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.Maquetacion;
import ttc.mobile.Clases.autobus.AutobusCercanias;
import ttc.mobile.Clases.autobus.ItinerarioCercaniasCantabria;
import ttc.mobile.Clases.autobus.LineaCantabria;
import ttc.mobile.Clases.autobus.ParadaItinerarioCantabria;
import ttc.mobile.Clases.list_adapters.AdapterParadaCercanias;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.apiBuses.ApiAdapterBuses;
import ttc.mobile.apiBuses.responses.getHorariosCercanias.GetItinerario;
import ttc.mobile.apiBuses.responses.getHorariosCercanias.GetItinerarioResponse;
import ttc.mobile.controllers.VistaPopup;

public class MostrarPosicionItinerarioCantabria extends Activity
{
	/******** FIELDS *************************************************** */
		private ImageView btnRefresh;
		/**
		 * Shown by cargarResultados when no itinerary was loaded; the back key on it goes to
		 * Cerrar, while its Aceptar button goes to Cancelar and finishes the activity.
		 */
		Dialog MensajeError = null;
		Dialog MensajeCarga = null;
		/**
		 * Static fields are written in onCreate and read by the static listaSelect; onDestroy
		 * clears context and lista only when they still belong to the instance being destroyed.
		 */
		private static ListView lista;
		private static Context context;
		private static ItinerarioCercaniasCantabria itinSel;
		static GetItinerario itinerario;
		/**
		 * Once true, neither the network callback nor buscarItinerario delivers results, so a
		 * cancelled load never touches the screen.
		 */
		boolean cancel;
		private static String TipoItinerario;
		static boolean viendoVuelta;
		/**
		 * IDItinerarioSel starts equal to IDItinerario and is what cargarDatos requests; Cerrar
		 * can swap it with IDItinerarioVuelta, and buscarHorarios uses it to decide the order of
		 * the pair it sends on.
		 */
		String IDItinerario, Nombre,IDItinerarioVuelta;
		String HoraSalida,IDItinerarioSel,color;
		/**
		 * While true, Cerrar swaps the requested itinerary instead of finishing the activity.
		 */
		boolean buscandoVuelta;

		/**
		 * Re-runs the whole load for the current IDItinerarioSel, showing the loading dialog
		 * again.
		 */
		private final OnClickListener btnRefreshListener = new OnClickListener() {
			public void onClick(View v) {
				Buscar();
			}
		};
		
		/**
		 * The back key on the loading dialog abandons the load and closes the screen; returning
		 * true for every key marks all keys as handled, so the dialog does no default key
		 * handling.
		 */
		private final DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener() {
		
		    @Override
		    public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
		            if(arg2.getKeyCode() == KeyEvent.KEYCODE_BACK) 
		            {                              
		                Cancelar();
		            }  
		            return true;
		    }
		};
		
	    /**
	     * The back key on the error dialog goes through Cerrar, which finishes only when no
	     * return-trip search is in progress.
	     */
	    private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
	            {                              
					Cerrar();
	            }  
				return true;
			}
		};
		
		/**
		 * Static, so it reaches the activity only through the static context, itinerario, itinSel
		 * and TipoItinerario fields.
		 */
		private static final OnItemClickListener listaSelect = new OnItemClickListener() 
		{			
			final Dialog MensajeCarga = null;
			private boolean cancel;
			private final AutobusCercanias[] resultado = null;
			
			public void Cancel()
			{
				if(MensajeCarga!=null)
				{
					MensajeCarga.dismiss();			
				}
				cancel = true;
			}
			
			private void mostrar_Posicion(ParadaItinerarioCantabria parada)
			{
				if (MensajeCarga!=null)
				{
					MensajeCarga.dismiss();
				}
				
				try
				{
					if (TipoItinerario.equals("BUH")) Datos.insertarBusquedaCercanias(Integer.toString(Datos.LineaCercaniasSeleccionada.Linea), Datos.LineaCercaniasSeleccionada.Nombre, Datos.CodigoItinerarioSeleccionado,Integer.toString(Datos.LineaCercaniasSeleccionada.TrayectoIda),Integer.toString(Datos.LineaCercaniasSeleccionada.Operador),parada.IDParada,parada.NombreEstacion,1,0);
				}
				catch(Exception e)
				{
					Log.e("mostrarPosicion","Error insertar favoritos: " + e.getMessage());
				}
				
				if(resultado == null)
				{
						VistaPopup.Builder builder = new VistaPopup.Builder(context);			
					    builder.setVista(Maquetacion.getPosicionesAutobus(context,itinerario.nombre, parada.NombreEstacion, null, true))
						       .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                	dialog.dismiss();
					                }
					       });
					    
					    builder.create().show();
					    Cancel();
				}
				else
				{	
					try
					{
						if (Datos.LineaCercaniasSeleccionada!=null) Datos.insertarBusquedaCercanias(Integer.toString(Datos.LineaCercaniasSeleccionada.Linea), Datos.LineaCercaniasSeleccionada.Nombre, Datos.CodigoItinerarioSeleccionado,Integer.toString(Datos.LineaCercaniasSeleccionada.TrayectoIda),Integer.toString(Datos.LineaCercaniasSeleccionada.Operador),parada.IDParada,parada.NombreEstacion,0,0);
					}
					catch(Exception e)
					{
						Log.e("mostrarPosicion","Error insertar favoritos: " + e.getMessage());
					}
					
					Arrays.sort(resultado, 
							new Comparator<AutobusCercanias>() {
								public int compare(AutobusCercanias o1, AutobusCercanias o2) {
									
									if (o1.MinutosParada < o2.MinutosParada) return -1;
									if (o1.MinutosParada > o2.MinutosParada) return 1;
									
									return 0;
								}
							});
					
					VistaPopup.Builder builder = new VistaPopup.Builder(context);			
				    builder.setVista(Maquetacion.getPosicionesAutobus(context,itinerario.nombre, parada.NombreEstacion, resultado, true))
					       .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	dialog.dismiss();
				                }
				       });
				    
				    builder.create().show();
				    
				}
				
			}
			
			// Copies line, operator and direction from itinSel into
			// Datos.LineaCercaniasSeleccionada, creating it if absent, stores the tapped stop's id
			// and name, fills Datos.ItinerarioSeleccionado with the full stop list, and opens
			// EstimacionParadaCer.
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) 
			{ 
				if (itinerario.listaParadas!=null)
				{
					Datos.ItinerarioSeleccionado = new ItinerarioCercaniasCantabria();
					ItinerarioCercaniasCantabria itin = new ItinerarioCercaniasCantabria();
					
					if (Datos.LineaCercaniasSeleccionada==null)
						Datos.LineaCercaniasSeleccionada = new LineaCantabria();
					Datos.LineaCercaniasSeleccionada.Linea = itinSel.Linea;
					Datos.LineaCercaniasSeleccionada.Operador = itinSel.Operador;
					Datos.LineaCercaniasSeleccionada.TrayectoIda = itinSel.TrayectoIda;
					//hay que pasar la idParada y la idLinea
					Datos.IDParadaCercaniasSeleccionada = itinerario.listaParadas.get(position).idParada;
					// Stop id "122" is passed on as "406"; every other id is passed unchanged.
					if (Datos.IDParadaCercaniasSeleccionada.equals("122"))
					{
						Datos.IDParadaCercaniasSeleccionada="406";
					}
		    		Datos.NombreParadaCercaniasSeleccionada = itinerario.listaParadas.get(position).nombre;
		    		
		    		Datos.ItinerarioSeleccionado = new ItinerarioCercaniasCantabria();
		    		Datos.ItinerarioSeleccionado.CodigoIda = String.valueOf(itinSel.Linea);
		    		Datos.ItinerarioSeleccionado.TrayectoIda = itinSel.TrayectoIda;
		    		Datos.ItinerarioSeleccionado.Operador = itinSel.Operador;
		    		Datos.ItinerarioSeleccionado.Nombre = itinSel.Nombre;
		    		Datos.ItinerarioSeleccionado.Descripcion = itinSel.Nombre;
		    		Datos.ItinerarioSeleccionado.paradasLista=itinerario.listaParadas;
						    		
		    		// Started for a result with request code 0, so onActivityResult redraws the
		    		// list when that screen closes.
		    		Intent myIntent = new Intent(context, EstimacionParadaCer.class);
					myIntent.putExtra("TipoItinerario", TipoItinerario);
					((Activity)context).startActivityForResult(myIntent, 0);
				}
			}
		};
		
		/**
		 * Stores the picked day, turning the picker's 0-based month into 1-based, e.g. monthOfYear
		 * 2 and day 5 give mMonth 3 and the text ending "-3-5", which the yyyy-MM-dd parse still
		 * accepts without zero padding; then opens the timetable screen. A parse failure is only
		 * logged and nothing opens.
		 */
		private final OnDateSetListener mDateSetListener =
				new OnDateSetListener() 
				{
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
					{
						try
						{
							 mYear = year;
					         mMonth = monthOfYear + 1;
					         mDay = dayOfMonth; 
							
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
						    // Like onCreate, the picked day is parsed as local midnight.
						    formatter.setTimeZone(TimeZone.getDefault());
						    Fecha=formatter.parse(mYear + "-" + mMonth + "-" + mDay);
							buscarHorarios();
						}
						catch(Exception e)
						{
							Log.e("MostrarPosicionItinerarioCantabria", "Error al generar fecha en OnDateSetListener: "+ e.getMessage());
						}
					}
				};
		
		/**
		 * Both runnables are created in onCreate, so Buscar must not run before it.
		 */
		private Runnable buscarItinerario;
		private Runnable cargarDatos;
		private Date Fecha;
	    private int mYear;
	    private int mMonth;
	    private int mDay;
	    private Button btnHorarios;
	    /**
	     * Id handed to showDialog by the date button and matched in onCreateDialog.
	     */
	    private static final int DATE_DIALOG_ID = 1;


		@Override
		public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			TipoItinerario="";
			context=this;
			itinSel = new ItinerarioCercaniasCantabria();
			itinerario = null;

			//Obtenemos los parámetros recibidos en el intent
			Bundle extras = getIntent().getExtras();
			// Each read is wrapped because a null extras Bundle throws; the defaults apply only
			// then, since getString on a missing key returns null and getInt returns 0 rather than
			// the default.
			try{TipoItinerario=extras.getString("TipoItinerario");} catch (Exception e){TipoItinerario="REG";}
			try{Nombre=extras.getString("nombre");} catch (Exception e){Nombre="";}
			try{IDItinerario=extras.getString("IDItinerario");} catch (Exception e){IDItinerario="";}
			try{color=extras.getString("Color");} catch (Exception e){color="#333333";}
			itinSel.CodigoIda=IDItinerario;
			try{IDItinerarioVuelta=extras.getString("IDItinerarioVuelta");} catch (Exception e){IDItinerarioVuelta="";}
			itinSel.CodigoVuelta=IDItinerarioVuelta;			
			try{HoraSalida=extras.getString("HoraSalida");} catch (Exception e){HoraSalida="";}
			
			try{itinSel.Operador=extras.getInt("operador");} catch (Exception e){itinSel.Operador =-1;}
			try{itinSel.Linea=extras.getInt("linea");} catch (Exception e){itinSel.Linea=-1;}
			try{itinSel.TrayectoIda=extras.getInt("trayectoida");} catch (Exception e){itinSel.TrayectoIda=-1;}
			try{itinSel.TrayectoVuelta=extras.getInt("trayectovuelta");} catch (Exception e){itinSel.TrayectoVuelta=-1;}
			try{itinSel.Color=extras.getString("color");} catch (Exception e){itinSel.Color="";}
			
			// When a line is already selected in Datos, its direction, operator and number replace
			// those read from the intent.
			if(Datos.LineaCercaniasSeleccionada!=null)
			{
				itinSel.TrayectoIda = Datos.LineaCercaniasSeleccionada.TrayectoIda;
				itinSel.Operador=Datos.LineaCercaniasSeleccionada.Operador;
				itinSel.Linea=Datos.LineaCercaniasSeleccionada.Linea;
				itinSel.Nombre = Nombre;
			}
			
			
		    /* Establecemos el contador con la fecha actual */
		    final Calendar c = Calendar.getInstance();
	        // Month is kept 1-based here; onCreateDialog subtracts one again for the picker.
	        mYear = c.get(Calendar.YEAR);
	        mMonth = c.get(Calendar.MONTH)+1;
	        mDay = c.get(Calendar.DAY_OF_MONTH);
	        
	        try 
		    {
	        	// Today at local midnight; if parsing fails Fecha stays null and buscarHorarios
	        	// would fail when formatting it.
	        	Fecha=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).parse(mYear + "-" + mMonth + "-" + mDay);
			} 
		    catch (Exception e)
			{
				Log.e("MostrarPosicionItinerario", "Error al convertir fecha en onCreate: "+ e.getMessage());
			}
	        
		    
			// Only CER and BUH use the layout with the date button; other types get
			// tabla_resultados, and btnHorarios stays null.
			if ((TipoItinerario.equals("CER"))||(TipoItinerario.equals("BUH")))
			{
				setContentView(R.layout.tabla_resultado);
				// Capture button clicks
				btnHorarios = (Button) findViewById(R.id.btnHistorial);
		         btnHorarios.setOnClickListener(new OnClickListener() 
		         {
					@Override
					public void onClick(View v) {

						showDialog(DATE_DIALOG_ID);
					}
				});
			}
			else
			{
				setContentView(R.layout.tabla_resultados);
			}
			
			// Publishes the outbound itinerary code for other screens reading Datos.
			Datos.CodigoItinerarioSeleccionado=itinSel.CodigoIda;
			TextView subtitulo = (TextView) findViewById(R.id.txtSubtitulo);
			
			if (itinSel!=null)
				if ((itinSel.Nombre!=null)&&(itinSel.Nombre.length()>0))
					subtitulo.setText(itinSel.Nombre);
			
			
			TextView cabecera = (TextView) findViewById(R.id.txtSubtitulo2);
			cabecera.setText("Seleccione parada");
			
			final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			final View vistaMensaje = inflater.inflate(R.layout.mensaje_carga,null,false);
			final View vistaMensajeError = inflater.inflate(R.layout.mensaje_info,null,false);
			// Two separate builders: one for the cancellable loading dialog, one for the error
			// dialog.
			final VistaPopup.Builder builder = new VistaPopup.Builder(this);
			final VistaPopup.Builder builderError = new VistaPopup.Builder(this);
			
			builder.setVista(vistaMensaje)
			       .setPositiveButton("Cancelar", new DialogInterface.OnClickListener() 
		           {
		                public void onClick(DialogInterface dialog, int which) {
		                	Cancelar();
		                }
		           });
			
			builderError.setVista(vistaMensajeError)
		       .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
	           {
	                public void onClick(DialogInterface dialog, int which) {
	                	Cancelar();
	                }
	           });
			
			viendoVuelta = false;
			IDItinerarioSel=IDItinerario;
			cancel = false;
			buscandoVuelta=false;
			MensajeCarga = builder.create();
			MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() 
			{
				@Override
				public void onDismiss(DialogInterface arg0) {}
			});
			
			// The message view is looked up through the created dialog, so this must follow
			// builder.create().
			TextView mensajeCarga = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
			mensajeCarga.setText("Obteniendo paradas ...");
			MensajeCarga.setOnKeyListener(teclaPulsada);

			MensajeError=builderError.create();
			MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener() 
			{
				@Override
				public void onDismiss(DialogInterface arg0) {}
			});
			
			MensajeError.setOnKeyListener(teclaPulsadaError);
			btnRefresh = (ImageView)findViewById(R.id.btnRefresh);
			btnRefresh.setOnClickListener(btnRefreshListener);
			
			// Runs on the background thread started by Buscar but only enqueues the call; the
			// response arrives later on Retrofit's callback.
			cargarDatos = new Runnable(){
				public void run() {
					getSoloItinerarioCantabria(IDItinerarioSel);
					}
			};
			
			// Posted to the UI thread by the callback; it fills the screen and closes the loading
			// dialog unless the load was cancelled.
			buscarItinerario = new Runnable()
			{
				public void run()
				{
					if (!cancel)
					{
						cargarResultados();
						MensajeCarga.dismiss();
					}
				}
			};
			
			setTitulo(TipoItinerario);
			// The first load starts as soon as the screen is built.
			Buscar();
		}
		
		/**
		 * Shows the loading dialog before the thread starts, so it is visible for the whole
		 * request.
		 */
		private void Buscar()
		{
			MensajeCarga.show();
			new Thread(null, cargarDatos, "cargarDatos").start();
		}

/**
 *  Obtencion de Itinerario Cantabria
 */
		
		private void getSoloItinerarioCantabria(String idItinerario) {
			// Always requests today's date formatted with Locale.US, so a date chosen in the
			// picker does not change this list. On an unsuccessful response or a failure,
			// itinerario keeps its previous value, null on the first load, and buscarItinerario
			// still runs, which then shows the error dialog.
			Date date = new Date();
			String fechaHoy = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);

			Call<GetItinerarioResponse> call = ApiAdapterBuses.getApiServiceBuses()
					.getItinararioPorFecha("/servicioswebtransportes/rest/itinerarioFecha/getItinerario", idItinerario,fechaHoy);

			try {
				call.enqueue(new Callback<GetItinerarioResponse>(){

							
								@Override
								public void onResponse(Call<GetItinerarioResponse> call, Response<GetItinerarioResponse> response) {
									if (response.isSuccessful()) {
										if (response.body() != null) {
											// The entity replaces itinerario; if it is null,
											// cargarResultados takes the error path.
											itinerario=response.body().getEntity();
											
										}
									} else {
										Log.d("error", "El response no es exitoso ");
									}		

									// Invoca el Runnable
									if (!cancel)	runOnUiThread(buscarItinerario); 
									}
											
									public void onFailure(Call<GetItinerarioResponse> call, Throwable throwable) {
										Log.d("error", "Fallo en la llamada: " + throwable.getMessage());
									
										// Invoca el Runnable
										if (!cancel) runOnUiThread(buscarItinerario);
										}
									}
								);
								}catch (Exception ex) {
									Log.d("error", "Fallo en la llamada: " + ex.getMessage());
								}		 
								
							}
									

		public void cargarResumenBusqueda()
		{
			
		}
		
		/**
		 * Reads the static TipoItinerario rather than the parameter; for other types the layout's
		 * title text is left unchanged.
		 */
		private void setTitulo(String tip)
		{
			TextView titulo = (TextView) findViewById(R.id.txtTitulo); 
			if (TipoItinerario.equals("CER")) titulo.setText("Cercanías | Itinerario");
			if (TipoItinerario.equals("BUH")) titulo.setText("Búho | Itinerario");
		}
		
		/**
		 * Sends the currently selected itinerary as IDItinerario and the other one as
		 * IDItinerarioVuelta, so the pair is swapped when IDItinerarioSel holds the return code;
		 * Fecha goes out zero padded as yyyy-MM-dd.
		 */
		private void buscarHorarios()
		{
			Intent myIntent = new Intent(MostrarPosicionItinerarioCantabria.this, MostrarItinerarioCantabria.class);
			myIntent.putExtra("TipoItinerario", TipoItinerario);		
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
			
			if (IDItinerarioSel.equals(IDItinerario))
			{
				myIntent.putExtra("IDItinerario", IDItinerario);
				myIntent.putExtra("IDItinerarioVuelta", IDItinerarioVuelta);
				myIntent.putExtra("Color",color);
				myIntent.putExtra("Fecha",formatter.format(Fecha));
			}
			else
			{				
				myIntent.putExtra("IDItinerario", IDItinerarioVuelta);
				myIntent.putExtra("IDItinerarioVuelta", IDItinerario);
				myIntent.putExtra("Fecha",formatter.format(Fecha));
				myIntent.putExtra("Color",color);
			}
			startActivity(myIntent);
		}
		
		/**
		 * Stops further results, closes both dialogs, then either swaps the requested itinerary
		 * and stays open, or finishes the activity when no return search is in progress.
		 */
		private void Cerrar()
		{
			cancel=true;
			MensajeCarga.dismiss();
			MensajeError.dismiss();
			if (buscandoVuelta)
			{				
				if(IDItinerarioSel.equals(IDItinerario)) IDItinerarioSel = IDItinerarioVuelta;
				else IDItinerarioSel = IDItinerario;
				buscandoVuelta = false;
			}
			else
				finish();
		}
		
		/**
		 * Stops further results and always closes the screen.
		 */
		private void Cancelar()
		{
			cancel=true;
			MensajeCarga.dismiss();
			MensajeError.dismiss();
			finish();
		}
		
		/**
		 * Opens the picker on mYear, mMonth and mDay, turning the stored 1-based month back into
		 * the picker's 0-based one.
		 */
		@Override
		protected Dialog onCreateDialog(int id)
		{
	        switch (id) {
	        case DATE_DIALOG_ID:
	            return new DatePickerDialog(this,mDateSetListener,mYear, mMonth-1, mDay);
	        }
	        return null;
	    }
		
		/**
		 * With no itinerary it shows the error dialog; otherwise it refreshes itinSel from Datos
		 * and either binds the stop list or shows the empty-list message. Any exception is only
		 * logged.
		 */
		public void cargarResultados()
		{

			try
			{
				if(itinerario == null)
				{
					TextView mensaje = (TextView) MensajeError.findViewById(R.id.mensajePopUp);
					mensaje.setText("No se han encontrado resultados para su búsqueda");
					MensajeError.show();	
				}
				else
				{
					if(Datos.LineaCercaniasSeleccionada!=null)
					{
						itinSel.TrayectoIda = Datos.LineaCercaniasSeleccionada.TrayectoIda;
						itinSel.Operador=Datos.LineaCercaniasSeleccionada.Operador;
						itinSel.Linea=Datos.LineaCercaniasSeleccionada.Linea;
						itinSel.Nombre = Datos.LineaCercaniasSeleccionada.Nombre;
						itinSel.Color=Datos.LineaCercaniasSeleccionada.Color;
					}
					cargarResumenBusqueda();
					
					if (itinerario.listaParadas!=null)
					{						
						// Stored in the static field so the item listener and onActivityResult
						// work on the same view.
						lista = (ListView) findViewById(R.id.listContenido);
						lista.setOverscrollHeader(null);
						lista.setOverscrollFooter(null);
						lista.setFastScrollEnabled(true);
						lista.setFadingEdgeLength(0);
						lista.setDividerHeight(0);
						lista.setCacheColorHint(0);						
						AdapterParadaCercanias adapter = new AdapterParadaCercanias(context);
						adapter.setParadas(itinerario.listaParadas);
						lista.setAdapter(adapter);
						// Taps are resolved against the static itinerario, whose stop list is the
						// one just given to the adapter.
						lista.setOnItemClickListener(listaSelect);
					}
					else
					{	
						TextView resultados = (TextView) findViewById(R.id.textListaVacia);
						resultados.setTextColor(Color.BLACK);
						resultados.setText("En este momento no hay datos disponibles." );
					}
				}
				
			}
			catch(Exception e)
			{
				Log.e("MostrarItinearioCantabria","Error en cargar Resultados: " + e.getMessage());
			}
		}
		
		/**
		 * Called for any request code; redraws the visible rows so changes made on the stop screen
		 * show up.
		 */
		protected void onActivityResult (int requestCode, int resultCode, Intent data)
		{
			try
			{
				lista = (ListView) findViewById(R.id.listContenido);
				lista.invalidateViews();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			// The check keeps a newer instance that has already replaced the static context from
			// losing its references.
			if (context == this)
			{
				context = null;
				lista = null;
			}
		}
}
