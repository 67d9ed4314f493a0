/*
 * Shows on a Google map the bus stops within a chosen radius of the device's position, for the
 * stop network picked by the "itinerario" intent extra. onCreate checks the stop list on a
 * background thread, asking to download it first if Datos reports it missing. It then checks GPS
 * on the UI thread and starts cargarDatos, which polls GPSTracker once a second until a fix
 * arrives. The fix selects one of three loaders (local database cursor, per-line Retrofit
 * requests, or routes already held in Datos); each fills listaParadas and posts mostrarParadas,
 * which filters by distance and draws the markers. A shared cancel flag stops polling and pending
 * displays, and tapping a marker's info window opens the estimation screen that matches the stop's
 * Tipo.
 */
package ttc.mobile.controllers.tus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import comun.CustomSpinnerAdapter;
import comun.GPSUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.Configuracion;
import ttc.mobile.Clases.Coordenada;
import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.Datos.GPSTracker;
import ttc.mobile.R;
import ttc.mobile.api.ApiAdapter;
import ttc.mobile.api.ApiService;
import ttc.mobile.api.responses.routes.IdNodo;
import ttc.mobile.api.responses.routes.Nodo;
import ttc.mobile.api.responses.routes.Route;
import ttc.mobile.api.responses.torrelavega.lines.LineTorrelavega;
import ttc.mobile.api.responses.torrelavega.routes.GetRoutesTorrelavegaResponse;
import ttc.mobile.api.responses.torrelavega.routes.NodoTorrelavega;
import ttc.mobile.api.responses.torrelavega.routes.RutaTorrelavega;
import ttc.mobile.controllers.VistaPopup;

public class ParadasCercanasTUS  extends FragmentActivity implements AdapterView.OnItemSelectedListener, OnMapReadyCallback
{
	
	/**
	 * Stops that mostrarParadas finds within the search radius; rebuilt on every display.
	 */
	private Vector<ParadaTUS> paradasCercanas;
	/**
	 * Array copy of listaParadas made at the start of mostrarParadas, in list order.
	 */
	private ParadaTUS[] paradas;
	/**
	 * Centre for the distance test, built from Latitud and Longitud each time mostrarParadas runs.
	 */
	Location posicionActual;

	/**
	 * Loading dialog shown while stops are fetched and located; its Cancelar button calls
	 * Cancelar().
	 */
	Dialog MensajeCarga;
	private Context c;
	private GPSTracker posicionGPS = null;
	/**
	 * Value of the "itinerario" extra; 1, 2, 6903, 6905 and 6906 each select a loader in
	 * cargarDatos.
	 */
	private int itinerarioCercanas;
	/**
	 * Stops gathered by whichever loader ran; recreated in cargarDatos after each GPS fix and read
	 * by mostrarParadas.
	 */
	private ArrayList<ParadaTUS> listaParadas;
	
	private Runnable checkParadas = null;
	/**
	 * Static, so the reference is shared by all instances of this activity.
	 */
	static Thread hiloCheckParadas;
	private Runnable cargarParadas = null;
	boolean conexion;
    Dialog MensajeError = null;
	public static final int ACTIVAR_GPS = 1;
	GoogleMap googleMap;
	
	
	List<ParadaTUS> paradasMap;
	private LayoutInflater layoutInflater;
	Thread hiloBuscarEstaciones = null;
	/**
	 * Set by Cancelar, Cerrar and onDestroy and cleared before each new search; worker threads and
	 * network callbacks read it before posting results to the UI.
	 */
	boolean cancel;
	/**
	 * Links the options used for each drawn marker to its stop; emptied and refilled on every
	 * redraw.
	 */
	Map<MarkerOptions, ParadaTUS> paradasMarkers;
	Location location;
	/**
	 * Latitud and Longitud start at -1.0, are replaced by Datos.posicionActual when present and
	 * then by the GPS fix in cargarDatos; they feed both the distance test and the drawn area.
	 */
	Double Latitud;
	Double Longitud;
	/**
	 * Set by cargarDatos once GPSTracker returns a non-null location; ends its polling loop.
	 */
	boolean hayCoordenadas;
	/**
	 * True from onCreate until markers are first drawn; while true, onItemSelected ignores radius
	 * changes.
	 */
	boolean loading;
	
	

	/**
	 * Builds the loading dialog, the worker runnables and the radius spinner, then starts the
	 * first load; every runnable field is assigned before any thread starts, because the threads
	 * post those fields by name.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//Ponemos el layout y titulo correspondiente en la pantalla
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_paradas_cercanas_tus);
		loading = true;
		
		
		
		//Guarda la ventana que ha llamado
		c = this;
		
		// Used for the loading dialog view and passed to PopupAdapterTus in initMap.
		layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//Establemos la distancia 250 por defecto
		Configuracion.DISTANCIA_METROS_BUSQUEDA_PARADAS_TUS = 250;
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa);
		// The map arrives later through onMapReady; until then googleMap is null.
		mapFragment.getMapAsync(this);
		
		VistaPopup.Builder mensajeCarga = new VistaPopup.Builder(this);
		mensajeCarga.setVista(layoutInflater.inflate(R.layout.mensaje_carga, null, false))
		.setPositiveButton("Cancelar", new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				Cancelar();
			}	
		});
		
		
		// getExtras() is used without a null check, so the caller must supply the "itinerario"
		// int.
		itinerarioCercanas = getIntent().getExtras().getInt("itinerario");
		
		cancel = false; // control para cancelar el proceso 
		// Cancelar and the load steps dismiss MensajeCarga from several places.
		MensajeCarga = mensajeCarga.create();
		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
			   @Override
			   public void onDismiss(DialogInterface dialog) 
			   {
			   }
		});

		// A tap outside the dialog does not close it; only Cancelar or the load steps do.
		MensajeCarga.setCanceledOnTouchOutside(false);
		TextView texto2 = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
		texto2.setText("Obteniendo paradas ...");
		
		// Background step: refreshes the stop data through Datos when a connection exists, then
		// continues on the UI thread with cargarParadas, or, if the user cancelled meanwhile,
		// empties the stored stops with Datos.vaciarParadasTUS.
		checkParadas = new Runnable()
		{

			@Override
			public void run() 
			{
				//Compruebo que haya conexion
				conexion = Datos.checkConexion(c);
				if (conexion)
				{
					//Compruebo que hay paradas
					Datos.checkParadasTUS(c);
				}
				if(!cancel)
				{
					//Si ha ido bien cargo ls paradas y las dibujo en el mapa
					runOnUiThread(cargarParadas);
				}
				else
				{
					//Elimino la parte de la BBDD
					Datos.vaciarParadasTUS();
				}
			}
		};
		
		// UI-thread step between the stop check and the location search; onActivityResult also
		// reruns it when the user returns from the location settings.
		cargarParadas = new Runnable()
		{
			@Override
			public void run() 
			{
				// Comprueba el GPS
				if (checkGPS())
				{
					realizarBusqueda();
				}
			}
		};
		
		// Emptying before dropping the reference also empties that list for any other holder of
		// the same list object.
		if (Datos.paradasTUSCercanas != null)
		{
			Datos.paradasTUSCercanas.clear();
		}
		
		//Aqui se acumularan las paradas cercanas
		Datos.paradasTUSCercanas = null;
		
		getIntent().getExtras();
		// -1.0 stands until a position is known; a last position in Datos.posicionActual replaces
		// it until a fresh fix arrives.
		Latitud = -1.0d;
		Longitud = -1.0d;
		
		if(Datos.posicionActual != null)
		{
			Latitud = Datos.posicionActual.Latitud;
			Longitud = Datos.posicionActual.Longitud;
		}
		
		// Polled by cargarDatos; onPause and onResume stop and restart it.
		posicionGPS = new GPSTracker(this);
		
		// Runs on a background thread. cancel is reset before each thread starts, so a cancel from
		// an earlier search does not stop this one. The polling loop has no time limit: it ends
		// only on a GPS fix or when Cancelar or onDestroy sets cancel.
		cargarDatos = new Runnable() 
		{
			@Override
			public void run() 
			{
		        // Reset so each run of this thread waits for its own fix.
		        hayCoordenadas=false;
				// Pequeño retraso antes de empezar a localizar
		        try {
		            Thread.sleep(500);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		        runOnUiThread(new Runnable() {
		            public void run()
		            {
		                TextView texto2 = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
		                texto2.setText("Localizando paradas cercanas ...");
		            }
		        });

		        // Example: a fix on the third poll ends the loop after about 3.5 s, counting the
		        // initial 500 ms delay.
		        while (!cancel && !hayCoordenadas)
		        {
		            try {
		                Thread.sleep(1000);
		                location = posicionGPS.getLocation();
		                if (location != null)
		                {
		                    hayCoordenadas = true;
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		        if (hayCoordenadas)
		        {
		            if (location != null)
		            {
		                // The fresh fix overrides any position taken from Datos.posicionActual.
		                Latitud = location.getLatitude();
		                Longitud = location.getLongitude();
		            }

		            //Inicializo las variables
		            listaParadas = new ArrayList<ParadaTUS>();
		            // Each branch posts a loader to the UI thread; each loader ends by posting
		            // mostrarParadas unless cancelled, and the Tipo it assigns later picks the
		            // estimation screen in the info-window listener.
		            switch (itinerarioCercanas)
		            {
		                case 1:// Zona Santander
		                    runOnUiThread(cargarParadasSantander);
		                    break;
		                case 2:// Torrelavega
		                    runOnUiThread(cargarParadasTorrelavega);
		                    break;
						// These three itinerarios share one loader, which tells them apart by
						// itinerarioCercanas when setting Tipo.
						case 6903:// Santander - Bezana
						case 6905:// Santander - Astillero
						case 6906:// Santander - Camargo
							runOnUiThread(cargarRutasBezanaAstilleroCamargo);
							break;
		            }
		        } else if (!cancel)
		        {
		            runOnUiThread(mostrarParadas);
		        }
			}
		};
		
		cargarParadasSantander = new Runnable() 
		{
			@Override
			public void run() 
			{
				cargarParadasSantander();
			}
		};
		
		// Sends one asynchronous request per line in Datos.LineasTorrelavegaTUS and adds each
		// route node as a Tipo 2 stop; without a connection it goes straight to mostrarParadas
		// with the still-empty listaParadas.
		cargarParadasTorrelavega = new Runnable() 
		{
			@Override
			public void run()
			{
				conexion = Datos.checkConexion(c);
				if (conexion)
				{
					try {
						// Counts finished requests across callbacks; the atomic increment lets
						// exactly one callback see the final count.
						final AtomicInteger respuestasRecibidas = new AtomicInteger();
						for (int a = 0; a < Datos.LineasTorrelavegaTUS.size(); a++)
						{
							LineTorrelavega lineaActual = Datos.LineasTorrelavegaTUS.get(a);
							ApiService service = ApiAdapter.getApiService();
							try {
								// The line's label selects which routes the service returns.
								Call<GetRoutesTorrelavegaResponse> call = service.getRoutesTorrelavega("/Routes/Torrelavega", lineaActual.label);
								call.enqueue(new Callback<GetRoutesTorrelavegaResponse>() {

									@Override
									public void onResponse(Call<GetRoutesTorrelavegaResponse> call, Response<GetRoutesTorrelavegaResponse> response) {
										if (response.isSuccessful()) {
											// Maneja la respuesta exitosa
											if (response.body() != null) {
												List<RutaTorrelavega> lineas = response.body().getRutasResult.rutas;
												for (RutaTorrelavega linea2 : lineas) {

													List<NodoTorrelavega> nodos = linea2.nodos;
													for (NodoTorrelavega nodo2 : nodos) {
														ParadaTUS parada2 = new ParadaTUS();
														parada2.NParada = "" + nodo2.id.num;
														// Passes 30 and the node's x and y to
														// GPSUtils.UTM2Deg and keeps the Latitud and
														// Longitud of the returned Coordenada.
														Coordenada cood = GPSUtils.UTM2Deg(30, nodo2.coords.x, nodo2.coords.y);
														parada2.Latitud = cood.Latitud;
														parada2.Longitud = cood.Longitud;
														parada2.NombreParada = nodo2.nombre;

														parada2.Tipo = 2;

														listaParadas.add(parada2);
													}
												}
											}
										} else {
											// Maneja una respuesta sin éxito
											// Oculta el mensaje de carga
											MensajeCarga.dismiss();
											Log.d("error", "El response no es exitoso");
										}
										// Only the callback that completes the count of answers,
										// whatever their outcome, triggers the display, and only
										// if not cancelled.
										if (respuestasRecibidas.incrementAndGet() == Datos.LineasTorrelavegaTUS.size() && !cancel) {
											// Example: with 4 lines, the fourth callback to finish
											// raises the count to 4 and posts mostrarParadas with
											// every stop gathered so far.
											runOnUiThread(mostrarParadas);
										}
									}

									@Override
									public void onFailure(Call<GetRoutesTorrelavegaResponse> call, Throwable t) {
										// Maneja el fallo de la llamada a la API
										MensajeCarga.dismiss();
										Log.d("error", "Fallo en la llamada: " + t.getMessage());
										// Failures are counted too, so one failed line does not
										// hold back the stops of the others.
										if (respuestasRecibidas.incrementAndGet() == Datos.LineasTorrelavegaTUS.size() && !cancel) {
											runOnUiThread(mostrarParadas);
										}
									}
								});
							}catch (Exception error){
								MensajeCarga.dismiss();
							}
						}
					}catch (Exception e)
					{
						Log.e("Error", e.getMessage());
					}
				}
				else if (!cancel)
				{
					runOnUiThread(mostrarParadas);
				}
			}

		};

		
		// Builds stops from routes already held in Datos.RutasLineasTUS, using their coordinates
		// directly in degrees and making no network call.
		cargarRutasBezanaAstilleroCamargo = new Runnable()
		{
			@Override
			public void run()
			{
				for (Route ruta: Datos.RutasLineasTUS)
				{
					List<Nodo> nodos = ruta.nodos;
					for (Nodo nodo : nodos)
					{
						ParadaTUS parada2 = new ParadaTUS();

						parada2.NParada = "" + nodo.id.num;
						parada2.Latitud = nodo.latlon.lat;
						parada2.Longitud = nodo.latlon.lon;
						parada2.NombreParada = nodo.nombre;

						// 6903 gives Tipo 5, 6905 gives 4 and 6906 gives 3; the info-window
						// listener in initMap maps 5, 4 and 3 to the nombre_linea extras BE, AS
						// and CA.
						switch (itinerarioCercanas)
						{
							case 6903://Santander - Bezana
								parada2.Tipo = 5;
								break;

							case 6905://Santander - Astillero
								parada2.Tipo = 4;
								break;

							case 6906://Santander - Camargo

								parada2.Tipo = 3;
								break;
						}
						listaParadas.add(parada2);
					}
				}
				// Checked so that a search cancelled during loading does not redraw the map.
				if(!cancel)
				{
					runOnUiThread(mostrarParadas);
				}

			}
		};
		
		// UI-thread step shared by all loaders: keeps the stops within the search radius,
		// publishes them to Datos.paradasTUSCercanas and draws them.
		mostrarParadas = new Runnable()
		{
			@Override
			public void run() 
			{
				//Inicializo el contenedor
				paradas = new ParadaTUS[listaParadas.size()];
				
				// Copies listaParadas into paradas by index, keeping order.
				for(int a = 0; a < listaParadas.size(); a++)
				{
					paradas[a] = listaParadas.get(a);
				}
				//Obtengo mi poscion
				posicionActual = new Location("");
				posicionActual.setLatitude(Latitud);
				posicionActual.setLongitude(Longitud);
				
				paradasCercanas = new Vector<ParadaTUS>();
				// Locations with an empty provider name serve only for distanceTo; this one is
				// reused for every stop, and only its coordinates change per iteration.
				Location posicionParada = new Location("");

				//Proceso de busqueda de paradas
				paradasMap.clear();

				for(ParadaTUS pAux:paradas)
				{
					try {
						posicionParada.setLatitude(pAux.Latitud);
						posicionParada.setLongitude(pAux.Longitud);
						// distanceTo returns meters, the same unit as the radius. Example: with
						// radius 250, a stop 180 m away is kept with Distancia 180 and one 310 m
						// away is skipped.
						float distancia = posicionParada.distanceTo(posicionActual);
						if(distancia <= Configuracion.DISTANCIA_METROS_BUSQUEDA_PARADAS_TUS)
						{
							//Actualizo la distancia
							pAux.Distancia = distancia;
							paradasCercanas.add(pAux);
							paradasMap.add(pAux);
						}
					}catch (Exception e)
					{
						Log.e("Error",e.getMessage());
					}
				}
				// Datos receives the same list object as paradasMap, so the clear() in the next
				// search also empties Datos.paradasTUSCercanas until it is refilled.
				Datos.paradasTUSCercanas = paradasMap;

				// checkGPS shows the GPS dialog again if the provider was turned off meanwhile;
				// the loading dialog then stays open while the map is still drawn.
				if(checkGPS())
				{
					if(MensajeCarga != null)
					{
						MensajeCarga.dismiss();
					}
				}
				//Dibujo las paradas en el mapa
				cargarEstacionesCercanasMapa();
			}
		};
		
		setTitulo();
		// Created after the runnables but before any thread starts, so mostrarParadas finds it
		// non-null.
		paradasMap = new ArrayList<ParadaTUS>();


		// Positions 0, 1 and 2 map to 250, 500 and 1000 meters in onItemSelected.
		Spinner spnDistancia = (Spinner) findViewById(R.id.spnRadio);

		List<String> categories = new ArrayList<String>();
		categories.add("250 metros");
		categories.add("500 metros");
		categories.add("1 Kilómetro");
		
		CustomSpinnerAdapter dataAdapter = new CustomSpinnerAdapter(this, categories);
		
		spnDistancia.setAdapter(dataAdapter);
		// The spinner also reports its initial selection through onItemSelected; while loading is
		// true that call only recolors the text.
		spnDistancia.setOnItemSelectedListener(this);

		//Traer las paradas si no estan
		if(!Datos.checkParadasTUS(c))
		{
			// Shown when Datos reports the stop list as unavailable: Si starts the same background
			// check as the else branch, No closes the screen.
			dialogClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
						case DialogInterface.BUTTON_POSITIVE:
							// SI PARADAS
							//Cargo las paradas en un thread
							hiloCheckParadas = new Thread( null, checkParadas, "checkParadas");
							// The thread reference goes into the static hiloCheckParadas field.
							hiloCheckParadas.start();
							MensajeCarga.show();

							break;
						case DialogInterface.BUTTON_NEGATIVE:
							// NO PARADAS
							Exit();
							break;
					}
				}
			};
			
			AlertDialog.Builder builderOpciones = new AlertDialog.Builder(c);
			builderOpciones.setMessage("Es necesario descargar el listado de paradas. ¿Desea descargarlas?")
				.setPositiveButton("Si", dialogClickListener)
			    .setNegativeButton("No", dialogClickListener).show();
		}
		else
		{
			//Cargo las paradas en un thread
			hiloCheckParadas = new Thread( null, checkParadas, "checkParadas");
			// Same start as the Si answer above: background check, then the loading dialog.
			hiloCheckParadas.start();
			MensajeCarga.show();
		}
	}

	  /**
	   * Reads every row of the cursor from Datos.getParadasTUS into a Tipo 1 ParadaTUS added to
	   * listaParadas, then posts mostrarParadas unless cancelled.
	   */
	  private void cargarParadasSantander()
	  {
		  Cursor cursor = Datos.getParadasTUS();

		  // Format decimal
		  DecimalFormat df = new DecimalFormat();
		  DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		  symbols.setDecimalSeparator('.');
		  df.setDecimalFormatSymbols(symbols);

		  // Cursor walk: moveToFirst, then moveToNext until isAfterLast; an empty result adds no
		  // stops.
		  cursor.moveToFirst();
		  while (!cursor.isAfterLast()) {

			  ParadaTUS parada = new ParadaTUS();

			  parada.NParada = String.valueOf(cursor.getInt(cursor
					  .getColumnIndex("NParada")));
			  parada.Ruta = String.valueOf(cursor.getInt(cursor
					  .getColumnIndex("Ruta")));
			  parada.PuntoKM = cursor.getInt(cursor
					  .getColumnIndex("PK"));
			  parada.EtiquetaLinea = cursor.getString(cursor
					  .getColumnIndex("EtiquetaLinea"));
			  parada.Linea = String.valueOf(cursor.getInt(cursor
					  .getColumnIndex("Linea")));
			  parada.Seccion = cursor.getInt(cursor
					  .getColumnIndex("Seccion"));
			  parada.SentidoRuta = cursor.getInt(cursor
					  .getColumnIndex("SentidoRuta"));
			  parada.NombreSublinea = cursor.getString(cursor
					  .getColumnIndex("NombreSublinea"));
			  parada.NombreParada = cursor.getString(cursor
					  .getColumnIndex("NombreParada"));
			  // PosX and PosY are stored as strings after subtracting fixed offsets; the distance
			  // test uses only the Lat and Long columns.
			  double x = cursor.getDouble(cursor
					  .getColumnIndex("PosX")) - 106.32;
			  double y = cursor.getDouble(cursor
					  .getColumnIndex("PosY")) - 207.70;
			  parada.PosX = String.valueOf(x);
			  parada.PosY = String.valueOf(y);
			  parada.Latitud = cursor.getDouble(cursor.getColumnIndex("Lat"));
			  parada.Longitud = cursor.getDouble(cursor.getColumnIndex("Long"));
			  // Tipo 1 sends a tapped marker to EstimacionParadaSantanderTUS.
			  parada.Tipo = 1;
			  
			  listaParadas.add(parada);
			  cursor.moveToNext();
		  }

		  cursor.close();
		  try {
			  Thread.sleep(1000);
		  }catch(Exception e)
		  {
			  e.printStackTrace();
		  }
		  if(!cancel)
		  {
			  runOnUiThread(mostrarParadas);
		  }
	  }
	 
	/**
	 * True only when the runtime permission check reports PERMISSION_GRANTED for the given
	 * permission.
	 */
	private boolean hasPermission(String perm) // Permiso para API >= 23
	{
		return(PackageManager.PERMISSION_GRANTED==checkSelfPermission(perm));
	}

	private boolean canAccessLocation()
	{
		return(hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
	}

	//Establocmos el título de la ventana
	private void setTitulo()
	{
		//Inicializo la variable
		TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);

		//Escribo sobre el centro del titulo
		txtTitulo.setText("Urbanos | Paradas cercanas");
	}
	
	/**
	 * Starts the location search on a new cargarDatos thread; called from cargarParadas once GPS
	 * is enabled.
	 */
	private void realizarBusqueda()
	{
		cancel = false;
		hiloBuscarEstaciones = new Thread( null, cargarDatos, "cargarDatos");
		hiloBuscarEstaciones.start();

	}

	/**
	 * Created in onCreate; they are fields so that the runnables can post one another by name.
	 */
	private Runnable cargarDatos;
	// Cargar listas
	private Runnable cargarParadasTorrelavega;
	private Runnable cargarRutasBezanaAstilleroCamargo;
	private Runnable mostrarParadas;
	private Runnable cargarParadasSantander;

	/**
	 * Reflects only whether the GPS provider is switched on, not whether a fix is available.
	 */
	private boolean isGpsEnabled()
	{
		LocationManager service = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if(service.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
		    return true;
		}
		else
		{
		   return false;
		}
	}
	//Comprueba el GPS, dando la opcion de acceder al menu de configuracion
	private boolean checkGPS()
	{
		// Returns false at once when GPS is off; the user's answer in the dialog is handled later,
		// not by the caller.
		boolean exito = true;
    	if(!isGpsEnabled())
    	{
    		exito = false;
    		DialogInterface.OnClickListener dialogClickListenerGPS = new DialogInterface.OnClickListener()
    		{
			    public void onClick(DialogInterface dialog, int which) 
			    {
			        switch (which)
			        {
			    		case DialogInterface.BUTTON_POSITIVE:
			    			// YES BUTTON
			    			Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			    			// The return comes back through onActivityResult with ACTIVAR_GPS,
			    			// which reruns cargarParadas and so checks the provider again.
			    			startActivityForResult(gpsOptionsIntent, ACTIVAR_GPS);
			           
			    			break;
			    				
			    		case DialogInterface.BUTTON_NEGATIVE:
			    			// NO BUTTON
			    			Cancelar();
			    			
			    			break;   
			        }
			    }
    		};

			// Built on c, the activity itself, so the dialog belongs to this screen.
			AlertDialog.Builder builderGPS = new AlertDialog.Builder(c);
			builderGPS.setMessage("El GPS no esta activo ¿Desea acceder al menú de configuración para activarlo?")
			    .setPositiveButton("Si", dialogClickListenerGPS)
			    .setNegativeButton("No", dialogClickListenerGPS).show();
				
    	}
    	return exito;
	}
	
	/**
	 * Finishes the activity; used when the user declines the stop download.
	 */
	private void Exit()
	{
		finish();
	}

    /**
     * Adds the user's marker, centers the camera at zoom 15 and draws a circle whose radius is the
     * current search distance in meters, so the circle matches the area kept by mostrarParadas;
     * errors are only logged.
     */
    private void dibujarAreaCercanias()
    {
    	try
    	{
			LatLng ubicacion = new LatLng(Latitud, Longitud);
			// Agregar un marcador en la ubicación del usuario
			Marker posicionUsuario = googleMap.addMarker(new MarkerOptions()
					.position(ubicacion)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.posicion)));

			// Centrar la cámara en la ubicación del usuario con un nivel de zoom específico
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitud,Longitud), 15));

			// Create a circle field
			googleMap.addCircle(new CircleOptions().center(ubicacion).radius(Configuracion.DISTANCIA_METROS_BUSQUEDA_PARADAS_TUS).strokeWidth(1)
					.strokeColor(0x550000FF).fillColor(0x250000FF));


		} catch (Exception ex) {
			Log.e("PantallaMapa", "Error DibujarAreaCercanias:" + ex.getMessage());
		}
    }

	/**
	 * Redraws the area and one marker per nearby stop; mostrarParadas calls it at the end of every
	 * search.
	 */
	private void cargarEstacionesCercanasMapa()
	{
		try {
			//Dibujo MI area
			dibujarAreaCercanias();
			//Si hay paradas las dibujo
			if (Datos.paradasTUSCercanas != null) {

				// The map is emptied so that entries from a previous radius do not remain.
				if (paradasMarkers != null) {
					paradasMarkers.clear();
				} else {
					paradasMarkers = new HashMap<MarkerOptions, ParadaTUS>();
				}

				LatLng posicion = null;
				for (
						ParadaTUS pcAux : Datos.paradasTUSCercanas) {
					if (pcAux != null) {
						posicion = new LatLng(pcAux.Latitud,pcAux.Longitud);

						// Title "name ;distance" and snippet "NParada;Tipo" are what the
						// info-window listener in initMap parses back into a stop; example: stop
						// 215 of Tipo 2 gets the snippet "215;2".
						MarkerOptions marker = new MarkerOptions()
								.position(posicion)
								.title(pcAux.NombreParada + " ;" + Double.toString(pcAux.Distancia)) // Esto personaliza tu InfoWindow
								.snippet(pcAux.NParada+";"+pcAux.Tipo)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_estacion_cercanias));

						googleMap.addMarker(marker);
						paradasMarkers.put(marker,pcAux);

					}

				}

				googleMap.getUiSettings().setCompassEnabled(true); // Mostrar brújula o false para ocultarla
				googleMap.getUiSettings().setZoomControlsEnabled(true); // Mostrar controles de zoom o false para ocultarlos
				// Reached only after googleMap has been used without error, so once loading is
				// false onItemSelected can rely on googleMap being set.
				loading = false;
			}
		}catch (Exception ex)
		{
			Log.e("PantallaMapa", "Error cargarEstacionesCercanasMapa:" + ex.getMessage());
		}
	}

	/**
	 * The tracker is stopped whenever the screen leaves the foreground and restarted in onResume.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    if (posicionGPS != null)
	    {
	    	posicionGPS.stopUsingGPS();
	    }
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	    if(posicionGPS != null)
	    {
	    	posicionGPS.startUsingGPS();
	    }
    }

	/**
	 * Any return from the settings screen reruns cargarParadas, which re-reads the provider state
	 * instead of relying on resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVAR_GPS)
		{
			cargarParadas.run();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Ends the polling loop in cargarDatos and stops loaders from posting mostrarParadas after
		// the activity is gone.
		cancel = true;
		super.onDestroy();
	}
	
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState); 
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
	
	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent; the catch turns
	 * that into false.
	 */
	public boolean isGoogleMapsInstalled()
	{
	    try
	    {
	        getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
	        return true;
	    } 
	    catch(PackageManager.NameNotFoundException e)
	    {
	        return false;
	    }
	}
	
	/**
	 * Raises cancel, closes MensajeError and finishes the activity.
	 */
	private void Cerrar()
	{
		cancel = true;
		MensajeError.dismiss();
		//Cerrar pantalla
		finish();
	}
	
	/**
	 * Hides the loading dialog and raises cancel; running threads and callbacks see the flag at
	 * their next check.
	 */
	private void Cancelar()
	{
		MensajeCarga.dismiss();
		cancel = true;
	}
	
	/**
	 * Handles the stop-download question in onCreate and is assigned only when that question is
	 * shown.
	 */
	DialogInterface.OnClickListener dialogClickListener;


	/**
	 * Applies a new search radius and reruns the whole search, including a fresh GPS fix.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View view2, int position,
			long arg3) {
			
		try {
			Spinner spnRadio = (Spinner) findViewById(R.id.spnRadio);
			View spinnerView = spnRadio.getSelectedView();
			TextView selectedTextView = (TextView) spinnerView;
			selectedTextView.setTextColor(getResources().getColor(R.color.black)); //change color
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		// Ignored during the first load, while a search is already running.
		if(loading)
		{
			return;
		}
			
		switch (position) 
		{
			// Example: choosing position 1 sets 500 meters; the next mostrarParadas keeps stops up
			// to 500 m and dibujarAreaCercanias draws a 500 m circle.
			case 0://250 m	
				Configuracion.DISTANCIA_METROS_BUSQUEDA_PARADAS_TUS = 250;
				break;
			case 1://500M
				Configuracion.DISTANCIA_METROS_BUSQUEDA_PARADAS_TUS = 500;
				break;
			case 2://1 Km
				Configuracion.DISTANCIA_METROS_BUSQUEDA_PARADAS_TUS = 1000;
				break;			
		}
		
		// Removes the old markers and circle before the new search draws them again.
		googleMap.clear();
		cancel = false;
		// Unlike the first search, this path does not call checkGPS and starts cargarDatos
		// directly.
		hiloBuscarEstaciones = new Thread( null, cargarDatos, "cargarDatos");
		hiloBuscarEstaciones.start();
		MensajeCarga.show();		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}

	@Override
	public void onMapReady(@NonNull GoogleMap googleMap) {
		this.initMap(googleMap);
	}

	/**
	 * Sets up the map once it is ready: normal map type, PopupAdapterTus for info windows, a fixed
	 * starting camera at zoom 12 that dibujarAreaCercanias later replaces, and the info-window
	 * click handler.
	 */
	private void initMap(GoogleMap googleMap){
		if (googleMap != null){
			this.googleMap = googleMap;

			this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			PopupAdapterTus popupAdapter = new PopupAdapterTus(
					layoutInflater,this);
			this.googleMap.setInfoWindowAdapter(popupAdapter);

			LatLng latLng = new LatLng(43.451771, -3.852607);
			CameraPosition camera =	new CameraPosition.Builder()
					.target(latLng)
					.zoom(12)
					.build();
			this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camera));

			this.googleMap.setOnInfoWindowClickListener(
					new GoogleMap.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick(@NonNull Marker marker) {
							if (marker != null) {
								try {

									ParadaTUS parada = new ParadaTUS();
									Intent intent;

									// The title splits on ';', so partes[0] is the name with its
									// trailing space; example: "Centro ;120.5" gives "Centro ".
									String nombre = marker.getTitle();
									String[] partes = nombre.split(";");
									parada.NombreParada = partes[0];

									// El snippet tiene el formato "NParada;Tipo"
									nombre = marker.getSnippet();
									parada.NParada = nombre;

									StringBuilder part2 = new StringBuilder();
									StringBuilder part1 = new StringBuilder();
									boolean swSeparador = false;

									// Splits the snippet by hand: characters before the first ';'
									// form NParada, later ones form Tipo, and any further ';' is
									// dropped; example: "215;2" gives "215" and 2.
									for (int i = 0; i < parada.NParada.length(); i++) {
										char caracter = parada.NParada.charAt(i);


										if (caracter == ';') {
											swSeparador = true;
											continue;
										}

										if (!swSeparador) {
											part1.append(caracter);
										} else {
											part2.append(caracter);
										}

									}
									parada.NParada = part1.toString();
									// If no digits follow ';', parseInt throws; the catch below
									// only prints the trace and no screen opens.
									parada.Tipo = Integer.parseInt(part2.toString());

									int tipo = parada.Tipo;
									// The stop is passed to the next screen through Datos, not
									// through the intent.
									Datos.ParadaTUSSeleccionada = parada;
									switch (tipo) {
										case 1:
											intent = new Intent(c, EstimacionParadaSantanderTUS.class);
											((Activity) c).startActivityForResult(intent, 0);
											break;
										// The Torrelavega screen gets a NodoTorrelavega with _tipo
										// 1 and the stop number through
										// Datos.NodeTorrelavegaTUSSeleccionado.
										case 2:
											NodoTorrelavega nodoTorrelavegaTUS = new NodoTorrelavega();
											nodoTorrelavegaTUS.nombre = parada.NombreParada;
											nodoTorrelavegaTUS.id = new IdNodo();
											nodoTorrelavegaTUS.id._tipo = 1;
											nodoTorrelavegaTUS.id.num = Integer.parseInt(parada.NParada);
											nodoTorrelavegaTUS.favorito = parada.favorito;

											Datos.NodeTorrelavegaTUSSeleccionado = nodoTorrelavegaTUS;
											intent = new Intent(c, EstimacionParadaTorrelavegaTUS.class);
											((Activity) c).startActivityForResult(intent, 0);
											break;
										// Tipos 3 to 5 all open EstimacionParadaTUS; they differ
										// only in TipoRouteTUSSeleccionada and the nombre_linea
										// extra.
										case 3:
											Nodo nodo = new Nodo();
											nodo.nombre = parada.NombreParada;
											nodo.id = new IdNodo();
											nodo.id.num = Integer.parseInt(parada.NParada);
											nodo.favorito = parada.favorito;
											Datos.NodeTUSSeleccionado = nodo;
											//Tipo de ruta seleccionada
											Datos.TipoRouteTUSSeleccionada = 3;
											intent = new Intent(c, EstimacionParadaTUS.class);
											intent.putExtra("nombre_linea", "CA");
											((Activity) c).startActivityForResult(intent, 0);
											break;
										case 4:
											nodo = new Nodo();
											nodo.nombre = parada.NombreParada;
											nodo.id = new IdNodo();
											nodo.id.num = Integer.parseInt(parada.NParada);
											nodo.favorito = parada.favorito;
											Datos.NodeTUSSeleccionado = nodo;
											//Tipo de ruta seleccionada
											Datos.TipoRouteTUSSeleccionada = 4;
											intent = new Intent(c, EstimacionParadaTUS.class);
											intent.putExtra("nombre_linea", "AS");
											((Activity) c).startActivityForResult(intent, 0);
											break;
										case 5:
											nodo = new Nodo();
											nodo.nombre = parada.NombreParada;
											nodo.id = new IdNodo();
											nodo.id.num = Integer.parseInt(parada.NParada);
											nodo.favorito = parada.favorito;
											Datos.NodeTUSSeleccionado = nodo;
											//Tipo de ruta seleccionada
											Datos.TipoRouteTUSSeleccionada = 5;
											intent = new Intent(c, EstimacionParadaTUS.class);
											intent.putExtra("nombre_linea", "BE");
											((Activity) c).startActivityForResult(intent, 0);
											break;
									}


								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
			);
		}
	}
}
