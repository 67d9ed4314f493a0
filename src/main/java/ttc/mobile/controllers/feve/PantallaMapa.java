/*
 * Shows a Google map for one of three modes chosen by the "TipoMapa" extra: live train positions
 * around a station, every station for picking one, or the stations near a given point. onCreate
 * reads the extras, builds the loading and error dialogs and asks for the map asynchronously.
 * onMapReady stores the map and calls init, which draws the mode's markers. In train mode the
 * refresh button starts a worker thread (cargarDatos) that fetches positions into the shared Datos
 * fields and posts buscarTrenes back to the UI thread, which rebuilds the markers through
 * CargarResultados and MostrarResultados. Picking a station marker returns its id to the caller
 * with setResult and closes the screen.
 */
package ttc.mobile.controllers.feve;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import ttc.mobile.Clases.Configuracion;
import ttc.mobile.Clases.Coordenada;
import ttc.mobile.Clases.PopupAdapter;
import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.feve.EstacionFEVE;
import ttc.mobile.Clases.feve.PosicionTren;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;

public class PantallaMapa extends AppCompatActivity implements OnMapReadyCallback{

	/**
	 * Station whose trains are fetched and whose own marker is drawn; read from the extras only in
	 * train mode, otherwise left at its default or restored from saved state.
	 */
	int IDEstacion;
	String nombreEstacion;
	boolean datosCargaDatos = false;
	private ImageView btnRefresh;
	Double Latitud;
	Double Longitud;
	private boolean conexion;
	/**
	 * Look-ahead window in minutes, passed unchanged with IDEstacion to the positions web service.
	 */
	int minutosConsulta;
	int offset;
	private static final int PLAY_SERVICES_REQUEST = 1000;
	private static final int REQUEST_CHECK_SETTINGS = 2000;
	public static final int TIPO_MAPA_POSICION_TRENES = 1;
	public static final int TIPO_MAPA_ESTACIONES = 2;
	public static final int TIPO_MAPA_ESTACIONES_CERCANAS = 3;
	/**
	 * Volatile because Cancelar writes it on the UI thread while the cargarDatos worker reads it
	 * after its network call; once true, no results are posted back.
	 */
	private volatile boolean cancel;
	private Context c;
	Dialog MensajeCarga = null;
	Dialog MensajeError = null;
	/**
	 * Worker-thread body, created in init only in train mode, so the refresh button is the only
	 * thing that starts it.
	 */
	private Runnable cargarDatos;
	/**
	 * UI-thread continuation posted by cargarDatos that turns the fetched data into markers.
	 */
	private Runnable buscarTrenes;
	Thread hiloBuscarTrenes = null;
	Cursor busqueda = null;
	int tipoMapa ;
	TextView txtTitulo;
	private TextView txtTrayecto;
	private boolean primeraCarga; //Controla si es la primera vez que hemos centrado el mapa al cargarlo
	AlertDialog dialog;
	TextView edDebug;
	/**
	 * Scratch fields shared by every marker loop and overwritten on each iteration; they carry no
	 * state between calls.
	 */
	String strLat;
	String strLon;
	String strHoraPrevista;
	String strHoraEstimada;
	String strTren;
	/**
	 * Note that this may be null if the Google Play services APK is not available.
	 */
	GoogleMap googleMap;

	/**
	 * Returns true for every key, so the back key cannot close the error dialog; it closes only
	 * through its Aceptar button, which calls Cancelar and ends the activity.
	 */
	private DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			int key = event.getKeyCode();
			return true;
		}
	};

	/**
	 * Back cancels the search and closes the screen; every other key is consumed and ignored while
	 * loading.
	 */
	private DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			int key = event.getKeyCode();
			if (key == KeyEvent.KEYCODE_BACK){
				Cancelar();
			}
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setContentView(R.layout.pantalla_mapa_feve);

			getSupportActionBar().hide();

			// All of the setup below sits in one try, so any exception here, such as absent
			// extras, is only logged and the map request at the end is never made.
			Bundle extras = getIntent().getExtras();

			primeraCarga = true;
			tipoMapa = extras.getInt("TipoMapa");
			txtTitulo = (TextView) findViewById(R.id.txtTitulo);
			txtTitulo.setText("\tRenfe Feve - Próximos trenes");
			txtTrayecto = (TextView) findViewById(R.id.txtTrayecto);
			
			// Only train mode reads a station and minutes; the nearby mode needs the centre point
			// for the search circle, and station selection needs no extras.
			if (tipoMapa == TIPO_MAPA_POSICION_TRENES) {
				IDEstacion = extras.getInt("IDEstacion");
				minutosConsulta = extras.getInt("Minutos");
				nombreEstacion = extras.getString("NombreEstacion");

				String estacion = Datos.getNombreEstacion(IDEstacion);
				txtTrayecto.setText(estacion);

			}else if (tipoMapa == TIPO_MAPA_ESTACIONES_CERCANAS){
				Latitud = extras.getDouble("Latitud");
				Longitud = extras.getDouble("Longitud");
				txtTitulo.setText("Estaciones cercanas");
				
			}else if (tipoMapa == TIPO_MAPA_ESTACIONES){
				txtTitulo.setText("Selección de estación");
			}

			// Mensaje de carga
			LayoutInflater li = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// These dialogs are built again in init once the map is ready, and those new instances
			// replace the ones made here.
			VistaPopup.Builder  builder = new VistaPopup.Builder(this);

			MensajeCarga = builder.setVista(li.inflate(R.layout.mensaje_carga, null, false))
			.setPositiveButton("Cancelar", new DialogInterface.OnClickListener(){
				   public void onClick(DialogInterface dialog,int id) {
						Cancelar();
				   }
				   })
				.create();

			TextView txtMensaje = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);

			String mensaje = "Buscando trenes ...";
			txtMensaje.setText(mensaje);

			MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface builder) {

				}
			});

			c = this;
			MensajeCarga.setOnKeyListener(teclaPulsada);

			// Mensaje de error
			View vista = li.inflate(R.layout.mensaje_info, null, false);

			builder = new VistaPopup.Builder(PantallaMapa.this);
			builder.setVista(vista).setPositiveButton("Aceptar", new DialogInterface.OnClickListener(){
										   public void onClick(DialogInterface dialog,int id) {
												Cancelar();
										   }
										   });

			MensajeError = builder.create();
			MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface builder) {

				}
			});

			MensajeError.setOnKeyListener(teclaPulsadaError);

			SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa);
			// The map arrives later through onMapReady, which is where init and all drawing start.
			supportMapFragment.getMapAsync(this);
			// Runs on every creation and only writes to the log.
			getShaKey();
		}catch (Exception ex){
			Log.e("PantallaMapa", "Error On Create:" + ex.getMessage());
		}

	}

	/**
	 * Logs a Base64 SHA digest of each signing certificate of the package "feve.mobile"; a missing
	 * package or algorithm just prints the stack trace.
	 */
	private void getShaKey(){
		try {
			// Print out the key hash
			PackageInfo info = getPackageManager().getPackageInfo(
					"feve.mobile",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.v("ECO_KEY", "KeyHash:"+Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Runs once from onMapReady; it needs googleMap, so everything after the null check depends on
	 * the map being ready.
	 */
	private void init() {

		LayoutInflater li = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (googleMap == null) {
			return;
		}

		VistaPopup.Builder  builder = new VistaPopup.Builder(this);

		MensajeCarga = builder.setVista(li.inflate(R.layout.mensaje_carga, null, false))
				.setPositiveButton("Cancelar", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int id) {
						Cancelar();
					}
				})
				.create();

		TextView txtMensaje = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);

		txtMensaje.setText("Buscando trenes ...");

		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface builder) {

			}
		});

		c = this;
		MensajeCarga.setOnKeyListener(teclaPulsada);

		// Mensaje de error
		View vista = li.inflate(R.layout.mensaje_info, null, false);

		builder = new VistaPopup.Builder(PantallaMapa.this);
		builder.setVista(vista).setPositiveButton("Aceptar", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int id) {
				Cancelar();
			}
		});

		MensajeError = builder.create();
		MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface builder) {

			}
		});

		MensajeError.setOnKeyListener(teclaPulsadaError);

		btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		// Selection and nearby modes draw static data and hide the refresh button; only train mode
		// wires up the fetch thread and its runnables.
		if (tipoMapa == TIPO_MAPA_ESTACIONES){
			btnRefresh.setVisibility(View.GONE);
			cargarEstacionesMapa();


		}else if (tipoMapa == TIPO_MAPA_ESTACIONES_CERCANAS){
			btnRefresh.setVisibility(View.GONE);
			cargarEstacionesCercanasMapa();

		}else if (tipoMapa == TIPO_MAPA_POSICION_TRENES){
			btnRefresh.setVisibility(View.VISIBLE);
			// Shows the loading dialog, clears a previous cancellation and starts a fresh worker
			// thread on each tap; cargarDatos must already be assigned, which holds because it is
			// set before any tap can reach the listener.
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TextView txtMensaje = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
					String mensaje ="Buscando trenes ...";
					txtMensaje.setText(mensaje);
					MensajeCarga.show();

					cancel = false;
					hiloBuscarTrenes = new Thread(null, cargarDatos, "cargarDatos");
					hiloBuscarTrenes.start();
				}
			});


			cargarDatos = new Runnable() {

				public void run() {

					// conexion is a shared field: written here on the worker thread and read by
					// buscarTrenes on the UI thread, so the posted runnable sees this result.
					conexion = Datos.checkConexion(c);
					if (conexion ){
						Datos.resultadoPosiciones = Datos.getPosicionTrenesEstacionWS(IDEstacion, minutosConsulta);
					}

					// If the user cancelled during the network call, nothing is posted and the old
					// markers stay untouched.
					if (!cancel){
						runOnUiThread(buscarTrenes);
					}
				}
			};

			buscarTrenes = new Runnable() {

				public void run() {

					if (cancel){
						return;
					}
					// Without a connection the old Datos.resultadoPosiciones is left as is and the
					// error dialog is shown instead of redrawing.
					if (!conexion){
						if (MensajeCarga != null)
							MensajeCarga.dismiss();
						((TextView) MensajeError.findViewById(R.id.mensajePopUp)).setText("Sin conexión");
						MensajeError.show();
						return;
					}
					// The previous filtered list is dropped so CargarResultados rebuilds it only
					// from the fresh resultadoPosiciones.
					if (Datos.posicionesTrenes != null){
						Datos.posicionesTrenes.clear();
					}
					Datos.posicionesTrenes = null;
					CargarResultados();

					cancel = false;
					if (MensajeCarga != null)
						MensajeCarga.dismiss();
				}
			};

		}


		// Custom info windows for every marker added after this point.
		PopupAdapter adapter = new PopupAdapter(li, PantallaMapa.this);
		googleMap.setInfoWindowAdapter(adapter);

		setMarcadorEstacion();

		// The first draw in train mode uses whatever positions are already held in Datos; fresh
		// data is fetched only through the refresh button.
		if (tipoMapa == TIPO_MAPA_POSICION_TRENES) {
			
			MostrarResultados();
		}
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(this);
		if (result != ConnectionResult.SUCCESS) {
			if(googleAPI.isUserResolvableError(result)) {
				googleAPI.getErrorDialog(this, result, PLAY_SERVICES_REQUEST).show();
			}
			else {
				Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
				finish();
			}
			// Both failure branches return false, after either a resolution dialog or a toast
			// followed by finish.
			return false;
		}
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		try {
			// Only the station id, name and map type are kept; the minutes, the centre point and
			// loaded markers are not stored here.
			savedInstanceState.putInt("IDEstacion", IDEstacion);
			savedInstanceState.putString("NombreEstacion", nombreEstacion);
			savedInstanceState.putInt("TipoMapa", tipoMapa);
			Log.e("", "Save Instance");

			super.onSaveInstanceState(savedInstanceState);
		}catch (Exception ex){
			Log.e("PantallaMapa", "Error SaveInstance: " + ex.getMessage() );
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {

			// Restore UI state from the savedInstanceState.
			// This bundle has also been passed to onCreate.
			IDEstacion = savedInstanceState.getInt("IDEstacion");
			nombreEstacion = savedInstanceState.getString("NombreEstacion");
			tipoMapa = savedInstanceState.getInt("TipoMapa");
			Log.e("", "Restore Instance ");

		}catch (Exception ex){
			Log.e("PantallaMapa", "Error RestoreInstance: " + ex.getMessage() );
		}
	}

    /**
     * Adds the pin for IDEstacion when its coordinate is known and centres on it at zoom 8 only on
     * the first call, so later refreshes keep the user's camera.
     */
    private void setMarcadorEstacion(){
        try {
			
            if (googleMap != null) {
                Coordenada coordenada = Datos.getCoordenadaEstacion(IDEstacion);
				if (coordenada != null){
					strLat = Double.toString(coordenada.Latitud);
					strLon = Double.toString(coordenada.Longitud);
					// The doubles are formatted and parsed back, giving the same value, for
					// example 43.4 becomes "43.4" and then 43.4 again.
					LatLng posicionEstacion = new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLon));

					// The "#estacion" snippet is not a number, so if this marker's info window is
					// clicked in a selection mode the parseInt there throws and the click is
					// silently ignored.
					googleMap.addMarker(new MarkerOptions().position(posicionEstacion).title(nombreEstacion)
							.snippet("#estacion")
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_estacion_feve)));

					if (primeraCarga) {
						googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(posicionEstacion, 8.0f));
						primeraCarga = false;
					}
				}
            }
			
        }catch (Exception ex){
            Log.e("PantallaMapa", "Error setMarcadorEstacion: " + ex.getMessage());
        }
    }


	/**
	 * Fetches the station list from the web service, draws one selectable pin per station and lets
	 * an info-window click return that station.
	 */
	private void cargarEstacionesMapa() {
		try {
			// The 39 is passed through as the service argument; a null result leaves the map
			// empty.
			EstacionFEVE[] resultadoEstaciones = Datos.getEstacionesFEVEWS(39);

			if (resultadoEstaciones == null) {
				return;
			}

			LatLng posicionEstacion = null;

			for (int n = 0; n < resultadoEstaciones.length; n++) {
				// A station with an unparsable coordinate is skipped on its own without stopping
				// the loop.
				try {
					strLat = resultadoEstaciones[n].Latitud;
					strLon = resultadoEstaciones[n].Longitud;
					posicionEstacion = new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLon));
					googleMap.addMarker(new MarkerOptions().position(posicionEstacion).title(resultadoEstaciones[n].Nombre)
							.snippet(Integer.toString(resultadoEstaciones[n].IDEstacion))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_estacion)));
				}catch (Exception e){}

			}

			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);

			// Centres on the last station that parsed successfully, at a wide zoom of 5.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(posicionEstacion, 5.0f));

			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					if (marker != null) {
						try {
							// The snippet holds the station id as text, so it is parsed back to an
							// int here.
							int idEstacion = Integer.parseInt(marker.getSnippet());
							onEstacionSeleccionada(idEstacion);
						}catch (Exception ex){}
					}
				}
			});



		}catch (Exception ex){
			Log.e("PantallaMapa", ex.getMessage());
		}
	}



	/**
	 * Marks the search centre from Latitud/Longitud, zooms to 12 and draws a circle whose radius
	 * is the configured search distance in metres.
	 */
	private void dibujarAreaCercanias() {
		try {
			LatLng posicionEstacion = new LatLng(Latitud, Longitud);

			googleMap.addMarker(new MarkerOptions().position(posicionEstacion)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.posicion)));

			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitud, Longitud), 12.0f));

			googleMap.addCircle(new CircleOptions()
					.center(posicionEstacion)
					.radius(Configuracion.DISTANCIA_METROS_BUSQUEDA_ESTACIONES)
					.strokeWidth(1)
					.strokeColor(0x550000FF)
					.fillColor(0x250000FF));
			
		}catch (Exception ex){
			Log.e("PantallaMapa", "Error DibujarAreaCercanias:" + ex.getMessage());
		}
	}

	/**
	 * Draws the search area first, then one pin per entry in Datos.estacionesCercanas, which this
	 * screen reads but does not fill.
	 */
	private void cargarEstacionesCercanasMapa() {
		try {
			dibujarAreaCercanias();

			if (Datos.estacionesCercanas == null) {
				return;
			}

			LatLng posicionEstacion = null;

			// Each station is added on its own; a bad coordinate logs and moves on to the next
			// one.
			for (int n = 0; n < Datos.estacionesCercanas.size(); n++) {
				try {
					strLat = Datos.estacionesCercanas.get(n).Latitud;
					strLon = Datos.estacionesCercanas.get(n).Longitud;
					posicionEstacion = new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLon));
					googleMap.addMarker(new MarkerOptions().position(posicionEstacion)
							.title(Datos.estacionesCercanas.get(n).Nombre)
							.snippet(Integer.toString(Datos.estacionesCercanas.get(n).IDEstacion))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_estacion)));
				}catch (Exception e){
					Log.e("PantallaMapa", "Error cargarEstacionesCercanasMapa:" + e.getMessage());
				}

			}

			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					if (marker != null) {
						try {
							int idEstacion = Integer.parseInt(marker.getSnippet());
							onEstacionSeleccionada(idEstacion);
						}catch (Exception ex){
							Log.e("PantallaMapa", "Error setOnInfoWindowClickListener:" + ex.getMessage());
						}
					}
				}
			});



		}catch (Exception ex){
			Log.e("PantallaMapa", "Error cargarEstacionesCercanasMapa:" + ex.getMessage());
		}
	}

	/**
	 * Returns the chosen station id under "IDEstacion" with RESULT_OK and closes the screen.
	 */
	private void onEstacionSeleccionada(int idEstacion){
		try {
			Intent i = new Intent();
			i.putExtra("IDEstacion", idEstacion);
			setResult(RESULT_OK, i);
			finish();
		}catch (Exception ex){}

	}

	/**
	 * Rebuilds Datos.posicionesTrenes from the latest fetch, keeping only entries with both
	 * coordinates, then redraws everything.
	 */
	private void CargarResultados() {
		try {
			if (googleMap != null) {
				// clear removes every marker, including the station pin, which is why
				// setMarcadorEstacion is called again at the end.
				googleMap.clear();
			}
			if (Datos.posicionesTrenes != null) {
				Datos.posicionesTrenes.clear();
			}

			if (Datos.resultadoPosiciones != null && Datos.resultadoPosiciones.length > 0) {

				for (int n = 0; n < Datos.resultadoPosiciones.length; n++) {

					// Only entries with non-empty latitude and longitude strings are kept; for
					// example, an entry with Latitud "43.1" and an empty Longitud is dropped.
					if (Datos.resultadoPosiciones[n].Latitud != null && Datos.resultadoPosiciones[n].Latitud.length() > 0
							&& Datos.resultadoPosiciones[n].Longitud != null && Datos.resultadoPosiciones[n].Longitud.length() > 0) {
						if (Datos.posicionesTrenes == null)
							Datos.posicionesTrenes = new Vector<PosicionTren>();

						Datos.posicionesTrenes.add(Datos.resultadoPosiciones[n]);

					}
				}
			}

			MostrarResultados();

			setMarcadorEstacion();
		}catch (Exception ex){
			Log.e("PantallaMapa", "Error CargarResultados:" + ex.getMessage());
		}
	}

	/**
	 * Splits the fetched data two ways: entries of type 0 or 1 go into Datos.salidasEstacion, and
	 * every kept position whose type is not 0 gets a train marker.
	 */
	private void MostrarResultados() {

		// Reset first so the list holds only the current result; it stays null if no entry
		// qualifies.
		Datos.salidasEstacion = null;

		if (Datos.resultadoPosiciones != null) {
			try {
				for (int n = 0; n < Datos.resultadoPosiciones.length; n++) {
					// Tipos 0 y 1: se guardan como salidas de la estación
					if (Datos.resultadoPosiciones[n].Tipo == 0) {
						if (Datos.salidasEstacion == null) {
							Datos.salidasEstacion = new Vector<PosicionTren>();
						}

						Datos.salidasEstacion.add(Datos.resultadoPosiciones[n]);
					} else if (Datos.resultadoPosiciones[n].Tipo == 1) {
						if (Datos.salidasEstacion == null) {
							Datos.salidasEstacion = new Vector<PosicionTren>();
						}

						Datos.salidasEstacion.add(Datos.resultadoPosiciones[n]);
					}
				}
			}catch (Exception ex){
				Log.e("PantallaMapa", "Error MostrarResultados:" + ex.getMessage());
			}
		}

		if (Datos.posicionesTrenes != null && Datos.posicionesTrenes.size() > 0) {

			try {
				for (int n = 0; n < Datos.posicionesTrenes.size(); n++) {

					// Mostrar en el mapa los trenes que estén en ruta en este instante

					if (Datos.posicionesTrenes.get(n).Tipo != 0) {

						strLat = Datos.posicionesTrenes.get(n).Latitud;
						strLon = Datos.posicionesTrenes.get(n).Longitud;
						strHoraPrevista = Datos.posicionesTrenes.get(n).HoraPrevista;
						strHoraEstimada = Datos.posicionesTrenes.get(n).HoraEstimada;
						strTren = Datos.posicionesTrenes.get(n).Origen + " > " + Datos.posicionesTrenes.get(n).Destino;

						int minutos = Datos.posicionesTrenes.get(n).Minutos;
						// A coordinate that fails to parse throws into the catch below, which
						// stops the rest of the markers and skips the UI settings.
						LatLng dest = new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLon));
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						// The snippet shows the train's minutes value, for example 7 becomes "7
						// Min.".
						googleMap.addMarker(new MarkerOptions().position(dest).title(strTren)
								.snippet(Integer.toString(minutos) + " Min.")
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_train)));
					}


				}

				googleMap.getUiSettings().setCompassEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(true);
			}catch (Exception ex){
				Log.e("PantallaMapa", "Error MostrarResultados:" + ex.getMessage());
			}

		} else {
			// Shown whenever no positions with coordinates are held, including on the first draw
			// before any refresh.
			Utilidades.mostrarMensajeAlerta(this, "Mostrar posición trenes",  "No hay informacín disponible sobre la posición actual de los trenes");
		}

	}
	
	/**
	 * Flags cancellation for the worker and posted runnable, closes the loading dialog and ends
	 * the activity.
	 */
	private void Cancelar() {
		cancel = true;
		try {
			if (MensajeCarga != null)
				MensajeCarga.dismiss();
			
			finish();

		} catch (Exception ex) {
			Log.e("PantallaMapa", "Error: " + ex.getMessage());
		}

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		init();
	}
}
