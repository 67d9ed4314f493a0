/*
 * Search screen for FEVE timetables: it collects an origin station, a destination station and a
 * date, and opens ResultadoHorariosFEVE with them. Stations come back as results from
 * PantallaSeleccion or from the saved-search dialog, and the date comes from a DatePickerDialog.
 * Every change to the station IDs or to mYear, mMonth and mDay is followed by actualizarBotones so
 * the button labels match. Searches are recorded and read through Datos with type 2. Only the
 * station IDs are put in the saved instance state, and onCreate resets the date to today.
 */
package ttc.mobile.controllers.feve;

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
import android.widget.RelativeLayout;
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

public class OpcionesFEVE extends Activity {

	/**
	 * The first three are request codes for startActivityForResult; the last two are dialog IDs
	 * handled by onCreateDialog.
	 */
	private static final int SELECCIONAR_ORIGEN = 0;
	private static final int SELECCIONAR_DESTINO = 1;
	private static final int RESULTADO_HORARIOS = 2;
	private static final int DATE_DIALOG_ID = 3;
	private static final int BUSQUEDAS_DIALOG = 4;

	/**
	 * Zero means no station chosen; actualizarBotones then shows a prompt and botonBuscar refuses
	 * to search.
	 */
	public int IDEstacionOrigen = 0;
	public int IDEstacionDestino = 0;

	private Button edOrigen;
	private Button edDestino;
	private Button edFecha;

	public Date Fecha;

	private int mYear;
	/**
	 * Held 1-based, unlike Calendar and DatePicker, which count months from 0; onCreateDialog
	 * subtracts 1 when seeding the picker.
	 */
	private int mMonth;
	private int mDay;

	/**
	 * Set from the first history row when the history dialog opens, and reset to 0 by its Cancelar
	 * button.
	 */
	public int UltimaEstacionOrigen = 0;
	public int UltimaEstacionDestino = 0;

	Cursor busqueda = null;

	ArrayList<Busqueda> busquedas;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opciones_busqueda);

		edOrigen = (Button) findViewById(R.id.btnOrigen);
		edDestino = (Button) findViewById(R.id.btnDestino);
		edFecha = (Button) findViewById(R.id.btnFecha);
		Button edBuscar = (Button) findViewById(R.id.edBuscar);
		Button edHistorial = (Button) findViewById(R.id.edHistorial);

		ImageView logo = (ImageView) findViewById(R.id.imgLogo);
		RelativeLayout edMinutos = (RelativeLayout) findViewById(R.id.edMinutos);

		edMinutos.setVisibility(View.VISIBLE);

		edOrigen.setOnClickListener(botonSeleccionarOrigen);
		edDestino.setOnClickListener(botonSeleccionarDestino);
		edFecha.setOnClickListener(botonSeleccionarFecha);
		edBuscar.setOnClickListener(botonBuscar);
		edHistorial.setOnClickListener(botonBusquedas);
		edMinutos.setOnClickListener(botonMinutos);

		logo.setImageResource(R.drawable.train_icon);

		TextView titulo = (TextView) findViewById(R.id.txtTitulo);
		titulo.setText("Renfe Feve | Opciones de búsqueda");

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar months start at 0, so adding 1 gives the number used in the labels and in the
		// parsed text; month index 0 becomes 1.
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);

		try {
			SimpleDateFormat formato1 = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			// The unpadded parts still parse against "yyyy-MM-dd", giving midnight today in the
			// default zone; a parse failure is only logged.
			Fecha = formato1.parse(mYear + "-" + mMonth + "-" + mDay);
		} catch (Exception ex) {
			Log.e("OpcionesFEVE",
					"Error al convertir fecha en onCreate: " + ex.getMessage());
		}

		// When Datos returns saved searches, the first one preselects both stations.
		Busqueda[] lBusquedas = Datos.getBusquedas(2);
		if (lBusquedas != null) {
			IDEstacionOrigen = Integer.parseInt(lBusquedas[0].IDOrigen);
			IDEstacionDestino = Integer.parseInt(lBusquedas[0].IDDestino);
		}

		actualizarBotones();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth - 1, mDay);

		case BUSQUEDAS_DIALOG:

			// Uses the cursor set by botonBusquedas just before showDialog, or opens a new one when
			// the dialog is restored. The cursor is fully read and then closed, so each opening of
			// the dialog needs a fresh cursor.
			if (this.busqueda == null || this.busqueda.isClosed())
				this.busqueda = Datos.getCursorBusquedas(2);
			this.busqueda.moveToFirst();
			busquedas = new ArrayList<Busqueda>();

			AdapterSelector lAdapterSelector = new AdapterSelector(this);

			// Copies every row into busquedas in cursor order, so the list position a user taps
			// equals the index used in the item click handler below.
			while (busqueda.isAfterLast() == false) {

				Busqueda reg = new Busqueda();
				reg.IDDestino = busqueda.getString(busqueda
						.getColumnIndex("IDDestino"));
				reg.IDOrigen = busqueda.getString(busqueda
						.getColumnIndex("IDOrigen"));
				reg.NombreOrigen = busqueda.getString(busqueda
						.getColumnIndex("NombreOrigen"));
				reg.NombreDestino = busqueda.getString(busqueda
						.getColumnIndex("NombreDestino"));
				busquedas.add(reg);
				busqueda.moveToNext();

			}
			busqueda.close();
			lAdapterSelector.setData(busquedas);
			return new AlertDialog.Builder(OpcionesFEVE.this)
					.setTitle("Últimas búsquedas")
					.setAdapter(
							lAdapterSelector,
							new DialogInterface.OnClickListener() {
								// Picking an entry replaces both stations with that search's IDs,
								// parsed from the stored strings.
								public void onClick(DialogInterface dialog,
										int which) {
									IDEstacionOrigen = Integer
											.parseInt(busquedas.get(which).IDOrigen);
									IDEstacionDestino = Integer
											.parseInt(busquedas.get(which).IDDestino);
									actualizarBotones();
								}
							})
					.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
							UltimaEstacionOrigen = 0;
							UltimaEstacionDestino = 0;
						}

					})
					.setNeutralButton("Limpiar", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
							// Clears the stored history only; the list shown is rebuilt the next
							// time botonBusquedas recreates the dialog.
							Datos.borrarHistorialBusquedas();
						}

					}).create();
		}
		return null;
	}

	public OpcionesFEVE() {
	}

	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// The picker delivers months from 0, so 1 is added before storing, keeping mMonth 1-based
		// as everywhere else.
		public void onDateSet(DatePicker view, int year, int month, int day) {
			try {
				mYear = year;
				mMonth = month + 1;
				mDay = day;
				SimpleDateFormat formato1 = new SimpleDateFormat("yyyy-MM-dd",
						Locale.getDefault());
				// The picked date is parsed as midnight in the device's default zone, as the date
				// set in onCreate is.
				TimeZone timeZone = TimeZone.getDefault();
				formato1.setTimeZone(timeZone);
				Fecha = formato1.parse(mYear + "-" + mMonth + "-" + mDay);
				actualizarBotones();
			} catch (Exception ex) {
				Log.e("OpcionesFEVE",
						"Error al generar fecha en OnDateSetListener: "
								+ ex.getMessage());
			}
		}
	};

	private final View.OnClickListener botonSeleccionarOrigen = new View.OnClickListener() {

		public void onClick(View view) {
			Intent intent = new Intent(OpcionesFEVE.this,
					PantallaSeleccion.class);
			intent.putExtra("TipoBusqueda", "FEVE");
			startActivityForResult(intent, SELECCIONAR_ORIGEN);
		}
	};

	private final View.OnClickListener botonSeleccionarDestino = new View.OnClickListener() {

		public void onClick(View view) {
			Intent intent = new Intent(OpcionesFEVE.this,
					PantallaSeleccion.class);
			intent.putExtra("TipoBusqueda", "FEVE");
			startActivityForResult(intent, SELECCIONAR_DESTINO);
		}
	};

	private final View.OnClickListener botonSeleccionarFecha = new View.OnClickListener() {

		public void onClick(View view) {
			showDialog(DATE_DIALOG_ID);
		}
	};

	private final View.OnClickListener botonMinutos = new View.OnClickListener() {

		public void onClick(View view) {
			Intent intent = new Intent(OpcionesFEVE.this,
					PantallaPosicionTrenes.class);
			startActivity(intent);
		}
	};

	private final View.OnClickListener botonBuscar = new View.OnClickListener() {

		public void onClick(View view) {
			/* seguridad para evitar errores en la seleccion de la fecha */

			Date fechaActual = new Date();

			// Date's getYear counts from 1900 and getMonth from 0, but both dates go through the
			// same getters, so the comparisons below hold.
			int dia = fechaActual.getDate();
			int mes = fechaActual.getMonth();
			int año = fechaActual.getYear();

			int dia2 = Fecha.getDate();
			int mes2 = Fecha.getMonth();
			int año2 = Fecha.getYear();

			// Accepts the chosen date when its year is later, or its month is later in the same
			// year, or each of year, month and day is at least today's. With today at day 15,
			// month 3 and a choice of day 10, month 4 in the same year, the first test fails but
			// the month test passes. A choice of day 20, month 2 fails all three tests.
			if ((año <= año2 && mes <= mes2 && dia <= dia2)
					|| año < año2
					|| (año == año2 && mes < mes2)) {
				if (IDEstacionOrigen != 0 && IDEstacionDestino != 0) {

					Intent intent = new Intent(OpcionesFEVE.this,
							ResultadoHorariosFEVE.class);
					
					intent.putExtra("IDEstacionOrigen", IDEstacionOrigen);
					intent.putExtra("IDEstacionDestino", IDEstacionDestino);
					intent.putExtra("Fecha", Fecha);					
					
					//insertamos la búsqueda en la base de datos de búsquedas
					
					Datos.insertarBusqueda(String.valueOf(IDEstacionOrigen),
							String.valueOf(IDEstacionDestino),2);

					startActivityForResult(intent, RESULTADO_HORARIOS);
				} else
					Utilidades.mostrarMensajeAlerta(OpcionesFEVE.this,
							"Atención","Seleccione Origen y Destino");
			} else{
				Utilidades.mostrarMensajeAlerta(OpcionesFEVE.this,
						"Atención", "La fecha seleccionada es anterior a la actual");
			}
		}
	};

	private final View.OnClickListener botonBusquedas = new View.OnClickListener() {

		public void onClick(View view) {

			// Discards the dialog Android cached from an earlier showDialog, so onCreateDialog
			// runs again with the cursor opened below.
			removeDialog(BUSQUEDAS_DIALOG);
			// Borramos la caché del Diálogo
			busqueda = Datos.getCursorBusquedas(2);
			if (busqueda.getCount() > 0) {
				busqueda.moveToFirst();
				UltimaEstacionOrigen = busqueda.getInt(busqueda
						.getColumnIndex("IDOrigen"));
				UltimaEstacionDestino = busqueda.getInt(busqueda
						.getColumnIndex("IDDestino"));
				showDialog(BUSQUEDAS_DIALOG);
			} else {
				// With no rows the dialog is not shown, so the cursor is closed here instead of in
				// onCreateDialog.
				busqueda.close();
				
				Utilidades.mostrarMensajeAlerta(OpcionesFEVE.this,
						"Historial Búsquedas", "El historial de búsquedas está vacío");
			}
		}
	};

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		savedInstanceState.putInt("IDEstacionOrigen", IDEstacionOrigen);
		savedInstanceState.putInt("IDEstacionDestino", IDEstacionDestino);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the restored stations override those preselected from the saved
		// searches.
		IDEstacionOrigen = savedInstanceState.getInt("IDEstacionOrigen");
		IDEstacionDestino = savedInstanceState.getInt("IDEstacionDestino");
		actualizarBotones();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The result code is not checked, so any returned intent counts as a pick; its
		// "IDEstacion" extra arrives as a string.
		if (requestCode == SELECCIONAR_ORIGEN && intent != null) {
			IDEstacionOrigen = Integer.parseInt(intent.getExtras().getString(
					"IDEstacion"));

			actualizarBotones();
		}
		if (requestCode == SELECCIONAR_DESTINO && intent != null) {
			IDEstacionDestino = Integer.parseInt(intent.getExtras().getString(
					"IDEstacion"));
			actualizarBotones();
		}
	}

	private void actualizarBotones() {
		String origen = IDEstacionOrigen == 0 ? "Seleccione Origen" : Datos
				.getNombreEstacion(IDEstacionOrigen);
		edOrigen.setText(origen);

		String destino = IDEstacionDestino == 0 ? "Seleccione Destino" : Datos
				.getNombreEstacion(IDEstacionDestino);
		edDestino.setText(destino);

		String fecha = "Seleccionar Fecha";

		// A zero in any part keeps the prompt. Otherwise day and month are padded to two digits
		// and joined as day/month/year, so mDay 5 and mMonth 11 start the label with "05/11/".
		if (mYear > 0 && mMonth > 0 && mDay > 0) {
			fecha = mDay > 9 ? String.valueOf(mDay) : "0" + mDay;
			fecha += mMonth > 9 ? "/" + mMonth : "/0" + mMonth;
			fecha += "/" + mYear;
		}

		edFecha.setText(fecha);
	}

}
