/*
 * Fetches a list of poblaciones from a bus web service, shows it in a list, and opens the line
 * selector for the one tapped; a history button replays a saved stop search as a popup of arrival
 * estimations. On creation it builds a loading dialog and an error dialog, then Buscar runs
 * cargarDatos on a worker thread, which either enqueues the Retrofit call or goes straight to
 * mostrarDatos, whose cargarResultados fills the list or shows the error. Picking a history entry
 * runs BuscarPosicion, which requests estimations for the stop and posts mostrarEstimaciones. The
 * shared cancel flag is checked before each result is posted to the UI.
 */
package ttc.mobile.controllers.autobus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.BusquedaCercanias;
import ttc.mobile.Clases.Maquetacion;
import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.autobus.AutobusCercanias;
import ttc.mobile.Clases.autobus.ItinerarioCercaniasCantabria;
import ttc.mobile.Clases.autobus.LineaCantabria;
import ttc.mobile.Clases.list_adapters.AdapterPoblacion;
import ttc.mobile.Clases.list_adapters.AdapterSelectorCercanias;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.api.ApiAdapter;
import ttc.mobile.api.ApiService;
import ttc.mobile.api.responses.nodes.getEstimationByNode.Estimation;
import ttc.mobile.api.responses.nodes.getEstimationByNodeLoc.GetEstimationByNodeLocResponse;
import ttc.mobile.apiBuses.ApiAdapterBuses;
import ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa.GetPoblaciones;
import ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa.GetPoblacionesByCodigoAlsaResponse;
import ttc.mobile.controllers.VistaPopup;

public class SeleccionPoblacionesCercaniasCantabria extends Activity {

	/**
	 * Set by Cancel, Cancelar and Cerrar and cleared by Buscar and the history button; while true,
	 * results that arrive later are not shown.
	 */
	boolean cancel;
	Dialog MensajeCarga = null;
	/**
	 * Only ever swapped with IDEstacionDestino by Cancelar while buscandoVuelta is true.
	 */
	private int IDEstacionOrigen;
	private int IDEstacionDestino;
	Dialog MensajeError = null;
	/**
	 * Written by cargarDatos on the worker thread and read later by cargarResultados and
	 * BuscarPosicion, so BuscarPosicion uses whatever the last list load found.
	 */
	private boolean conexion;
	private Runnable cargarDatos;

	ArrayList<BusquedaCercanias> busquedas;
	private final static int BUSQUEDAS_DIALOG = 4;
	public int IDParada;
	public String NombreParada;
	public String NombreItinerario;
	/**
	 * Cursor handed from the history button to onCreateDialog, which reads it and closes it.
	 */
	Cursor busqueda = null;
	private int IDParadaSel;
	private String NombreParadaSel;
	private String NombreItinerarioSel;
	public String IDItinerario;
	private String IDItinerarioSel;
	public int Operador;
	private int OperadorSel;
	public int Trayecto;
	private int TrayectoSel;
	private Runnable mostrarDatos;
	private Context context;
	private boolean buscandoVuelta;
	private Runnable mostrarEstimaciones;
	boolean obteniendoTarifas;
	/**
	 * Static so the static listaSelect listener can read it; it keeps its last value when a later
	 * request fails or returns no body.
	 */
	private static List<GetPoblaciones> resultado;
	private List<Estimation> estimations;
	private AutobusCercanias[] resultadoPosicion;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_poblacion);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Body of the error dialog; cargarResultados later writes the message into its
		// mensajePopUp view.
		View contentView = inflater.inflate( R.layout.mensaje_info, null, false);
		VistaPopup.Builder builder = new VistaPopup.Builder(this);

		// The loading dialog's button calls Cancelar, which finishes the activity unless one of
		// the return or fare flags is set, while the back key on it calls Cancel, which only
		// dismisses it.
		builder.setVista(inflater.inflate( R.layout.mensaje_carga, null, false))
				.setPositiveButton("Cancelar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Cancelar();
							}
						}
				);

		context = this;

		cancel = false;

		MensajeCarga = builder.create();
		MensajeCarga.setOnDismissListener(new Dialog.OnDismissListener() {
			public void onDismiss(final DialogInterface dialog) {
			}
		});
		TextView mensaje = (TextView) MensajeCarga.findViewById(R.id.mensajeCarga);
		mensaje.setText("Obteniendo poblaciones ...");

		Button botonFavoritos = (Button) findViewById(R.id.btnHistorial);
		botonFavoritos.setOnClickListener(this.botonFavoritos);
		botonFavoritos.setText("Historial");

		MensajeCarga.setOnKeyListener(this.teclaPulsada);

		VistaPopup.Builder builderError = new VistaPopup.Builder(this);

		builderError.setVista((View)contentView)
				.setPositiveButton("Aceptar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Cancelar();
							}
						}
				);
		MensajeError = builderError.create();
		MensajeError.setOnDismissListener(new Dialog.OnDismissListener() {
			public void onDismiss(final DialogInterface dialog) {
			}
		});
		MensajeError.setOnKeyListener(this.teclaPulsadaError);

		ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this.btnRefreshListener);

		// Runs on a worker thread; with no connection it skips the request and goes straight to
		// mostrarDatos, where conexion false selects the "Sin conexión" message.
		cargarDatos = new Runnable() {
			public void run() {

				conexion = Datos.checkConexion(context);
				if (conexion)
					getPoblacionCercaniasApi();
				else if (!cancel)
					runOnUiThread(mostrarDatos);
			}
		};

		mostrarDatos = new Runnable() {
			public void run() {
				if (!cancel)
					cargarResultados();
			}
		};


		// Dismisses the loading dialog even when cancelled, so it never stays open once an
		// estimation response has been handled.
		mostrarEstimaciones = new Runnable() {

			@Override
			public void run() {
				if (!cancel)
					mostrar_Posicion();
				MensajeCarga.dismiss();
			}
		};

		RelativeLayout relSub2 = (RelativeLayout) findViewById(R.id.relSub2);
		relSub2.setVisibility(View.GONE);
		TextView subtitulo = (TextView) findViewById(R.id.txtSubtitulo);
		subtitulo.setText("Seleccione área de cercanías");
		setTitulo();
		Buscar();
	}

	/**
	 * The flag is cleared first so that a refresh after an earlier cancel can show its results
	 * again.
	 */
	private void Buscar() {
		cancel = false;
		Thread thread = new Thread(null, cargarDatos, "cargarDatos");
		thread.start();
		MensajeCarga.show();
	}

	private void getPoblacionCercaniasApi() {

		// The path and the code 425 are passed to the service as they stand; the response entity
		// becomes the list data.
		Call<GetPoblacionesByCodigoAlsaResponse> call = ApiAdapterBuses.getApiServiceBuses().getPoblacionesByCodigoAlsa("/servicioswebtransportes/rest/poblacion/getPoblacionesByCodigoAlsa", 425);
		try {
			call.enqueue(new Callback<GetPoblacionesByCodigoAlsaResponse>() {
				public void onResponse(Call<GetPoblacionesByCodigoAlsaResponse> call, Response<GetPoblacionesByCodigoAlsaResponse> response) {
					if (response.isSuccessful()) {
						if (response.body() != null) {
							// Without a body, resultado keeps its earlier value; mostrarDatos is
							// posted below either way so the loading dialog is always resolved.
							resultado =  response.body().getEntity();
						}
					} else {
						Log.d("error","El response no es exitoso");
					}
					if (!cancel)
						runOnUiThread(mostrarDatos);
				}

				// A failed call still posts mostrarDatos so that cargarResultados can show the
				// empty-result message instead of leaving the loading dialog open.
				public void onFailure(Call<GetPoblacionesByCodigoAlsaResponse> call, Throwable t) {
					Log.d("error","Fallo en la llamada: " + t.getMessage());
					if (!cancel)
						runOnUiThread(mostrarDatos);
				}
			});
		} catch (Exception e) {
			Log.d("error","Fallo en la llamada: " + e.getMessage());
		}

	}

	private void setTitulo() {
		TextView titulo = (TextView) findViewById(R.id.txtTitulo);
		titulo.setText("Cercanías");
	}

	/**
	 * Called by the back key on the error dialog; unlike Cancelar it never swaps stations or
	 * clears the fare flag.
	 */
	private void Cerrar() {
		cancel = true;
		MensajeError.dismiss();
		if (!buscandoVuelta)
			finish();
	}

	/**
	 * Shared by the buttons of both dialogs. With buscandoVuelta set, it swaps origin and
	 * destination back and clears the flag, so the screen stays open; with obteniendoTarifas set,
	 * it only clears that flag; otherwise it finishes the activity.
	 */
	private void Cancelar() {
		cancel = true;
		MensajeCarga.dismiss();
		MensajeError.dismiss();
		if (buscandoVuelta) {
			int temp = IDEstacionOrigen;
			IDEstacionOrigen = IDEstacionDestino;
			IDEstacionDestino = temp;
			buscandoVuelta = false;
		} else
		if (obteniendoTarifas)
			obteniendoTarifas = false;
		else
			finish();
	}

	/**
	 * Reads the cursor left by botonFavoritos from the first row to the end, then closes it. If
	 * no cursor is loaded, as after the activity is recreated, it loads the history itself.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case BUSQUEDAS_DIALOG:
				final AdapterSelectorCercanias adapter = new AdapterSelectorCercanias(this);
				busquedas = new ArrayList<BusquedaCercanias>();
				// Falls back to loading the history itself, with the same argument 6 that the
				// history button uses.
				if (busqueda == null)
					busqueda = Datos.getCursorBusquedas(6);
				busqueda.moveToFirst();
				while (!busqueda.isAfterLast()) {
					BusquedaCercanias busqueda_auxiliar = new BusquedaCercanias();
					busqueda_auxiliar.IDItinerario = busqueda.getString(busqueda.getColumnIndex("IDItinerario"));
					busqueda_auxiliar.Trayecto = busqueda.getInt(busqueda.getColumnIndex("Trayecto"));
					busqueda_auxiliar.Operador = busqueda.getInt(busqueda.getColumnIndex("Operador"));
					busqueda_auxiliar.IDParada = busqueda.getInt(busqueda.getColumnIndex("IDParada"));
					busqueda_auxiliar.NombreParada = busqueda.getString(busqueda.getColumnIndex("NombreParada"));
					busqueda_auxiliar.NombreItinerario = busqueda.getString(busqueda.getColumnIndex("NombreItinerario"));
					busquedas.add(busqueda_auxiliar);
					busqueda.moveToNext();
				}
				busqueda.close();
				adapter.setData(busquedas);
				// The list keeps the entries read when the dialog was built; the history button
				// calls removeDialog before each showDialog, so the next opening reads them again.
				return new AlertDialog.Builder(this)
						.setTitle("Últimas búsquedas")
						.setAdapter(adapter,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int posicion) {
										IDItinerarioSel = busquedas.get(posicion).IDItinerario;
										TrayectoSel = busquedas.get(posicion).Trayecto;
										OperadorSel = busquedas.get(posicion).Operador;
										IDParadaSel = busquedas.get(posicion).IDParada;
										NombreParadaSel = busquedas.get(posicion).NombreParada;
										NombreItinerarioSel = busquedas.get(posicion).NombreItinerario;
										// Copies the choice into NombreParada and NombreItinerario
										// because mostrar_Posicion reads those fields, not the
										// parameters passed to BuscarPosicion.
										NombreParada = NombreParadaSel;
										NombreItinerario = NombreItinerarioSel;
										BuscarPosicion(IDItinerarioSel, NombreItinerarioSel, TrayectoSel, OperadorSel, IDParadaSel, NombreParadaSel);
									}

								})
						.setNegativeButton("Cancelar",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}
						)
						.setNeutralButton("Limpiar",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Deletes the stored history; the next press of the
										// history button then finds an empty cursor and shows the
										// empty-history alert.
										Datos.borrarHistorialBusquedasCercaniasAutobuses(6);
									}
								}
						).create();
		}
		return null;
	}

	/**
	 * Runs on the UI thread through mostrarDatos. No connection shows "Sin conexión"; a null or
	 * empty list shows the no-results message; otherwise the list view gets a new AdapterPoblacion
	 * and the item listener. Any exception is only logged.
	 */
	public void cargarResultados() {

		try {
			if (!conexion) {
				TextView mensaje = (TextView) MensajeError.findViewById(R.id.mensajePopUp);
				mensaje.setText("Sin conexión");
				MensajeCarga.dismiss();
				MensajeError.show();
			} else {
				if (resultado == null || resultado.size() == 0) {
					TextView mensaje = (TextView) MensajeError.findViewById(R.id.mensajePopUp);
					mensaje.setText("No se han encontrado resultados para su búsqueda");

					MensajeError.show();
				} else {
					MensajeCarga.dismiss();
					if (resultado!=null) {
						ListView listaDatos = (ListView) ((Activity) context).findViewById(R.id.listContenido);
						listaDatos.setOverscrollHeader(null);
						listaDatos.setOverscrollFooter(null);
						listaDatos.setFastScrollEnabled(true);
						listaDatos.setFadingEdgeLength(0);
						listaDatos.setCacheColorHint(0);
						final AdapterPoblacion adapter = new AdapterPoblacion(context);
						adapter.setPoblaciones(resultado);
						listaDatos.setAdapter(adapter);
						listaDatos.setOnItemClickListener(listaSelect);
					}
					else {
						TextView textoVacio = (TextView) findViewById(R.id.textListaVacia);
						textoVacio.setTextColor(Color.BLACK);
						textoVacio.setText("En este momento no hay datos disponibles.");
					}
				}
			}
		} catch (Exception e) {
			Log.e("SeleccionPoblacionesCantabria", "Error: " + e.getMessage());
		}
	}

	/**
	 * Static, so it takes the context from the tapped view; the position indexes the static
	 * resultado, which the adapter was given, and TipoAutobus is always 1.
	 */
	private static final AdapterView.OnItemClickListener listaSelect = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int posicion, long id) {
			if (resultado!=null) {
				Context context 	= v.getContext();
				Intent intent 		= new Intent(context, SeleccionLineasCercaniasCantabria.class);
				intent.putExtra("TipoAutobus",1);
				intent.putExtra("IDPoblacion", resultado.get(posicion).idPoblacion);
				intent.putExtra("NombrePoblacion", resultado.get(posicion).nombre);
				context.startActivity(intent);
			}
		}
	};

	private final View.OnClickListener botonFavoritos = new View.OnClickListener() {
		public void onClick(View v) {
			// Drops the cached dialog so that onCreateDialog runs again and reads the fresh cursor
			// loaded below.
			removeDialog(BUSQUEDAS_DIALOG);
			// Cleared so that the estimation result of this history search reaches the screen
			// after an earlier cancel.
			cancel = false;
			busqueda = Datos.getCursorBusquedas(6);
			// With at least one row, the first row prefills the selection fields and the cursor is
			// left open for onCreateDialog; otherwise it is closed here.
			if (busqueda != null && busqueda.getCount() > 0) {
				busqueda.moveToFirst();
				IDItinerarioSel = busqueda.getString(busqueda.getColumnIndex("IDItinerario"));
				TrayectoSel = busqueda.getInt(busqueda.getColumnIndex("Trayecto"));
				OperadorSel = busqueda.getInt(busqueda.getColumnIndex("Operador"));
				IDParadaSel = busqueda.getInt(busqueda.getColumnIndex("IDParada"));
				NombreParadaSel = busqueda.getString(busqueda.getColumnIndex("NombreParada"));
				NombreItinerarioSel = busqueda.getString(busqueda.getColumnIndex("NombreItinerario"));
				showDialog(BUSQUEDAS_DIALOG);
			} else {
				if (busqueda != null)
					busqueda.close();
				Utilidades.mostrarMensajeAlerta(SeleccionPoblacionesCercaniasCantabria.this, "Historial Búsquedas", "El historial de búsquedas está vacío");
			}
		}
	};

	/**
	 * Returns true for every key, so the dialog ignores all other keys; the back key only stops
	 * loading through Cancel and leaves the activity open.
	 */
	private final DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialogo, int codigoTecla, KeyEvent evento) {
			if (evento.getKeyCode() == KeyEvent.KEYCODE_BACK)
				Cancel();
			return true;
		}
	};

	/**
	 * Back on the error dialog goes through Cerrar, which finishes the activity unless a return
	 * search is in progress.
	 */
	private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialogo, int codigoTecla, KeyEvent evento) {
			if (evento.getKeyCode() == KeyEvent.KEYCODE_BACK)
				Cerrar();
			return true;
		}
	};

	/**
	 * Unlike Cancelar, it never finishes the activity or touches the error dialog.
	 */
	public void Cancel() {
		if (MensajeCarga != null)
			MensajeCarga.dismiss();
		cancel = true;
	}

	private final View.OnClickListener btnRefreshListener = new View.OnClickListener() {
		public void onClick(View v) {
			Buscar();
		}
	};


	/**
	 * With no estimations it shows the popup with no buses and then sets cancel through Cancel.
	 * Otherwise each estimation adds up to two buses, from vhFirst and vhSecond, which are sorted
	 * by minutes to the stop and shown.
	 */
	private void mostrar_Posicion() {
		if (MensajeCarga != null)
			MensajeCarga.dismiss();
		if (estimations == null) {
			VistaPopup.Builder builder = new VistaPopup.Builder(this);
			builder.setVista(Maquetacion.getPosicionesAutobus(this, NombreItinerario, NombreParada, null, false))
					.setPositiveButton("Aceptar",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}
					);
			builder.create().show();
			Cancel();
		} else {
			if (estimations != null) {
				List<AutobusCercanias> listadoAutobuses = new ArrayList<AutobusCercanias>();
				AutobusCercanias autobusCercanias;
				for (Estimation estimation: estimations) {
					if (estimation.vhFirst!=null) {
						autobusCercanias = new AutobusCercanias();
						autobusCercanias.Linea = estimation.line;
						autobusCercanias.Destino = estimation.vhFirst.destino;
						autobusCercanias.MetrosParada = estimation.vhFirst.meters;
						// Integer division truncates: 150 seconds gives 2 minutes and 59 seconds
						// gives 0.
						autobusCercanias.MinutosParada = estimation.vhFirst.seconds / 60;
						autobusCercanias.Latitud = estimation.vhFirst.latitude;
						autobusCercanias.Longitud = estimation.vhFirst.longitude;
						listadoAutobuses.add(autobusCercanias);
					}
					if (estimation.vhSecond!=null) {
						autobusCercanias = new AutobusCercanias();
						autobusCercanias.Linea = estimation.line;
						autobusCercanias.Destino = estimation.vhSecond.destino;
						autobusCercanias.MetrosParada = estimation.vhSecond.meters;
						autobusCercanias.MinutosParada = estimation.vhSecond.seconds / 60;
						autobusCercanias.Latitud = estimation.vhSecond.latitude;
						autobusCercanias.Longitud = estimation.vhSecond.longitude;
						listadoAutobuses.add(autobusCercanias);
					}
				}

				resultadoPosicion = listadoAutobuses.toArray(new AutobusCercanias[listadoAutobuses.size()]);

			}

			// Ascending by whole minutes; Arrays.sort on objects is stable, so buses with equal
			// minutes keep their order from the estimation list.
			Arrays.sort(resultadoPosicion, new Comparator<AutobusCercanias>() {
				public int compare(AutobusCercanias autobus1, AutobusCercanias autobus2) {
					if (autobus1.MinutosParada < autobus2.MinutosParada)
						return -1;
					if (autobus1.MinutosParada > autobus2.MinutosParada)
						return 1;
					else
						return 0;
				}
			});

			VistaPopup.Builder builder = new VistaPopup.Builder(this);
			builder.setVista(Maquetacion.getPosicionesAutobus(this, NombreItinerario, NombreParada, resultadoPosicion, false))
					.setPositiveButton("Aceptar",
					        (dialog, which) -> dialog.dismiss()
                    );
			builder.create().show();
		}
	}
	/**
	 * Runs the request on a worker thread and stores the chosen line in the static
	 * Datos.LineaCercaniasSeleccionada first.
	 */
	private void BuscarPosicion(final String idItinerario, final String nombreItinerario, final int trayecto, final int operador, final int idParada, final String nombreParada) {

		Runnable cargarPosicion;

		cargarPosicion = new Runnable() {

			public void run() {
				ItinerarioCercaniasCantabria linea = new ItinerarioCercaniasCantabria();
				linea.CodigoIda = idItinerario;
				linea.TrayectoIda = trayecto;
				linea.Operador = operador;
				linea.Nombre = nombreItinerario;
				linea.Descripcion = nombreItinerario;

				Datos.LineaCercaniasSeleccionada = new LineaCantabria();
				Datos.LineaCercaniasSeleccionada.Operador = linea.Operador;
				// idItinerario must be a decimal integer string; parseInt throws otherwise, and
				// this happens before the try block below.
				Datos.LineaCercaniasSeleccionada.Linea = Integer.parseInt(linea.CodigoIda);
				Datos.LineaCercaniasSeleccionada.TrayectoIda = linea.TrayectoIda;
				Datos.LineaCercaniasSeleccionada.Nombre = linea.Nombre;

				// Uses the connection result of the last list load; when it was false, nothing is
				// requested and no popup appears.
				if (conexion) {

					ApiService apiService = ApiAdapter.getApiService();
					try {
						Call<GetEstimationByNodeLocResponse> call = apiService.getEstimationByNodeLoc("/Nodes/GetEstimationByNodeLoc",1,idParada);

						call.enqueue(new Callback<GetEstimationByNodeLocResponse>() {
							public void onResponse(Call<GetEstimationByNodeLocResponse> call, Response<GetEstimationByNodeLocResponse> response) {
								if (response.isSuccessful()) {
									if (response.body() != null) {
										// Only a successful response with a body replaces
										// estimations; an unsuccessful one keeps the previous
										// value, which mostrar_Posicion then shows, or shows no
										// buses if it is still null.
										estimations =  response.body().getGetEstimationByNodeLocResult().getEstimationDataList();
										MensajeCarga.dismiss();
									}
								} else {
									MensajeCarga.dismiss();
									runOnUiThread(()-> {
									});
									Log.d("error","El response no es exitoso");
								}
								if (!cancel)
									runOnUiThread(mostrarEstimaciones);
							}

							// A failed call posts no mostrarEstimaciones, so no popup appears and
							// the failure is only logged.
							public void onFailure(Call<GetEstimationByNodeLocResponse> call, Throwable t) {
								MensajeCarga.dismiss();
								runOnUiThread(()-> {
								});
								Log.d("error","Fallo en la llamada: " + t.getMessage());
							}
						});
					} catch (Exception e) {
						// Covers exceptions thrown while creating or enqueuing the call, reported
						// with an alert on the UI thread.
						MensajeCarga.dismiss();
						runOnUiThread(()-> {
							Utilidades.mostrarMensajeAlerta(SeleccionPoblacionesCercaniasCantabria.this, "Error obteniendo datos","");
						});
					}
				}
			}
		};

		// A new thread is started for each selection; nothing waits for or stops it.
		Thread thread = new Thread(null, cargarPosicion, "cargarPosicion");
		thread.start();
	}
}
