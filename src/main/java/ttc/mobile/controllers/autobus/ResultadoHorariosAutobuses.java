/*
 * Shows the bus timetables between an origin and a destination town for a date passed in the
 * intent extras. onCreate builds a loading dialog and an error dialog, then starts a worker thread
 * running cargarDatos. cargarDatos checks connectivity and either sends an asynchronous request or
 * goes straight to buscarHorarios. buscarHorarios runs cargarResultados on the UI thread, which
 * shows an error or fills the list and the trip summary. The shared cancel flag stops late results
 * from being handled after the user cancels. buscandoVuelta marks a return-trip search started
 * from btnIR, whose swapped town IDs are swapped back when that search is cancelled or fails.
 */
package ttc.mobile.controllers.autobus;

import android.app.Activity;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.list_adapters.AdapterHorarioRegional;
import ttc.mobile.Datos.Datos;
import ttc.mobile.Datos.ServiciosWeb;
import ttc.mobile.R;
import ttc.mobile.apiBuses.ApiAdapterBuses;
import ttc.mobile.apiBuses.responses.getHorariosOrigenDestino.GetHorariosOrigenDestino;
import ttc.mobile.apiBuses.responses.getHorariosOrigenDestino.GetHorariosOrigenDestinoResponse;
import ttc.mobile.controllers.VistaPopup;

public class ResultadoHorariosAutobuses extends Activity {
	/**
	 * True only while a return-trip search started from btnIR is pending or failing; the cancel
	 * and error paths read it to decide between swapping the IDs back and finishing the activity.
	 */
	boolean buscandoVuelta;
	Context contexto;
	Dialog MensajeCarga = null;
	Dialog MensajeError = null;
	private ListView listaHorarios;
	private String IDPoblacionOrigen;
	private String IDPoblacionDestino;
	private Date Fecha;
	/**
	 * Written by the network callback and read by cargarResultados. It stays null when the body is
	 * missing or the call fails.
	 */
	private List<GetHorariosOrigenDestino> resultado;
	private Runnable buscarHorarios;
	boolean cancel;
	boolean conexion;
	private Runnable cargarDatos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabla_resultados_regional);

		LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mensajePopUp = mLayoutInflater.inflate(R.layout.mensaje_info, null, false);
		VistaPopup.Builder dialogo = new VistaPopup.Builder(this);
		dialogo.setVista(mLayoutInflater.inflate(R.layout.mensaje_carga, null, false)).setPositiveButton("Cancelar",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Cancelar();
			}
		});
		this.contexto = this;
		cancel = false;
		MensajeCarga = dialogo.create();
		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {}
		});
		TextView txt=(TextView)MensajeCarga.findViewById(R.id.mensajeCarga);
		txt.setText("Buscando horarios ...");
		// The listener returns true for every key, so the loading dialog consumes all key events,
		// and back maps to Cancelar.
		MensajeCarga.setOnKeyListener(teclaPulsada);    

		/*Inicializamos los objetos que se utilizarán para mostrar mensajes de error*/
		dialogo = new VistaPopup.Builder(this);
		dialogo.setVista(mensajePopUp).setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Cancelar();
			}
		});
		MensajeError = dialogo.create();
		MensajeError.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {}
		});
		MensajeError.setOnKeyListener(teclaPulsadaError);    

		/*Obtenemos el identificador de los argumentos recibidos*/
		Bundle bundle = getIntent().getExtras();
		// getExtras() must return a bundle, and "Fecha" must hold a Date, or onCreate throws.
		IDPoblacionOrigen = bundle.getString("IDPoblacionOrigen");
		IDPoblacionDestino = bundle.getString("IDPoblacionDestino");
		Fecha = (Date) bundle.get("Fecha");

		// Formatted once and captured by cargarDatos, so a later return-trip search queries the
		// same date.
		final String fechaConsulta = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Fecha);

		// Runs off the UI thread. It sets conexion, which cargarResultados reads first. When there
		// is no connection it posts buscarHorarios directly, which leads to the "Sin conexión"
		// dialog.
		cargarDatos = () -> {
            conexion=Datos.checkConexion(contexto);
            if(conexion){
				getHorariosAutobusesApi(IDPoblacionOrigen, IDPoblacionDestino, fechaConsulta);
			} else {
				runOnUiThread(buscarHorarios);
			}
        };

		// Skipped after a cancel, so a late response neither fills the list nor dismisses a dialog
		// the user already closed.
		buscarHorarios =() -> {
            if (!cancel) {
                cargarResultados();
                MensajeCarga.dismiss();
            }
        };

		setTitulo();

		/*Mostramos el mensaje de carga y ponemos a ejecutar el hilo con la llamada al servicio web*/
		MensajeCarga.show();
		Thread hilo = new Thread(null, cargarDatos, "cargarDatos");
		hilo.start();
	}

	private void getHorariosAutobusesApi(String  origen, String destino, String fechaConsulta) {
		// Cleared first so that a failed call does not show the previous search's list.
		resultado = null;

		// The origin and destination are the field values at the moment of the call, so a swap
		// made before starting the thread is what gets queried.
		Call<GetHorariosOrigenDestinoResponse> horario = ApiAdapterBuses.getApiServiceBuses().
				getHorarioOrigenDestino("/servicioswebtransportes/rest/hora/getOrigenDestino", origen, destino, fechaConsulta, true);

		try {
			horario.enqueue(new Callback<GetHorariosOrigenDestinoResponse>() {
				@Override
				public void onResponse(Call<GetHorariosOrigenDestinoResponse> call, Response<GetHorariosOrigenDestinoResponse> response ) {

					// Each of the three callback outcomes (success, an unsuccessful status,
					// failure) posts buscarHorarios unless cancelled, so the loading dialog is
					// closed after each of them.
					if (response.isSuccessful()) {
						if (response.body() != null) {
							resultado = response.body().getEntity();
						}
						if (!cancel) {
							runOnUiThread(buscarHorarios);
						}
					} else {
						Log.d("error", "El response no es exitoso");
						if (!cancel) {
							runOnUiThread(buscarHorarios);
						}
					}
				}
				@Override
				public void onFailure(Call<GetHorariosOrigenDestinoResponse> call, Throwable t) {
					Log.d("error", "Fallo en la llamada: " + t.getMessage());
					if (!cancel) {
						runOnUiThread(buscarHorarios);
					}
				}
			});
		} catch(Exception e){
			Log.d("error", "Fallo en la llamada: " + e.getMessage());
		}
	}

	private void setTitulo() {

		String texto = "Interurbanos | Itinerarios";
		TextView titulo=(TextView)findViewById(R.id.txtTitulo);
		titulo.setText(texto);
	}

	/*Método invocado al pulsar la tecla atrás en el popUp de error*/
	private void Cerrar() {
		// Set before dismissing so that any pending callback is ignored.
		cancel = true;
		MensajeError.dismiss();
		// An error on the first search closes the activity. An error on the return search undoes
		// the swap and keeps the earlier list on screen.
		if(!buscandoVuelta)
			finish();
		else {
			intercambiarPoblaciones();
		}

		buscandoVuelta = false;
	}

	private final DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener()
	{
		/*Método que se ejecuta al pulsar la tecla atrás*/
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				Cancelar();
			}
			return true;
		}
	};

	private final DialogInterface.OnKeyListener teclaPulsadaError = new DialogInterface.OnKeyListener()
	{
		/*Método que se ejecuta al pulsar la tecla atrás del pop up de error*/
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				Cerrar();
			}
			return true;
		}
	};

	/*Método que muestra los resultados de la búsqueda*/
	public void cargarResultados() {
		try
		{	
				// The order of the checks matters: no connection first, then a null result with
				// ServiciosWeb.huboError(), then a null or empty result, and only then the list.
				if (!conexion) {
					TextView texto=(TextView)MensajeError.findViewById(R.id.mensajePopUp);
					texto.setText("Sin conexión");
					MensajeError.show();
					return;
				} else if (resultado == null && ServiciosWeb.huboError()) {
					// This path reverts a return-trip swap and shows a debug message instead of
					// the error dialog.
					if (buscandoVuelta) {
						intercambiarPoblaciones();
						buscandoVuelta = false;
					}
					Utilidades.mostrarMensajeDepuracion(this, "No se pudo conectar al servicio web");
					return;
				} else if ((resultado == null)||(resultado.size() == 0)) {
					TextView texto=(TextView)MensajeError.findViewById(R.id.mensajePopUp);
					texto.setText("No se han encontrado resultados para su búsqueda");
					MensajeError.show();
					return;
				} else
				{
					if (resultado != null)
					{
						/*Generamos la vista para mostrar el resultado de la búsqueda*/
						listaHorarios = (ListView) ((Activity) contexto).findViewById(R.id.listContenido);
						listaHorarios.setOverscrollHeader(null);
						listaHorarios.setDividerHeight(0);
						listaHorarios.setOverscrollFooter(null);
						listaHorarios.setFastScrollEnabled(true);
						listaHorarios.setFadingEdgeLength(0);
						listaHorarios.setCacheColorHint(0);
						
						// A new adapter is created for each result, which replaces the previous
						// list. The date shown here uses the default locale, while the query uses
						// Locale.US.
						AdapterHorarioRegional adapter = new AdapterHorarioRegional(contexto);
						adapter.setHorarios(resultado);

						adapter.setFecha(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Fecha));
						listaHorarios.setAdapter(adapter);
					}
					cargarResumenBusqueda();
				}
		} catch (Exception e)
		{
			Log.e("ResultadoHorariosAutobuses", "Error: " + e.getMessage());
		}
	}

	/** Swaps origin and destination: the way back, or back to the way out. */
	private void intercambiarPoblaciones() {
		String t = IDPoblacionOrigen;
		IDPoblacionOrigen = IDPoblacionDestino;
		IDPoblacionDestino = t;
	}

	/*Método que se ejecuta al pulsar cancelar*/
	private void Cancelar() {
		// Setting this flag suppresses any callback still in flight. Unlike Cerrar, on a first
		// search this also finishes the activity.
		cancel = true;
		MensajeCarga.dismiss();
		MensajeError.dismiss();
		if (buscandoVuelta)
		{
			intercambiarPoblaciones();

			buscandoVuelta = false;
		} else
		{
			finish();
		}	
	}

	public void cargarResumenBusqueda() {
	
		// The button only becomes visible after a successful result, and its listener is set again
		// on each call.
		ImageView boton = (ImageView) findViewById(R.id.btnIR);
		boton.setVisibility(View.VISIBLE);
		boton.setOnClickListener(new View.OnClickListener() {
			
			/*Busca el trayecto de vuelta intercambiando origen y destino*/
			@Override
			public void onClick(View v) {
				MensajeCarga.show();
				// Reset so that a cancel from an earlier search does not suppress the new results.
				cancel = false;
				buscandoVuelta = true;
				// Swapping before starting the thread makes cargarDatos query the reverse route.
				// If that search succeeds, the summary below shows the swapped towns.
				intercambiarPoblaciones();
				Thread hilo = new Thread(null, cargarDatos, "cargarDatos");
				hilo.start();
			}
		});			
		
		 String poblacionOrigen = Datos.getNombrePoblacion(IDPoblacionOrigen);
		 String poblacionDestino = Datos.getNombrePoblacion(IDPoblacionDestino);
		 String fecha = DateFormat.format("dd/MM/yyyy", Fecha).toString();
		 TextView et=(TextView)findViewById(R.id.txtTrayecto);
		 // Produces text such as "Origen > Destino - dd/MM/yyyy". setSelected lets a marquee-style
		 // TextView scroll long text.
		 et.setText(poblacionOrigen + " > " + poblacionDestino +" - "+fecha );
		 et.setSelected(true);	
	 }
}
