/*
 * Shows the stops and current bus positions of the line in Datos.LineaTUSSeleccionada on a Google
 * map, using three chained REST requests. Once the map is ready, onMapReady runs
 * cargarDatosParadas on a thread. Its response builds lineaSeleccionada, and cargarLatLong then
 * fills in stop coordinates. mostrarParadas draws the stop markers and chains
 * cargarPosicionesAutobuses, whose response keeps one latest position per vehicle in
 * listadoVehiculos for mostrarVehiculos to draw. The shared cancel flag stops each step from
 * reaching the map or showing errors; Cancelar and onDestroy set it, and the refresh button clears
 * it.
 */
package ttc.mobile.controllers.tus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.Clases.tus.PosicionTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.apiUrbanos.ApiAdapterUrbanos;
import ttc.mobile.apiUrbanos.ApiServiceUrbanos;
import ttc.mobile.apiUrbanos.responses.getLatLongParadasResponse.GetLatLongParadasResponse;
import ttc.mobile.apiUrbanos.responses.getLatLongParadasResponse.LatLongParadas;
import ttc.mobile.apiUrbanos.responses.getPosicionesAutobusesResponse.GetPosicionesAutobusesResponse;
import ttc.mobile.apiUrbanos.responses.getPosicionesAutobusesResponse.PosicionesAutobuses;
import ttc.mobile.apiUrbanos.responses.getPostLineaUrbanosResponse.GetPosLineaUrbanosResponse;
import ttc.mobile.apiUrbanos.responses.getPostLineaUrbanosResponse.PosLineaUrbanos;
import ttc.mobile.controllers.VistaPopup;

/**
 * Implements OnItemSelectedListener with empty bodies; onMapReady is the callback that actually
 * starts the loading chain.
 */
public class PosicionAutobusesSantanderTUS extends FragmentActivity implements AdapterView.OnItemSelectedListener,
		OnMapReadyCallback {

	/**
	 * Set only in onMapReady; all marker code relies on it, and it holds because every load starts
	 * from there.
	 */
	GoogleMap googleMap;

	Map<Integer, Integer> coloresRuta;

	/**
	 * Found in setInfoLinea; a tap clears cancel and reloads only the vehicle positions, not the
	 * stops.
	 */
	ImageView btnRefresh;

	/**
	 * First step, run on hiloCargarParadas: requests the line's stop sequence, builds
	 * lineaSeleccionada, then posts cargarLatLong.
	 */
	private Runnable cargarDatosParadas;

	/**
	 * UI step: dismisses the loading dialog and draws the stops, which in turn starts vehicle
	 * loading.
	 */
	private Runnable mostrarParadas;

	/**
	 * Second step, posted with runOnUiThread: requests the stop coordinates, writes them into
	 * lineaSeleccionada.ListaParadas, then posts mostrarParadas.
	 */
	private Runnable cargarLatLong;

	/**
	 * Runs on hiloCargarPosiciones after the stops are drawn and again on each refresh; fills
	 * listadoVehiculos and posts mostrarVehiculos.
	 */
	private Runnable cargarDatosVehiculos;

	/**
	 * UI step: dismisses the loading dialog and redraws the vehicle markers.
	 */
	private Runnable mostrarVehiculos;

	/**
	 * The activity itself, kept so the anonymous callbacks can reach it.
	 */
	private Context context;

	Dialog MensajeError = null;

	/**
	 * Loading dialog of this instance.
	 */
	Dialog MensajeCarga;

	/**
	 * Only builds and enqueues a request, so the thread does not wait for the reply.
	 */
	Thread hiloCargarParadas = null;

	/**
	 * Replaced by a new thread on each vehicle load; earlier threads are neither joined nor
	 * stopped.
	 */
	Thread hiloCargarPosiciones = null;

	/**
	 * Rebuilt by each stop response that has a body; holds that response's stops and one sub-line
	 * entry per parsed row.
	 */
	private LineaTUS lineaSeleccionada;

	/**
	 * Filtered positions from the latest successful vehicle response; left as before when a
	 * response has no body.
	 */
	private PosicionTUS[] listadoVehiculos;

	/**
	 * Markers drawn for vehicles, kept so the next redraw can remove them first.
	 */
	private ArrayList<Marker> listadoMarkersVehiculos;

	/**
	 * conexion is rewritten by each load step; cancel gates every UI step and every error toast.
	 */
	boolean conexion, cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the framework rejects feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_posicion_autobuses_tus);

		context = this;

		LayoutInflater factory1 = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapa);
		// All loading starts from onMapReady, so no request runs before googleMap is set.
		mapFragment.getMapAsync(this);


		// A single loading dialog shared by every step; its only button calls Cancelar.
		final VistaPopup.Builder popup = new VistaPopup.Builder(this);
		popup.setVista(factory1.inflate(R.layout.mensaje_carga, null, false))
				.setPositiveButton("Cancelar",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Cancelar();
							}
						});
		// onCreate and the refresh button clear cancel. After Cancelar, no later response in this
		// activity reaches the map until a refresh.
		cancel = false;
		MensajeCarga = popup.create();

		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		// Outside touches do not close it; the Cancelar button does, and it also sets cancel.
		MensajeCarga.setCanceledOnTouchOutside(false);
		((TextView) MensajeCarga.findViewById(R.id.mensajeCarga))
				.setText("Obteniendo paradas ...");

		cargarDatosParadas = new Runnable() {

			@Override

			public void run() {
				try {

					conexion = Datos.checkConexion(context);
					// With no connection the toast replaces the request and the chain ends;
					// mostrarError also dismisses the dialog.
					if (!conexion) mostrarError("Sin conexi\u00f3n");

					if (conexion) {
						ApiServiceUrbanos api = ApiAdapterUrbanos
								.getApiServiceUrbanos();

						// Asks the stop-sequence dataset for the selected line's Id; the doubled
						// backslash in Java puts a single backslash before the colon in the query.
						String url = "/api/rest/datasets/lineas_bus_secuencia.json?query="
								+ "ayto\\:Linea:"
								+ Datos.LineaTUSSeleccionada.Id;

						try {
							Call<GetPosLineaUrbanosResponse> apiCall = api
									.getPosLineaUrbanos(
											url);

							Callback<GetPosLineaUrbanosResponse> callBack = new Callback<GetPosLineaUrbanosResponse>() {

								@Override
								public void onResponse(
										Call<GetPosLineaUrbanosResponse> call,
										Response<GetPosLineaUrbanosResponse> response) {

									// A non-2xx reply shows an error and ends the chain. A 2xx
									// reply with no body still posts cargarLatLong, with
									// lineaSeleccionada left as it was.
									if (response.isSuccessful()) {

										if (response.body() != null) {

											List<PosLineaUrbanos> rows = response
													.body().resources;
											ArrayList<LineaTUS> sublineas = new ArrayList<LineaTUS>();
											ParadaTUS data;

											ArrayList<ParadaTUS> listaParadas = new ArrayList<ParadaTUS>();

											// Each row is parsed on its own; a
											// NumberFormatException skips the rest of that row
											// only.
											for (PosLineaUrbanos row : rows) {
												try {

												data = new ParadaTUS();

												data.NParada = row.nParada;

												data.Linea = row.linea;
												// puntoKM and sentidoRuta are parsed before the stop
												// is added, so a non-numeric value in either drops
												// the whole stop.
												data.PuntoKM = Integer
														.parseInt(row.puntoKM);
												data.Ruta = row.ruta;
												data.EtiquetaLinea = row.etiqueta;
												data.NombreParada = row.nombreParada;
												data.SentidoRuta = Integer
														.parseInt(row.sentidoRuta);
												data.PosX = row.posX;
												data.PosY = row.posY;
												data.NombreSublinea = row.nombreSublinea;

												// The stop is added before ruta is parsed, so a
												// non-numeric ruta keeps the stop but gives it no
												// sub-line entry.
												listaParadas.add(data);

												// Adds one entry per row, not one per distinct
												// route: 20 stops on route 3 give 20 entries, each
												// with Id 3.
												LineaTUS rutaData = new LineaTUS();
												rutaData.Id = Integer
														.parseInt(row.ruta);

												sublineas.add(rutaData);
												} catch (NumberFormatException e) {
													Log.d("error", "Dato no num\u00e9rico: " + e.getMessage());
												}

											}

											// A line of this screen's own, so the selection's
											// sub-lines stay as the route screen listed them.
											lineaSeleccionada = new LineaTUS();
											lineaSeleccionada.Sublineas = sublineas;

											lineaSeleccionada.ListaParadas = listaParadas;

										}

										if (!cancel) {

											runOnUiThread(cargarLatLong);
										}
									} else {
										Log.d("error", "El response no es exitoso");
										mostrarError("No se pudieron obtener los datos");
									}

								}

								@Override
								public void onFailure(
										Call<GetPosLineaUrbanosResponse> call,
										Throwable t) {
									Log.d("error",
											"Fallo en la llamada: "
													+ t.getMessage());
									mostrarError("No se pudieron obtener los datos");
								}
							};

							// Returns at once and the callback runs later, so this thread ends
							// without waiting.
							apiCall.enqueue(callBack);

						} catch (Exception e) {
							Log.d("error", "Fallo en la llamada: "
									+ e.getMessage());
							mostrarError("No se pudieron obtener los datos");
						}



					}

				} catch (Exception e) {
					Log.e("Error", String.valueOf(e.getMessage()));
					mostrarError("No se pudieron obtener los datos");
				}
			}
		};

		cargarLatLong = new Runnable() {

			@Override
			public void run() {
				try {

					conexion = Datos.checkConexion(context);
					if (!conexion) mostrarError("Sin conexi\u00f3n");

					if (conexion) {
						ApiServiceUrbanos api = ApiAdapterUrbanos
								.getApiServiceUrbanos();

						// Uses a different dataset, per-stop coordinates for the same line Id,
						// which are matched to stops by stop number below.
						String url = "/api/rest/datasets/lineas_bus_paradas.json?query="
								+ "ayto\\:linea:"
								+ Datos.LineaTUSSeleccionada.Id;

						try {
							Call<GetLatLongParadasResponse> apiCall = api
									.getLatLongParadas(url);



							Callback<GetLatLongParadasResponse> callBack = new Callback<GetLatLongParadasResponse>() {

								@Override
								public void onResponse(
										Call<GetLatLongParadasResponse> call,
										Response<GetLatLongParadasResponse> response) {

									if (response.isSuccessful()) {

										if (response.body() != null) {

											List<LatLongParadas> rows = response
													.body().resources;

											// Writes into the list built by cargarDatosParadas, so
											// that step must have set lineaSeleccionada first.
											ArrayList<ParadaTUS> listaParadas = lineaSeleccionada.ListaParadas;

											// Every coordinate row is checked against every stop.
											// Each stop with an equal NParada gets the
											// coordinates, so a later row for the same stop number
											// overwrites an earlier one.
											for (LatLongParadas row : rows) {

												for (ParadaTUS parada : listaParadas) {

													if (parada.NParada
															.equals(row.parada)) {

														// indexOf returns the first element that equals
														// parada, and the coordinates are written to that
														// element.
														int i = listaParadas
																.indexOf(parada);

														// Latitude is stored before posLong is parsed, so a
														// bad longitude leaves the stop with its new
														// latitude and its earlier longitude.
														try {
														listaParadas.get(i).Latitud = Double
																.parseDouble(row.posLat);
														listaParadas.get(i).Longitud = Double
																.parseDouble(row.posLong);
														} catch (NumberFormatException e) {
															Log.d("error", "Dato no num\u00e9rico: " + e.getMessage());
														}

													}

												}

											}

										}

										// Stops are drawn only while cancel is clear, and vehicle
										// loading is chained from that drawing.
										if (!cancel) {

											runOnUiThread(mostrarParadas);
										}
									} else {
										Log.d("error", "El response no es exitoso");
										mostrarError("No se pudieron obtener los datos");
									}

								}

								@Override
								public void onFailure(
										Call<GetLatLongParadasResponse> call,
										Throwable t) {
									Log.d("error",
											"Fallo en la llamada: "
													+ t.getMessage());
									mostrarError("No se pudieron obtener los datos");
								}
							};

							apiCall.enqueue(callBack);

						} catch (Exception e) {
							Log.d("error", "Fallo en la llamada: "
									+ e.getMessage());
							mostrarError("No se pudieron obtener los datos");
						}



					}

				} catch (Exception e) {
					Log.e("Error", String.valueOf(e.getMessage()));
					mostrarError("No se pudieron obtener los datos");
				}
			}
		};

		cargarDatosVehiculos = new Runnable() {

			@Override
			public void run() {
				try {

					conexion = Datos.checkConexion(context);
					if (!conexion) mostrarError("Sin conexi\u00f3n");

					if (conexion) {
						ApiServiceUrbanos api = ApiAdapterUrbanos
								.getApiServiceUrbanos();

						// The fleet-positions dataset, filtered by the selected line Id.
						String url = "/api/rest/datasets/control_flotas_posiciones.json?query="
								+ "ayto\\:linea:" + Datos.LineaTUSSeleccionada.Id;

						try {
							Call<GetPosicionesAutobusesResponse> apiCall = api
									.getPosicionesAutobuses(url);



							Callback<GetPosicionesAutobusesResponse> callBack = new Callback<GetPosicionesAutobusesResponse>() {

								@Override
								public void onResponse(
										Call<GetPosicionesAutobusesResponse> call,
										Response<GetPosicionesAutobusesResponse> response) {

									if (response.isSuccessful()) {

										if (response.body() != null) {

											List<PosicionesAutobuses> rows = response
													.body().resources;

											List<PosicionesAutobuses> listaPosiciones = new ArrayList<>();
											List<PosicionesAutobuses> posicionesFiltradas = new ArrayList<>();
											// Set when the vehicle already has a kept entry, so
											// the current row is not appended a second time.
											boolean ActualizarPos = false;


											for (PosicionesAutobuses row : rows) {
												listaPosiciones.add(row);
											}

											// Conservar solo la posición más reciente de cada vehículo
											for (PosicionesAutobuses posicion : listaPosiciones) {
												ActualizarPos = false;

												// Example: rows A at 10:00:05, B, and A at 10:00:10
												// first give [A 10:00:05, B]. The newer A then
												// replaces the old entry at the end, giving [B, A
												// 10:00:10]. An older or equal instant leaves the
												// kept entry alone.
												for (PosicionesAutobuses single : posicionesFiltradas) {
													if(single.vehiculo.equals(posicion.vehiculo)) {
														String fechaInstantePosicionActual = single.instante;
														String fechaInstantePosicionNueva = posicion.instante;
														// Definir el formato de fecha
														SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

														try {
															// Convertir la cadena de texto en un objeto Date
															Date fechaPosicionActual = formatoFecha.parse(fechaInstantePosicionActual);
															Date fechaPosicionNueva = formatoFecha.parse(fechaInstantePosicionNueva);

															// Comparar las fechas
															if (fechaPosicionNueva.after(fechaPosicionActual)) {
																// Removing and appending inside the for-each does
																// not disturb the iteration, because the break below
																// exits before the iterator is used again.
																posicionesFiltradas.remove(single);
																posicionesFiltradas.add(posicion);
															}
														} catch (ParseException e) {
															Log.e("Error", e.getMessage());
														}
														ActualizarPos=true;
														break;
													}
												}
												if(ActualizarPos == false){
													posicionesFiltradas.add(posicion);
												}
											}

											List<PosicionTUS> posiciones = new ArrayList<>();
											PosicionTUS posicionActual;

											// A non-numeric linea, posLat or posLong drops that
											// vehicle; the vehicle id is copied as text.
											for (PosicionesAutobuses posicion : posicionesFiltradas) {

												posicionActual = new PosicionTUS();

												try {
												posicionActual.id = posicion.vehiculo;
												posicionActual.Ruta = Integer.parseInt(posicion.linea);
												posicionActual.Latitud = Double.parseDouble(posicion.posLat);
												posicionActual.Longitud = Double.parseDouble(posicion.posLong);

												posiciones.add(posicionActual);
												} catch (NumberFormatException e) {
													Log.d("error", "Dato no num\u00e9rico: " + e.getMessage());
												}
											}

											// A body with no usable rows gives an empty array,
											// which clears the vehicle markers on the next draw.
											listadoVehiculos = posiciones.toArray(new PosicionTUS[0]);
										}
										if (!cancel) {

											runOnUiThread(mostrarVehiculos);
										}
									} else {
										Log.d("error", "El response no es exitoso");
										mostrarError("No se pudieron obtener los datos");
									}


								}

								@Override
								public void onFailure(
										Call<GetPosicionesAutobusesResponse> call,
										Throwable t) {
									Log.d("error",
											"Fallo en la llamada: "
													+ t.getMessage());
									mostrarError("No se pudieron obtener los datos");
								}
							};

							apiCall.enqueue(callBack);

						} catch (Exception e) {
							Log.d("error", "Fallo en la llamada: "
									+ e.getMessage());
							mostrarError("No se pudieron obtener los datos");
						}



					}

				} catch (Exception e) {
					Log.e("Error", String.valueOf(e.getMessage()));
					mostrarError("No se pudieron obtener los datos");
				}
			}
		};

		getIntent().getExtras();

		mostrarParadas = new Runnable() {

			@Override
			public void run() {
				// The dialog is dismissed even after a cancel; only the drawing is skipped.
				if (MensajeCarga != null) {
					MensajeCarga.dismiss();

				}

				if (!cancel)  cargarParadasMapa();
			}


		};

		mostrarVehiculos = new Runnable() {

			@Override
			public void run() {
				if (MensajeCarga != null)
					MensajeCarga.dismiss();

				if (!cancel) cargarVehiculos();
			}
		};
	}

	private void setTitulo() {
		TextView textTitulo = (TextView) this.findViewById(R.id.txtTitulo);
		textTitulo.setText("Urbanos | Posici\u00f3n autobuses");
	}


	/**
	 * Called from onMapReady, so the refresh button only works once the map is ready. getColor()
	 * must return a string that Color.parseColor accepts, such as "#RRGGBB", or parseColor throws.
	 */
	public void setInfoLinea() {
		TextView textInfoLinea = (TextView) this
				.findViewById(R.id.txtNumeroLinea);
		textInfoLinea
				.setText((Datos.LineaTUSSeleccionada.Label != null) ? Datos.LineaTUSSeleccionada.Label
						: "");
		textInfoLinea.setBackgroundColor(Color
				.parseColor(Datos.LineaTUSSeleccionada.getColor()));

		textInfoLinea = (TextView) this.findViewById(R.id.txtLinea);
		textInfoLinea.setText(Datos.LineaTUSSeleccionada.Nombre + " ");

		btnRefresh = (ImageView) this.findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing cancel first lets a refresh after Cancelar draw results again.
				cancel = false;
				cargarPosicionesAutobuses();
			}
		});
	}

	private void Exit() {
		finish();
	}

	/**
	 * Stops are drawn and vehicle loading starts only when lineaSeleccionada and its sub-line list
	 * exist. Any exception is logged and ends this step, so vehicles are then not loaded either.
	 */
	private void cargarParadasMapa() {

		try {

			if (lineaSeleccionada != null
					&& lineaSeleccionada.Sublineas != null) {

				coloresRuta = new HashMap<Integer, Integer>();

				if (lineaSeleccionada != null
						&& lineaSeleccionada.ListaParadas != null) {

					MarkerOptions opcionesParadas;
					Bitmap icono;

					for (ParadaTUS parada : lineaSeleccionada.ListaParadas) {

						// Decoded and copied for each stop, so every marker gets its own mutable
						// bitmap.
						icono = BitmapFactory
								.decodeResource(getResources(),
										R.drawable.pin_estacion_cercanias)
								.copy(Bitmap.Config.ARGB_8888, true);

						LatLng coordenadas = new LatLng(parada.Latitud,
								parada.Longitud);

						// The snippet carries the stop number, which the info-window click handler
						// reads back to identify the stop.
						opcionesParadas = new MarkerOptions().position(
								coordenadas).title(parada.NombreParada + " ")
								.snippet(parada.NParada)
								.icon(BitmapDescriptorFactory.fromBitmap(icono))
								.flat(false).anchor(0.8f, 0.8f);

						googleMap.addMarker(opcionesParadas);

					}
				}

				cargarPosicionesAutobuses();

			}

		} catch (Exception ex) {
			Log.e("PantallaMapa", "Error cargarEstacionesCercanasMapa:"
					+ ex.getMessage());
		}

	}

	/**
	 * The thread starts before the dialog is shown; mostrarVehiculos or mostrarError dismisses the
	 * dialog later.
	 */
	private void cargarPosicionesAutobuses() {

		hiloCargarPosiciones = new Thread(null, cargarDatosVehiculos,
				"cargarDatosVehiculos");
		hiloCargarPosiciones.start();

		((TextView) MensajeCarga.findViewById(R.id.mensajeCarga))
				.setText("Obteniendo posici\u00f3n autobuses ...");

		MensajeCarga.show();

	}

	/**
	 * Removes the previous vehicle markers before drawing one per entry of listadoVehiculos, so
	 * each draw replaces the set instead of adding to it.
	 */
	private void cargarVehiculos() {

		try {

			if (listadoMarkersVehiculos != null
					&& listadoMarkersVehiculos.size() > 0) {

				for (int indice = 0; indice < listadoMarkersVehiculos.size(); indice++)
					listadoMarkersVehiculos.get(indice).remove();

				listadoMarkersVehiculos.clear();
			}

			if (listadoVehiculos != null) {

				// Created on the first draw that has data. While listadoVehiculos is null, old
				// markers are removed and none are added.
				if (listadoMarkersVehiculos == null)
					listadoMarkersVehiculos = new ArrayList<Marker>();

				Bitmap icono;
				Canvas canvas;
				Paint paint;
				Bitmap rotatedBMP;
				MarkerOptions opcionesVehiculos;
				Marker marcador;

				for (PosicionTUS posicionVehiculo : listadoVehiculos) {

					// Each vehicle gets its own mutable copy of the bus pin, which the canvas
					// below draws onto.
					icono = BitmapFactory.decodeResource(getResources(),
							R.drawable.pin_bus).copy(Bitmap.Config.ARGB_8888,
							true);

					canvas = new Canvas(icono);

					paint = new Paint();
					paint.setAntiAlias(true);

					paint.setColorFilter(new LightingColorFilter(Color.BLACK,
							0));

					Matrix matrix = new Matrix();

					rotatedBMP = icono;

					canvas.drawBitmap(rotatedBMP, matrix, null);

					LatLng coordenadas = new LatLng(posicionVehiculo.Latitud,
							posicionVehiculo.Longitud);

					// Anchored at the centre, so the icon sits over the reported position.
					opcionesVehiculos = new MarkerOptions()
							.position(coordenadas).anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory.fromBitmap(icono));

					marcador = googleMap.addMarker(opcionesVehiculos);

					listadoMarkersVehiculos.add(marcador);
				}

				// Opens an info window on each vehicle marker, using the adapter set in
				// onMapReady.
				for (int i = 0; i < listadoMarkersVehiculos.size(); i++) {

					listadoMarkersVehiculos.get(i).showInfoWindow();
				}

				googleMap.getUiSettings().setCompassEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(true);
			}

		} catch (Exception ex) {
			Log.e("PantallaMapa", "Error cargarVehiculos:" + ex.getMessage());
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * cancel is set first so callbacks that arrive later skip their UI work and error toasts; the
	 * dialog is dismissed so it does not outlive the window.
	 */
	@Override
	protected void onDestroy() {
		cancel = true;
		MensajeCarga.dismiss();
		super.onDestroy();
	}

	/**
	 * Posts to the main thread because callers may run on the load threads. Does nothing after a
	 * cancel; otherwise dismisses the loading dialog and shows a long toast.
	 */
	private void mostrarError(final String mensaje) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (cancel) return;
				if (MensajeCarga != null) MensajeCarga.dismiss();
				Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void Cerrar() {

		cancel = true;
		MensajeError.dismiss();

		finish();

	}

	/**
	 * Requests already in flight still finish, but with cancel set their results and errors are
	 * not shown.
	 */
	private void Cancelar() {

		MensajeCarga.dismiss();
		cancel = true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Looks up the Google Maps app package; NameNotFoundException means it is not installed.
	 */
	public boolean isGoogleMapsInstalled() {
		try {
			getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts the loading chain: it configures the map, the header and the refresh button, centres
	 * the camera, then starts the stop thread.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;

		LayoutInflater factory = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Every marker's info window is rendered by this adapter.
		PopupAdapterTus infoWindowAdapter = new PopupAdapterTus(factory, this);
		this.googleMap.setInfoWindowAdapter(infoWindowAdapter);

		this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {



				if (marker != null) {
					try {

						// The stop is rebuilt from the marker alone. The title already ends in a
						// space from cargarParadasMapa, so the name gains a second one. Vehicle
						// markers have no snippet (no stop) and open nothing.
						if (marker.getSnippet() == null) return;
						ParadaTUS paradaSelect = new ParadaTUS();

						paradaSelect.NombreParada = marker.getTitle() + " ";

						paradaSelect.NParada = marker.getSnippet();


						// The stop is handed over through Datos.ParadaTUSSeleccionada, since the
						// intent carries no extras.
						Datos.ParadaTUSSeleccionada = paradaSelect;

						Intent intent = new Intent(context,
								EstimacionParadaSantanderTUS.class);

						context.startActivity(intent);

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}
		});

		setTitulo();
		setInfoLinea();

		// A fixed starting view at zoom 12; no later code moves the camera to the line's stops.
		CameraPosition camPos = new CameraPosition.Builder().target(
				new LatLng(43.451771, -3.852607)).zoom(12).build();

		if (this.googleMap != null)
			this.googleMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(camPos));

		hiloCargarParadas = new Thread(null, cargarDatosParadas,
				"cargarDatosParadas");
		hiloCargarParadas.start();

		// Shown after the thread starts, still carrying the stop message set in onCreate.
		MensajeCarga.show();

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
