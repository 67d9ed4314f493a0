/*
 * Lets the user pick an origin town, a destination town and a date, then opens the timetable
 * results screen for that pair. The origin comes from a selection screen. The destination list is
 * fetched from the bus web service for the chosen origin, under a loading dialog, and passed to a
 * second selection screen. Both screens answer through onActivityResult, which stores the returned
 * IDs. actualizarBotones then redraws the three buttons from the two IDs and the mYear/mMonth/mDay
 * fields. Searches are saved to a local history of type 1, which preselects the last pair on start
 * and can be browsed in a list dialog.
 */
package ttc.mobile.controllers.autobus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttc.mobile.Clases.Busqueda;
import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Clases.list_adapters.AdapterSelector;
import ttc.mobile.Datos.DatabaseHelper;
import ttc.mobile.Datos.Datos;
import ttc.mobile.R;
import ttc.mobile.apiBuses.ApiAdapterBuses;
import ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa.GetPoblaciones;
import ttc.mobile.apiBuses.responses.getPoblacionesDesdeOrigen.GetPoblacionesDesdeOrigenResponse;
import ttc.mobile.controllers.PantallaSeleccion;
import ttc.mobile.controllers.PantallaSeleccionInterurbanos;
import ttc.mobile.controllers.VistaPopup;

public class OpcionesAutobus extends Activity
{
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on the first two.
	 */
	private static final int SELECCIONAR_ORIGEN = 0;
	private static final int SELECCIONAR_DESTINO = 1;
	private static final int RESULTADO_HORARIOS = 2;

	/**
	 * An empty string means nothing chosen yet, and the buttons, the destination check and the
	 * search check all test for it. Non-empty values are town IDs, and the origin must be numeric
	 * text because LoadDataTask parses it as an int.
	 */
	public String IDPoblacionOrigen = "";
	public String IDPoblacionDestino = "";

	/**
	 * Set from the history: to IDs in botonBusquedas, to names when a history row is picked, and
	 * back to empty on Cancel.
	 */
	public String UltimaPoblacionOrigen = "";
	public String UltimaPoblacionDestino = "";

	// Date format
	public Date Fecha;

	// Botones
	private Button edOrigen;
	private Button edDestino;
	private Button edFecha;
	private Button edBuscar;
	private Button edBusquedas;	

	Cursor busqueda = null;
	ArrayList<Busqueda> busquedas;

	// Database
	DatabaseHelper dbHelper;

	/**
	 * IDs for the managed dialogs built in onCreateDialog.
	 */
	private static final int DATE_DIALOG_ID = 3;
	private static final int BUSQUEDAS_DIALOG = 4;
	
	/**
	 * Chosen date with a 1-based month (1-12). The date picker and Calendar use 0-11, so the month
	 * is shifted by one on the way in and on the way out.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			try
			{
				mYear = year;
				// Picking the third month on day 5 gives monthOfYear 2, so mMonth is 3 and the
				// parsed text is year-3-5. Parsing accepts single-digit fields even under the MM
				// and dd pattern letters.
				mMonth = monthOfYear+1;
				mDay = dayOfMonth;

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				// Fecha becomes midnight of the chosen day in the device's zone.
				sdf.setTimeZone(TimeZone.getDefault());

				Fecha = sdf.parse(mYear + "-" + mMonth + "-" + mDay);

				actualizarBotones();
			}
			catch(Exception ex)
			{
				Log.e("OpcionesAutobus", "Error al generar fecha: " + ex.getMessage());
			}
		}
	};

	private final View.OnClickListener botonSeleccionarOrigen = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent(OpcionesAutobus.this, PantallaSeleccion.class);
			intent.putExtra("TipoBusqueda", "Origen");
			startActivityForResult(intent, SELECCIONAR_ORIGEN);
		}
	};

	private final View.OnClickListener botonSeleccionarDestino = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Destinations depend on the origin, so no request is sent until one is set.
			if (IDPoblacionOrigen.equals(""))
			{
				Utilidades.mostrarMensajeAlerta(OpcionesAutobus.this, "Atención", "Seleccione primero el Origen");
			}
			else
			{
				// The loading dialog is dismissed when the request answers, with the list or with
				// an error message.
				MensajeCarga.show();
				new LoadDataTask().execute();
			}
		}
	};
	
	/**
	 * Returns true for every key, so the loading dialog consumes them all and only Back closes it.
	 * The request keeps running, and its callback still acts when it returns.
	 */
	private final DialogInterface.OnKeyListener teclaPulsada = (dialog, keyCode, event) -> {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Cerrar();
		}
		return true;
	};

	private final View.OnClickListener botonSeleccionarFecha = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			showDialog(DATE_DIALOG_ID);
		}
	};

	private final View.OnClickListener botonBuscar = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Si se han seleccionado origen y destino
			if(!IDPoblacionOrigen.equals("") && !IDPoblacionDestino.equals(""))
			{
				// Stores the pair as a history entry of type 1, the same type read back by
				// getBusquedas and getCursorBusquedas, before opening the results screen.
				Datos.insertarBusqueda(IDPoblacionOrigen, IDPoblacionDestino, 1);

				Intent intent = new Intent(OpcionesAutobus.this, ResultadoHorariosAutobuses.class);

				intent.putExtra("IDPoblacionOrigen", IDPoblacionOrigen);
				intent.putExtra("IDPoblacionDestino", IDPoblacionDestino);
				// The date travels as a Serializable extra; it is midnight of today unless a date
				// was picked.
				intent.putExtra("Fecha", Fecha);
	
				startActivityForResult(intent, RESULTADO_HORARIOS);
			}
			else
				Utilidades.mostrarMensajeAlerta(OpcionesAutobus.this, "Atención", "Seleccione Origen y Destino");
		}
	};

	private final View.OnClickListener botonBusquedas = new View.OnClickListener() {
			public void onClick(View v) {
				// Managed dialogs are cached after their first build. Removing it makes showDialog
				// call onCreateDialog again, so the list reflects the current history.
				removeDialog(BUSQUEDAS_DIALOG);
				// The cursor is left open when it has rows, because onCreateDialog reads and
				// closes it; it is closed here only in the empty case.
				busqueda = Datos.getCursorBusquedas(1);

				if(busqueda.getCount() > 0) {
					busqueda.moveToFirst();

					UltimaPoblacionOrigen = busqueda.getString(busqueda.getColumnIndex("IDOrigen"));
					UltimaPoblacionDestino = busqueda.getString(busqueda.getColumnIndex("IDDestino"));

					showDialog(BUSQUEDAS_DIALOG);
				}
				else
				{
					busqueda.close();
					Utilidades.mostrarMensajeAlerta(OpcionesAutobus.this, "Historial Búsquedas", "El historial de búsquedas está vacío");
				}
			}
		  };

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.opciones_busqueda);

		// Kept for the inner task, which uses context for its Toast.
		context = getApplicationContext();
		thisActivity = this;

		dbHelper = new DatabaseHelper(this.context);

		// Configurar título
		ImageView imgLogo = (ImageView)findViewById(R.id.imgLogo);
		imgLogo.setImageResource(R.drawable.bus_icon);

		TextView txtTitulo = (TextView)findViewById(R.id.txtTitulo);
		txtTitulo.setText("Interurbanos | Opciones de búsqueda");

		edOrigen = (Button)findViewById(R.id.btnOrigen);
		edDestino = (Button)findViewById(R.id.btnDestino);
		edFecha = (Button)findViewById(R.id.btnFecha);
		edBuscar = (Button)findViewById(R.id.edBuscar);
		edBusquedas = (Button)findViewById(R.id.edHistorial);

		TextView txtOrigen = (TextView)findViewById(R.id.txtOrigen);
		TextView txtDestino = (TextView)findViewById(R.id.txtDestino);

		edOrigen.setOnClickListener(botonSeleccionarOrigen);
		edDestino.setOnClickListener(botonSeleccionarDestino);
		edFecha.setOnClickListener(botonSeleccionarFecha);
		edBuscar.setOnClickListener(botonBuscar);
		edBusquedas.setOnClickListener(botonBusquedas);

		txtOrigen.setText("Población de Origen");
		txtDestino.setText("Población de Destino");

		// AlertDialog
		LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		customBuilder = new VistaPopup.Builder(this);

		View vistaCarga = layoutInflater.inflate(R.layout.mensaje_carga, null, false);
		customBuilder.setVista(vistaCarga);

		// The loading dialog is built once and reused; its message text is set here and not
		// changed again.
		MensajeCarga = customBuilder.create();
		MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface arg0)
			{
			}
		});

		TextView txtMensaje = (TextView)MensajeCarga.findViewById(R.id.mensajeCarga);
		txtMensaje.setText("Cargando datos ...");

		MensajeCarga.setOnKeyListener(teclaPulsada);

		Calendar calendar = Calendar.getInstance();

		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH)+1;	// Esto debuelve 0-11
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		try
		{
			// No time zone is set here, so the default one applies, as on the date picker path.
			Fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(mYear + "-" + mMonth + "-" + mDay);
		}
		catch(Exception ex)
		{
			Log.e("OpcionesAutobus", "Error al convertir fecha: " + ex.getMessage());
		}

		// Última búsqueda realizada
		Busqueda[] busquedas = Datos.getBusquedas(1);

		// Último origen y destino seleccionados
		if(busquedas != null)
		{
			IDPoblacionOrigen = busquedas[0].IDOrigen;
			IDPoblacionDestino = busquedas[0].IDDestino;	
		}

		actualizarBotones();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
			case DATE_DIALOG_ID:
				// Converts the month back to the picker's 0-11 range.
				return new DatePickerDialog(this, mDateSetListener, mYear, mMonth-1, mDay);
			case BUSQUEDAS_DIALOG:
				// Reads the cursor opened in botonBusquedas, or opens it again when the dialog is
				// restored, and closes it. After that the dialog uses only the copied list.
				if (busqueda == null || busqueda.isClosed())
					busqueda = Datos.getCursorBusquedas(1);
				busqueda.moveToFirst();

				// Rows are copied in cursor order, so the index which in the click listener points
				// to the same entry the adapter showed.
				busquedas = new ArrayList<Busqueda>();
				AdapterSelector adapter2 = new AdapterSelector(this);

				while(!busqueda.isAfterLast())
				{
					Busqueda temp = new Busqueda();
					temp.IDDestino = busqueda.getString(busqueda.getColumnIndex("IDDestino"));
					temp.IDOrigen = busqueda.getString(busqueda.getColumnIndex("IDOrigen"));
					temp.NombreOrigen = busqueda.getString(busqueda.getColumnIndex("NombreOrigen"));
					temp.NombreDestino = busqueda.getString(busqueda.getColumnIndex("NombreDestino"));
					busquedas.add(temp);
					busqueda.moveToNext();
				}

				busqueda.close();
				adapter2.setData(busquedas);

				return new AlertDialog.Builder(this)
						.setTitle("Últimas búsquedas")
						.setAdapter(adapter2, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								UltimaPoblacionOrigen = busquedas.get(which).NombreOrigen;
								UltimaPoblacionDestino = busquedas.get(which).NombreDestino;
								IDPoblacionOrigen = busquedas.get(which).IDOrigen;
								IDPoblacionDestino = busquedas.get(which).IDDestino;
								actualizarBotones();
							}
						}).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Cancel only clears the history fields; the current origin and
								// destination stay.
								UltimaPoblacionOrigen = "";
								UltimaPoblacionDestino = "";
							}
						}).setNeutralButton("Limpiar", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Clears only the stored history; the origin and destination on
								// screen are kept.
								Datos.borrarHistorialBusquedas();    // Borrar el historial
							}
						}).create();
		}
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Only the two IDs are saved. After recreation, onCreate sets the date to today again, and
		// the restore then overrides the IDs loaded from history.
		outState.putString("IDPoblacionOrigen", IDPoblacionOrigen);
		outState.putString("IDPoblacionDestino", IDPoblacionDestino);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		IDPoblacionOrigen = savedInstanceState.getString("IDPoblacionOrigen");
		IDPoblacionDestino = savedInstanceState.getString("IDPoblacionDestino");

		actualizarBotones();
	}

	Context context;

	VistaPopup.Builder customBuilder;
	Dialog MensajeCarga;
	OpcionesAutobus thisActivity;

	/**
	 * Used by the Back key and by both error paths of the destination request.
	 */
	private void Cerrar(){

		MensajeCarga.dismiss();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Si se ha seleccionado un origen
		if(requestCode == SELECCIONAR_ORIGEN && intent != null)
		{
			IDPoblacionOrigen = intent.getExtras().getString("IDEstacion");

			actualizarBotones();
		}

		// Si se ha seleccionado un destino
		if(requestCode == SELECCIONAR_DESTINO && intent != null)
		{
			IDPoblacionDestino = intent.getExtras().getString("IDEstacion");

			actualizarBotones();
		}
	}

	private void actualizarBotones()
	{
		// An empty ID shows the prompt text, which LoadDataTask compares against to tell whether
		// an origin is set. Otherwise the name comes from the local data.
		String organTxt = (IDPoblacionOrigen.equals("") ? "Seleccione Origen" : Datos.getNombrePoblacion(IDPoblacionOrigen));
		edOrigen.setText(organTxt);

		String destinoTxt = (IDPoblacionDestino.equals("")) ? "Seleccione Destino" : Datos.getNombrePoblacion(IDPoblacionDestino);
		edDestino.setText(destinoTxt);

		String fechaTxt;
		// Pads day and month to two digits: day 5 and month 3 show 05/03/ followed by the year.
		if(mYear > 0 && mMonth > 0 && mDay > 0)
			fechaTxt = (mDay > 9 ? String.valueOf(mDay) : ("0"+mDay)) + "/" + (mMonth > 9 ? mMonth : ("0"+mMonth)) + "/" + mYear;
		else
			fechaTxt = "Seleccionar Fecha";

		edFecha.setText(fechaTxt);
	}


	/**
	 * Starts the destination lookup from a background thread. enqueue is itself asynchronous, so
	 * doInBackground returns at once and the real work happens in the Retrofit callbacks, leaving
	 * nothing for onPostExecute.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			// The button text stands for the origin state: it reads Seleccione Origen only when
			// IDPoblacionOrigen is empty.
			if (!edOrigen.getText().toString().equals("Seleccione Origen")) {
				// The service path is passed with each call, and the origin ID is sent as an int.
				Call<GetPoblacionesDesdeOrigenResponse> call = ApiAdapterBuses.getApiServiceBuses().getPoblacionesDesdeOrigen("/servicioswebtransportes/rest/poblacion/getPoblacionesDesdeOrigen", Integer.parseInt(IDPoblacionOrigen));
				try {
					call.enqueue(new Callback<GetPoblacionesDesdeOrigenResponse>() {
						@Override
						public void onResponse(Call<GetPoblacionesDesdeOrigenResponse> call, Response<GetPoblacionesDesdeOrigenResponse> response) {
							if (response.isSuccessful() && response.body() != null) {
								GetPoblacionesDesdeOrigenResponse poblacionesDesdeOrigenResponse = response.body();
								List<GetPoblaciones> poblacionesResponseList = poblacionesDesdeOrigenResponse.entity;

								Intent intent = new Intent(OpcionesAutobus.this, PantallaSeleccionInterurbanos.class);
								intent.putExtra("TipoBusqueda", "Destino");
								// The list is handed on as a Serializable extra, so its runtime
								// class must implement Serializable. The selection screen returns
								// the picked ID under SELECCIONAR_DESTINO.
								intent.putExtra("lista", (Serializable) poblacionesResponseList);
								startActivityForResult(intent, SELECCIONAR_DESTINO);
								MensajeCarga.dismiss();
							} else {
								Log.d("error", "El response no es exitoso");
								// A non-success status or an empty body closes the loading dialog
								// and shows an error alert with an empty message.
								runOnUiThread(() -> { Cerrar(); Utilidades.mostrarMensajeAlerta(OpcionesAutobus.this, "Error obteniendo datos", ""); });
							}
						}

						@Override
						public void onFailure(Call<GetPoblacionesDesdeOrigenResponse> call, Throwable t) {
							Log.d("error", "Fallo en la llamada: " + t.getMessage());
							// A network or conversion failure ends the same way as an unsuccessful
							// response.
							runOnUiThread(() -> { Cerrar(); Utilidades.mostrarMensajeAlerta(OpcionesAutobus.this, "Error obteniendo datos", ""); });
						}
					});
				} catch (Exception e) {
					Log.d("error", "Fallo en la llamada: " + e.getMessage());
				}
			} else {
				Toast.makeText(context, "Seleccione primero la población de Origen", Toast.LENGTH_LONG).show();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
}
