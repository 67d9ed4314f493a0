/*
 * Builds the Android views for the transport result screens: table rows, column headers and popup
 * contents for Cantabria buses, FEVE trains, RENFE trains, flights and fares. Almost every method
 * takes a Context, creates new views and returns a TableRow or View for the caller to add to its
 * own TableLayout. getEtiquetaTabla is the shared label builder, and each header method has a
 * matching row method. Some rows attach click listeners that start activities with Intent extras.
 * The stop row from getFilaPosicionItinerarioCercanias queries bus positions on a worker thread
 * and shows them through getPosicionesAutobus. Datos.LineaCercaniasSeleccionada is set when a line
 * row is tapped and read when that popup saves a search.
 */
package ttc.mobile.Clases;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import ttc.mobile.Clases.autobus.AutobusCercanias;
import ttc.mobile.Clases.autobus.CabeceraItinerario;
import ttc.mobile.Clases.autobus.ItCercaniasCantabria;
import ttc.mobile.Clases.autobus.ItinerarioCercaniasCantabria;
import ttc.mobile.Clases.autobus.LineaCantabria;
import ttc.mobile.Clases.autobus.NodoItinerario;
import ttc.mobile.Clases.autobus.ParadaItinerarioCantabria;
import ttc.mobile.Clases.autobus.Poblacion;
import ttc.mobile.Clases.feve.PosicionTren;
import ttc.mobile.Clases.feve.TarifaFEVE;
import ttc.mobile.Datos.Datos;
import ttc.mobile.Datos.ServiciosWeb;
import ttc.mobile.R;
import ttc.mobile.apiBuses.responses.Parada;
import ttc.mobile.controllers.VistaPopup;
import ttc.mobile.controllers.autobus.MostrarItinerarioCantabria;
import ttc.mobile.controllers.autobus.MostrarPosicionItinerarioCantabria;
import ttc.mobile.controllers.autobus.SeleccionItinerariosCercaniasCantabria;
import ttc.mobile.controllers.autobus.SeleccionLineasCercaniasCantabria;
import ttc.mobile.controllers.feve.MostrarParadasFEVE;
import ttc.mobile.controllers.feve.PantallaMapa;

/**
 * A static-only helper class. It keeps no instance or static mutable state of its own, so each
 * call builds an independent view tree. Callers must use a Context that is able to inflate layouts
 * and start activities.
 */
public class Maquetacion {
	// Constantes
	public final static String COLOR_CABECERA = "#535152";
	public final static String COLOR_FONDO_LISTA1 = "#FFFFFF";
	public final static String COLOR_FONDO_LISTA2 = "#eDeDeD";
	/**
	 * These sizes are passed to TextView.setTextSize, which reads them as scaled pixels, so labels
	 * grow with the user's font setting. TEXTO_PEQ is used for the small stop symbols in the FEVE
	 * stop rows.
	 */
	public final static int TEXTO_PEQ = 12;
	public final static int TEXTO_NORMAL = 14;
	public final static int TEXTO_GRANDE = 18;
	public final static int TEXTO_HORA = 16;
	/**
	 * Prefixed to the station name in getFilaParadasTrenFEVE when the stop type is from 10 to 19,
	 * so the name reads "(B)" followed by the station.
	 */
	public final static String TEXTO_AVISO_BUS = "(B)";
	public final static int IDBotonIt = 5555;

	/**
	 * No layout params are set here, so the label takes whatever defaults its parent row gives it.
	 * The only caller shown is getFilaDebugSW.
	 */
	public static TextView getEtiquetaTablaResultados(Context context, String texto, int color) {
		TextView etiqueta = new TextView(context);
		etiqueta.setText(texto);
		etiqueta.setTextColor(color);
		etiqueta.setGravity(Gravity.CENTER_VERTICAL);
		return etiqueta;
	}

	public static TableRow getFilaTablaResultados(Context context) {
		TableRow fila = new TableRow(context);
		fila.setBackgroundResource(R.drawable.fondo_fila_resultados);
		fila.setGravity(Gravity.CENTER);
		return fila;
	}

	/**
	 * A grey diagnostic row that reports the size and duration of the last web-service call, as
	 * ServiciosWeb reports them. Both values are read when the row is built, so the row does not
	 * update if another call finishes later.
	 */
	public static TableRow getFilaDebugSW(Context context) {
		TableRow fila = getFilaTablaResultados(context);
		fila.setBackgroundColor(Color.GRAY);
		// "#.##" prints at most two decimals and drops trailing zeros, so 2.50 prints as "2.5" and
		// 3.00 prints as "3".
		DecimalFormat df = new DecimalFormat("#.##");
		String tiempo = df.format(ServiciosWeb.getTiempoLlamada() / 1000.0d);
		// The byte count is divided by 1024 to give kilobytes, so 1280 bytes reads "1.25 KB". The
		// call time is divided by 1000 for the seconds label, so 2500 reads "2.5 segundos".
		String texto = df.format(ServiciosWeb.getBytesRecibidos() / 1024.0d) + " KB" + " - " + tiempo + " segundos";
		fila.addView(getEtiquetaTablaResultados(context, texto, Color.WHITE));
		return fila;
	}

	/**
	 * Returns a plain button capped at 30 pixels wide. It has no text or listener; the caller
	 * supplies those.
	 */
	public static Button getBotonParadas(Context context) {
		Button boton = new Button(context);
		boton.setMaxWidth(30);
		return boton;
	}

	/**
	 * A 2-pixel-wide, 10-pixel-tall coloured bar. The FEVE rows use it to separate the train name,
	 * the stops button and the destination.
	 */
	public static View getLineaVerticalTabla(Context context) {
		View linea = new View(context);
		linea.setBackgroundColor(Color.parseColor("#b8c172"));
		TableRow.LayoutParams lps = new TableRow.LayoutParams(2, 10);
		linea.setLayoutParams(lps);
		return linea;
	}

	/**
	 * The span argument is used as a pixel width, not a column span. For example, 13 gives a bar
	 * 13 pixels wide and 2 pixels tall, and 0 or a negative value gives a MATCH_PARENT bar that
	 * fills the free width of its column.
	 */
	public static View getLineaHorizontalTabla(Context context, int span) {
		View linea = new View(context);
		linea.setBackgroundColor(Color.parseColor("#b8c172"));
		TableRow.LayoutParams lps;
		if (span > 0)
			lps = new TableRow.LayoutParams(span, 2);
		else
			lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2);

		linea.setLayoutParams(lps);
		return linea;
	}

	/**
	 * The common label factory. It creates a new TableRow.LayoutParams for every label, so a
	 * caller can later replace it with setLayoutParams without affecting other labels. Sizes go to
	 * setTextSize and margins are in pixels.
	 */
	public static TextView getEtiquetaTabla(Context context, String texto, int color, int tamano, int margenIzq,
			int margenSup, int margenDer, int margenInf, int span, int alineacionVertical) {
		TableRow.LayoutParams lps = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		TextView etiqueta = new TextView(context);
		etiqueta.setText(texto);
		etiqueta.setTextColor(color);
		etiqueta.setTextSize(tamano);
		// Multi-line is allowed so that long station or destination names wrap inside their column
		// instead of being cut.
		etiqueta.setSingleLine(false);
		lps.setMargins(margenIzq, margenSup, margenDer, margenInf);
		// Zero or a negative value leaves the default span of one column, and the same rule
		// applies to the gravity argument below. Passing 0 for both gives a plain single-column
		// label.
		if (span > 0)
			lps.span = span;

		if (alineacionVertical > 0)
			lps.gravity = alineacionVertical;

		etiqueta.setLayoutParams(lps);
		return etiqueta;
	}

	/**
	 * The row and all four labels share one LayoutParams object, so the last values written apply
	 * to all of them at layout time. Tracing the writes gives height 20, left margin 5, right
	 * margin 8 and bottom margin 2. The margins passed to getEtiquetaTabla are therefore replaced.
	 */
	public static TableRow getCabeceraHistoricoTarjeta(Context context) {
		TableRow fila = new TableRow(context);
		TableRow.LayoutParams lps = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, 20);
		lps.leftMargin = 2;
		lps.rightMargin = 2;
		lps.bottomMargin = 2;
		fila.setLayoutParams(lps);
		fila.setPadding(2, 1, 2, 1);
		// Fecha
		TextView fecha = getEtiquetaTabla(context, "Fecha", -13421773, TEXTO_NORMAL, 5, 0, 0, 0, 0, 0);
		// Changing this field also changes the row's params, because fila received the same
		// object.
		lps.leftMargin = 8;
		fecha.setLayoutParams(lps);
		fecha.setPadding(2, 2, 0, 2);
		fila.addView(fecha);
		// Operador
		TextView operador = getEtiquetaTabla(context, "Operador", -13421773, TEXTO_NORMAL, 0, 0, 0, 0, 0,
				Gravity.RIGHT);
		lps.leftMargin = 5;
		operador.setLayoutParams(lps);
		fila.addView(operador);
		// Operacion
		TextView operacion = getEtiquetaTabla(context, "Operación", -13421773, TEXTO_NORMAL, 0, 0, 0, 0, 0,
				Gravity.RIGHT);
		operacion.setLayoutParams(lps);
		operacion.setGravity(Gravity.CENTER);
		fila.addView(operacion);
		// Importe
		TextView importe = getEtiquetaTabla(context, "Importe", -13421773, TEXTO_NORMAL, 0, 0, 0, 5, 0, Gravity.RIGHT);
		importe.setLayoutParams(lps);
		// Written after importe already holds lps, but it is the same object, so every column and
		// the row end up with this right margin.
		lps.rightMargin = 8;
		importe.setPadding(0, 2, 2, 2);
		importe.setGravity(Gravity.RIGHT);
		fila.addView(importe);
		return fila;
	}

	/**
	 * As in the history header, the row and the line share one LayoutParams object. The span of 4
	 * and the margins of 6, 4, 6, 4 therefore also become the row's params, and both are 1 pixel
	 * tall.
	 */
	public static TableRow getFilaSeparacion(Context context, int colorLinea) {
		TableRow fila = new TableRow(context);
		TableRow.LayoutParams lps = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT, 1);
		lps.leftMargin = 2;
		lps.rightMargin = 2;
		lps.bottomMargin = 2;
		fila.setLayoutParams(lps);
		fila.setPadding(2, 1, 2, 1);
		View linea = new View(context);
		lps.span = 4;
		linea.setLayoutParams(lps);
		linea.setPadding(0, 0, 0, 0);
		lps.setMargins(6, 4, 6, 4);
		linea.setBackgroundColor(colorLinea);
		fila.addView(linea);
		return fila;
	}

	/**
	 * Six header labels in the same order as the cells added by getFilaAutobus: company,
	 * departure, arrival, running dates, price and the itinerary button.
	 */
	public static TableRow getCabeceraResultadosAutobus(Context context) {
		TableRow fila = new TableRow(context);
		fila.addView(getEtiquetaTabla(context, "Empresa", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 5, 5, 5,
				5, 0, 0));
		fila.addView(getEtiquetaTabla(context, "Salida", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 0, 5, 5, 5,
				0, Gravity.CENTER));
		fila.addView(getEtiquetaTabla(context, "Llegada", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 0, 5, 5,
				5, 0, Gravity.CENTER));
		fila.addView(getEtiquetaTabla(context, "Circulación", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 0, 5,
				5, 5, 0, 0));
		fila.addView(getEtiquetaTabla(context, "Precio", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 0, 5, 5, 5,
				0, Gravity.CENTER));
		fila.addView(getEtiquetaTabla(context, "Itinerario", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 0, 5, 5, 5,
				0, Gravity.CENTER));
		return fila;
	}

	public static TableRow getCabeceraResultadosFEVE(Context context, boolean esTransbordo) {
		TableRow fila = new TableRow(context);
		// Without a transfer there is no middle column to absorb width, so a 25-pixel correction
		// is added. For example, when esTransbordo is false the departure label gets a 25-pixel
		// left margin. The arrival label becomes 85 pixels wide, with a 27-pixel right margin and
		// 25 pixels of right padding.
		int correccion = esTransbordo ? 0 : 25;
		TableRow.LayoutParams lps = new TableRow.LayoutParams(50, TableRow.LayoutParams.WRAP_CONTENT);
		lps.gravity = Gravity.CENTER;
		TextView hsalida = getEtiquetaTabla(context, "Hora Salida", Color.parseColor(COLOR_CABECERA),
				TEXTO_NORMAL, 2, 5, 0, 5, 0, 0);
		lps.setMargins(correccion, 0, 0, 0);
		hsalida.setLayoutParams(lps);
		hsalida.setGravity(Gravity.CENTER);
		fila.addView(hsalida);
		// The middle label is always added, with empty text when there is no transfer, so both
		// header variants have three columns.
		TextView transbordo = getEtiquetaTabla(context, esTransbordo ? "Transbordo" : "", Color.parseColor(COLOR_CABECERA),
				TEXTO_NORMAL, 0, 5, 0, 5, 0, Gravity.CENTER);
		fila.addView(transbordo);
		TextView hllegada = getEtiquetaTabla(context, "Hora Llegada", Color.parseColor(COLOR_CABECERA),
				TEXTO_NORMAL, 0, 5, 0, 5, 0, Gravity.CENTER);
		TableRow.LayoutParams lps2 = new TableRow.LayoutParams(60 + correccion, TableRow.LayoutParams.WRAP_CONTENT);
		lps2.leftMargin = 2;
		lps2.rightMargin = 2 + correccion;
		lps2.bottomMargin = 2;
		hllegada.setPadding(0, 0, correccion, 0);
		hllegada.setLayoutParams(lps2);
		hllegada.setGravity(Gravity.CENTER);
		fila.addView(hllegada);
		return fila;
	}

	/**
	 * Four columns, matching getFilaRENFE: line, departure, arrival and duration. The right
	 * padding on the duration header keeps it clear of the table edge.
	 */
	public static TableRow getCabeceraResultadosRENFE(Context context) {
		TableRow fila = new TableRow(context);
		fila.addView(getEtiquetaTabla(context, "Linea", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 5, 5, 0, 5,
				0, 0));
		fila.addView(getEtiquetaTabla(context, "Hora Salida", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 10, 5, 0,
				5, 0, Gravity.CENTER));
		fila.addView(getEtiquetaTabla(context, "Hora Llegada", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 0, 5, 0,
				5, 0, Gravity.CENTER));
		TextView duracion = getEtiquetaTabla(context, "Duración", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 0, 5,
				5, 5, 0, Gravity.CENTER);
		duracion.setPadding(0, 0, 10, 0);
		fila.addView(duracion);
		return fila;
	}

	/**
	 * The headers for station, arrival, stop and departure, matching the four cells of
	 * getFilaParadasTrenFEVE. They use a fixed size of 13 instead of one of the class constants.
	 */
	public static TableRow getCabeceraParadasTrenFEVE(Context context) {
		TableRow fila = new TableRow(context);
		fila.setPadding(2, 2, 2, 2);
		fila.addView(getEtiquetaTabla(context, "Estación", Color.parseColor(COLOR_CABECERA), 13, 5, 5, 0, 5, 0, 0));
		TextView Etiqueta;
		Etiqueta = getEtiquetaTabla(context, "Llegada", Color.parseColor(COLOR_CABECERA), 13, 0, 5, 0, 5, 0,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		Etiqueta.setPadding(3, 0, 3, 0);
		fila.addView(Etiqueta);
		Etiqueta = getEtiquetaTabla(context, "Parada", Color.parseColor(COLOR_CABECERA), 13, 0, 5, 0, 5, 0,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		Etiqueta.setPadding(3, 0, 3, 0);
		fila.addView(Etiqueta);
		Etiqueta = getEtiquetaTabla(context, "Salida", Color.parseColor(COLOR_CABECERA), 13, 0, 5, 0, 5, 0,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		Etiqueta.setPadding(3, 0, 3, 0);
		fila.addView(Etiqueta);

		return fila;
	}

	public static TableRow getCabeceraItinerario(Context context) {
		TableRow fila = new TableRow(context);
		fila.addView(getEtiquetaTabla(context, "Parada", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 5, 5, 0, 5,
				0, 0));
		fila.addView(getEtiquetaTabla(context, "Llegada", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 0, 5, 5, 10,
				0, 0));
		fila.addView(getEtiquetaTabla(context, "Salida", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 0, 5, 5, 10,
				0, 0));
		return fila;
	}

	/**
	 * Only types 1 and 3 add the departure-times column. This matches getFilaItinerarioCercanias,
	 * which adds hour cells only when TipoMostrar is 1 or 3.
	 */
	public static TableRow getCabeceraItinerarioCercanias(Context context, int TipoAutobus) {
		TableRow fila = new TableRow(context);
		fila.addView(getEtiquetaTabla(context, "Parada", Color.parseColor("#FFFFFF"), TEXTO_NORMAL, 5, 5, 0, 5,
				0, 0));
		if (TipoAutobus == 1 || TipoAutobus == 3) {
			fila.addView(getEtiquetaTabla(context, "Horas de Salida", Color.parseColor("#FFFFFF"), TEXTO_NORMAL, 0, 5,
					10, 5, 0, 0));
		}
		return fila;
	}

	/**
	 * Builds the title row of the live-position view. It holds a 30-pixel spacer, a 35-by-35
	 * CabeceraItinerario drawn with the given colour and type, a bold label with the name and
	 * today's date, and a second spacer.
	 */
	public static TableRow getCabeceraPosicionItinerarioCercanias(Context context, String Nombre, String color, int TipoMostrar) {

		TableRow.LayoutParams lps;
		TextView et;
		TableRow fila = new TableRow(context);
		lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 30);
		et = new TextView(context);
		fila.addView(et);
		et.setLayoutParams(lps);

		Calendar cal = Calendar.getInstance();
		int yy = cal.get(Calendar.YEAR);
		// Calendar months start at 0, so 1 is added to print the usual month number.
		int MM = cal.get(Calendar.MONTH) + 1;
		int dd = cal.get(Calendar.DAY_OF_MONTH);

		lps = new TableRow.LayoutParams(35, 35);
		lps.setMargins(2, 0, 4, 0);

		CabeceraItinerario cabecera = new CabeceraItinerario(context);
		cabecera.setColor(color);
		cabecera.setTipo(TipoMostrar);

		fila.addView(cabecera);
		cabecera.setLayoutParams(lps);

		TextView etiquetaFecha;

		lps = new TableRow.LayoutParams(-1, -2);
		// Line breaks are removed from the name so that it stays on one line, and the date always
		// sits on the second line. The format pads the day and month to two digits, so day 5
		// prints "05".
		Nombre = Nombre.replace("\n", "");
		etiquetaFecha = getEtiquetaTabla(context, Nombre + " \n" + String.format("%02d/%02d/%04d", dd, MM, yy), -16777216,
				14, 2, 0, 0, 0, 0, 0);
		etiquetaFecha.setTypeface(null, Typeface.BOLD);
		etiquetaFecha.setTextSize(14);
		etiquetaFecha.setSingleLine(false);
		lps.setMargins(2, 1, 2, 1);
		// The fixed id lets the owning screen find this label later with findViewById.
		etiquetaFecha.setId(2000);
		fila.addView(etiquetaFecha);
		etiquetaFecha.setLayoutParams(lps);

		lps = new TableRow.LayoutParams(-1, 30);
		et = new TextView(context);
		fila.addView(et);
		et.setLayoutParams(lps);

		return fila;

	}

	/**
	 * Four columns, matching getFilaAviones. esOrigen decides whether the third column is labelled
	 * as the destination or as the origin of the flight.
	 */
	public static TableRow getCabeceraAviones(Context context, boolean esOrigen) {
		TableRow fila = new TableRow(context);
		fila.addView(getEtiquetaTabla(context, "Vuelo", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 5, 5, 0, 5,
				0, Gravity.CENTER));
		TextView hora = getEtiquetaTabla(context, "Hora Programada (Estimada)", Color.parseColor(COLOR_CABECERA),
				TEXTO_NORMAL, 0, 5, 0, 5, 0, Gravity.CENTER);
		// The 80-pixel width makes the long "scheduled (estimated)" title wrap over several lines
		// instead of widening the column.
		hora.setWidth(80);
		hora.setGravity(Gravity.CENTER);
		fila.addView(hora);
		fila.addView(getEtiquetaTabla(context, esOrigen ? "Destino" : "Origen", Color.parseColor(COLOR_CABECERA),
				TEXTO_NORMAL, 0, 5, 0, 5, 0, Gravity.CENTER));
		fila.addView(getEtiquetaTabla(context, "Estado", Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 0, 5, 0, 5,
				0, Gravity.CENTER));
		return fila;
	}

	/**
	 * A three-column row with the station, departure and arrival. The station label is given the
	 * same MATCH_PARENT params object as the row, and the two times share a second object that is
	 * 50 pixels wide.
	 */
	public static TableRow getFilaItinerario(Context context, String estacion, String salida, String llegada) {
		TableRow fila = new TableRow(context);
		fila.setBackgroundResource(R.drawable.fondo_fila_resultados);
		fila.setGravity(Gravity.CENTER_VERTICAL);

		TableRow.LayoutParams lps = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		fila.setLayoutParams(lps);

		try {
			// Estacion
			TextView est = getEtiquetaTabla(context, estacion, Color.BLACK, TEXTO_NORMAL, 5, 0, 0, 0, 0, 0);
			est.setPadding(3, 0, 0, 0);
			fila.addView(est);
			est.setLayoutParams(lps);

			// Salida y llegada
			lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			lps.width = 50;

			TextView sal = getEtiquetaTabla(context, salida, Color.BLACK, TEXTO_NORMAL, 0, 0, 5, 0, 0, Gravity.RIGHT);
			sal.setLayoutParams(lps);
			fila.addView(sal);

			TextView lleg = getEtiquetaTabla(context, llegada, Color.BLACK, TEXTO_NORMAL, 0, 0, 2, 0, 0, Gravity.RIGHT);
			lleg.setLayoutParams(lps);
			fila.addView(lleg);

		} catch (Exception e) {
			// If a view call throws, the row keeps any cells already added and appends an error
			// label spanning three columns.
			Log.e("Maquetacion", "Error en getFilaItineario: " + e.getMessage());
			TextView est = getEtiquetaTabla(context, "Error al obtener estación", Color.BLACK, TEXTO_NORMAL, 0, 0, 0,
					0, 3, 0);
			fila.addView(est);
		}
		return fila;
	}

	/**
	 * Builds one stop row of a bus timetable that is paged horizontally. numeroAntiguo is the
	 * index of the first departure shown, numHorasMostrar is the number of hour columns, and
	 * cuantasHoras is the total number of hours expected. Each hour column adds a time cell
	 * followed by a 1-pixel separator, so every row has the same column count as its neighbours.
	 */
	public static TableRow getFilaItinerarioCercanias(Context context, Parada datosParada, int numeroAntiguo,
			int numeroNuevo, int TipoMostrar, int numHorasMostrar, int cuantasHoras) {

		String colorFondo;
		// The parity of numeroNuevo picks the stripe colour: even numbers get light grey and odd
		// numbers get white.
		colorFondo = numeroNuevo % 2 == 0 ? "#eeeeee" : "#FFFFFF";

		TableRow fila = new TableRow(context);
		fila.setBackgroundColor(Color.parseColor(colorFondo));
		fila.setGravity(Gravity.CENTER_VERTICAL);

		TableRow.LayoutParams lps;
		lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		lps.setMargins(2, 2, 5, 2);

		fila.setLayoutParams(lps);

		try {

			// Estacion

			LinearLayout panelEstaciones = new LinearLayout(context);
			panelEstaciones.setOrientation(LinearLayout.VERTICAL);
			// The trailing spaces keep the name and the town in brackets from touching the first
			// hour column.
			String nombre = datosParada.nombre + " ";

			panelEstaciones.addView(getEtiquetaTabla(context, nombre, Color.BLACK, TEXTO_NORMAL, 5, 0, 0, 0, 0,
					Gravity.LEFT));
			panelEstaciones.addView(getEtiquetaTabla(context, "(" + datosParada.poblacion + ") ", Color.BLACK,
					13, 5, 0, 0, 0, 0, Gravity.LEFT));

			fila.addView(panelEstaciones);

			// Salida y llegada

			if (TipoMostrar == 1 || TipoMostrar == 3) {
				for (int i = 0; i < numHorasMostrar; i++) {

					// Each column i shows the hour at numeroAntiguo + i. For example, with
					// numeroAntiguo 8 and four columns, hours 8 to 11 are shown, and any column
					// past the end of listaHoras gets an empty cell.
					if (numeroAntiguo + i < datosParada.listaHoras.size()) {
						try {
							// The six characters from index 10 to 15 of horaSalida are shown. If
							// the string is shorter or null, an exception sends this column to the
							// empty-cell branch below instead of aborting the row.
							TextView sal = getEtiquetaTabla(context, datosParada.listaHoras.get(numeroAntiguo + i).
									horaSalida.substring(10, 16), Color.BLACK, TEXTO_NORMAL, 0, 0, 5, 0, 0, Gravity.RIGHT);
							sal.setTypeface(null, Typeface.BOLD);
							lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
							// The width is 50 dp, converted to pixels for the screen density, so
							// cells line up on every device.
							lps.width = (int) Utilidades.convertDpToPixel(50, context);
							sal.setPadding(3, 0, 3, 0);
							// Ids 5000 + i let the owning screen find the cell of each column;
							// every branch uses the same id scheme.
							sal.setId(5000 + i);
							sal.setGravity(Gravity.CENTER);
							sal.setLayoutParams(lps);
							fila.addView(sal);

							// separacion
							View ver = new View(context);
							ver.setBackgroundColor(Color.parseColor("#BBBBBB"));
							TableRow.LayoutParams vlps = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
							// The separator after the last visible column, or after the final hour
							// when the list holds all cuantasHoras, gets a 7-pixel right margin.
							// For example, with numHorasMostrar 4, numeroAntiguo 8 and ten hours,
							// i = 1 points at index 9, the last one, so it qualifies.
							boolean esUltimo = i == numHorasMostrar - 1;
							esUltimo |= (numeroAntiguo + i == datosParada.listaHoras.size() - 1 && datosParada.listaHoras.size() == cuantasHoras);
							if (esUltimo)
								vlps.setMargins(0, 0, 7, 0);
							else
								vlps.setMargins(0, 0, 0, 0);

							fila.addView(ver);
							ver.setLayoutParams(vlps);
						} catch (Exception ex) {
							// Hora no valida: celda vacia
							TextView sal = getEtiquetaTabla(context, "", Color.BLACK, TEXTO_NORMAL, 0, 0, 5, 0, 0, Gravity.RIGHT);
							sal.setTypeface(null, Typeface.BOLD);
							lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
							// Cells with an unreadable hour are 44 dp wide instead of 50 dp, so a
							// row with such a cell can be slightly narrower.
							lps.width = (int) Utilidades.convertDpToPixel(44, context);
							sal.setPadding(3, 0, 3, 0);
							sal.setId(5000 + i);
							sal.setGravity(Gravity.CENTER);
							fila.addView(sal);
							sal.setLayoutParams(lps);
							// separacion
							View ver = new View(context);
							ver.setBackgroundColor(Color.parseColor("#BBBBBB"));
							TableRow.LayoutParams vlps = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
							boolean esUltimo = i == numHorasMostrar - 1;
							esUltimo |= (numeroAntiguo + i == datosParada.listaHoras.size() - 1 && datosParada.listaHoras.size() == cuantasHoras);
							if (esUltimo)
								vlps.setMargins(0, 0, 7, 0);
							else
								vlps.setMargins(0, 0, 0, 0);

							fila.addView(ver);
							ver.setLayoutParams(vlps);
						}
					} else {

						// This padding cell and separator keep the column count equal to
						// numHorasMostrar even when the list runs out of hours.
						TextView sal = getEtiquetaTabla(context, "", Color.BLACK, TEXTO_NORMAL, 0, 0, 5, 0, 0, Gravity.RIGHT);
						sal.setTypeface(null, Typeface.BOLD);
						lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
						lps.width = (int) Utilidades.convertDpToPixel(44, context);
						sal.setPadding(3, 0, 3, 0);
						sal.setId(5000 + i);
						sal.setGravity(Gravity.CENTER);

						fila.addView(sal);
						sal.setLayoutParams(lps);
						// separacion
						View ver = new View(context);
						TableRow.LayoutParams vlps = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
						boolean esUltimo = i == numHorasMostrar - 1;
						esUltimo |= (numeroAntiguo + i == datosParada.listaHoras.size() - 1 && datosParada.listaHoras.size() == cuantasHoras);
						if (esUltimo)
							vlps.setMargins(0, 0, 7, 0);
						else
							vlps.setMargins(0, 0, 0, 0);

						fila.addView(ver);
						ver.setLayoutParams(vlps);
					}
				}
			}
		} catch (Exception e) {
			Log.e("Maquetacion", "Error en getFilaItineario: " + e.getMessage());
			TextView est = getEtiquetaTabla(context, "Error al obtener estación", Color.BLACK, TEXTO_NORMAL, 0, 0, 0,
					0, 3, 0);
			fila.addView(est);
		}
		return fila;
	}

	/**
	 * A row holding only the station name of the stop. The name label uses the row's own
	 * WRAP_CONTENT params object. numeroAntiguo and numeroNuevo are accepted but not read.
	 */
	public static TableRow getFilaNombreItinerarioCercanias(Context context, ParadaItinerarioCantabria datosParada, int numeroAntiguo,
			int numeroNuevo) {
		TableRow fila = new TableRow(context);
		fila.setBackgroundResource(R.drawable.fondo_fila_resultados);
		fila.setGravity(Gravity.CENTER_VERTICAL);

		TableRow.LayoutParams lps = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		fila.setLayoutParams(lps);

		try {
			// Estacion
			TextView est = getEtiquetaTabla(context, datosParada.NombreEstacion, Color.BLACK, TEXTO_NORMAL, 5, 0, 0, 0, 0, 3);
			fila.addView(est);
			est.setLayoutParams(lps);
		} catch (Exception e) {
			Log.e("Maquetacion", "Error en getFilaNombreItineario: " + e.getMessage());
			TextView est = getEtiquetaTabla(context, "Error al obtener estación", Color.BLACK, TEXTO_NORMAL, 0, 0, 0,
					0, 3, 0);
			fila.addView(est);
		}
		return fila;
	}

	/**
	 * Adds one label per entry of datosParada.horas, in array order. If the array or an entry is
	 * null, the labels already added stay and an empty spanning label is appended.
	 */
	public static TableRow getFilaHorasItinerarioCercanias(Context context, ParadaItinerarioCantabria datosParada, int numeroAntiguo,
			int numeroNuevo) {

		TableRow fila = new TableRow(context);
		fila.setBackgroundResource(R.drawable.fondo_fila_resultados);
		fila.setGravity(Gravity.CENTER_VERTICAL);

		TableRow.LayoutParams lps = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		fila.setLayoutParams(lps);

		try {

			// Estacion
			for (int i = 0; i < datosParada.horas.length; i++) {
				TextView est = getEtiquetaTabla(context, datosParada.horas[i].HoraSalida,
						Color.BLACK, TEXTO_NORMAL, 2, 0, 0, 0, 0, 3);

				fila.addView(est);
			}
		} catch (Exception e) {
			Log.e("Maquetacion", "Error en getFilaHorasItineario: " + e.getMessage());
			TextView est = getEtiquetaTabla(context, "", Color.BLACK, TEXTO_NORMAL, 0, 0, 0,
					0, 3, 0);
			fila.addView(est);
		}
		return fila;
	}

	/**
	 * Builds one stop row of the live-position itinerary. From left to right it holds a 1-pixel
	 * spacer, a NodoItinerario for the node type, a button with the stop name, a 32-by-32 button
	 * and a closing spacer. Tapping the name runs a bus-position lookup for this stop and shows
	 * the result in a popup.
	 */
	public static TableRow getFilaPosicionItinerarioCercanias(
			final Context context, final ParadaItinerarioCantabria datosParada,
			final ItinerarioCercaniasCantabria itinerario,
			NodoItinerario.TipoNodo tipo, final boolean itinerarioVuelta,
			final int TipoMostrar, final String color) {

		final TableRow fila = new TableRow(context);
		fila.setGravity(Gravity.CENTER_VERTICAL);

		TableRow.LayoutParams lps = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		fila.setLayoutParams(lps);

		try {
			// ..................................
			// Linea de entrada itinerario
			// ..................................
			View linea = new View(context);
			// The 37-pixel height matches the node and the spacer at the end, so the row keeps a
			// fixed height.
			lps = new TableRow.LayoutParams(1, 37);
			fila.addView(linea);
			linea.setLayoutParams(lps);

			// ..................................
			// Nodo
			// ..................................
			lps = new TableRow.LayoutParams(35, 37);

			NodoItinerario nodo = new NodoItinerario(context);
			nodo.setColor(color);
			nodo.setTipo(tipo);

			fila.addView(nodo);
			nodo.setLayoutParams(lps);

			// ..................................
			// Estacion
			// ..................................
			lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 32);

			// A button is used for the name so the whole name area is tappable; its click listener
			// is attached further down.
			Button est = new Button(context);
			est.setText(datosParada.NombreEstacion);
			est.setTextSize(11);
			est.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			est.setTextColor(Color.BLACK);
			est.setBackgroundResource(R.drawable.boton);
			lps.setMargins(2, 0, 3, 0);
			est.setPadding(5, 0, 5, 0);
			fila.addView(est);
			est.setLayoutParams(lps);

			// ..................................
			// Boton de Horario
			// ..................................
			lps = new TableRow.LayoutParams(32, 32);

			Button boton = new Button(context);
			// No listener is set on this button here. The tag lets the owning screen find it with
			// findViewWithTag and give it an action.
			boton.setTag("BotonListado");
			boton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			fila.addView(boton);
			boton.setLayoutParams(lps);

			// ..................................
			// Linea de salida itinerario
			// ..................................
			View linea2 = new View(context);
			fila.addView(linea2);
			linea2.setLayoutParams(new TableRow.LayoutParams(1, 37));

			// Each row gets its own listener instance, so the cancel flag, the running search, the
			// loading dialog and the last result belong to that stop only.
			est.setOnClickListener(new View.OnClickListener() {
				private boolean cancel;
				private Runnable cargarPosiciones;
				private AutobusCercanias[] resultado = null;
				Dialog MensajeCarga = null;
				// Instantiates the Handler on the main thread.
				private final Handler mHandler = new Handler(Looper.getMainLooper());
				// Returns true for every key, so the loading dialog consumes all keys. Back
				// cancels the search instead of only closing the dialog.
				private final DialogInterface.OnKeyListener teclaPulsada = new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							Cancel();
						}
						return true;
					}
				};

				// Runs on the main looper after a lookup. It closes the loading dialog, saves the
				// search through Datos when possible, and opens a popup built by
				// getPosicionesAutobus. A null result shows the "no data" text.
				private void mostrar_Posicion() {
					if (MensajeCarga != null)
						MensajeCarga.dismiss();

					try {
						// Type 3 saves the search with flag 1 whatever the result. Any failure,
						// including a missing selected line, is only logged.
						if (TipoMostrar == 3)
							Datos.insertarBusquedaCercanias(Integer.toString(Datos.LineaCercaniasSeleccionada.Linea),
									Datos.LineaCercaniasSeleccionada.Nombre, "",
									Integer.toString(Datos.LineaCercaniasSeleccionada.TrayectoIda), Integer.toString(
											Datos.LineaCercaniasSeleccionada.Operador), datosParada.IDParada,
									datosParada.NombreEstacion, 1, 0);
					} catch (Exception ex) {
						Log.e("mostrarPosicion", "Error insertar favoritos: " + ex.getMessage());
					}

					if (resultado == null) {
						VistaPopup.Builder builder = new VistaPopup.Builder(context);
						builder.setVista(getPosicionesAutobus(context, itinerario.Nombre, datosParada.NombreEstacion, null, true))
								.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						Dialog dialogoMensaje = builder.create();
						dialogoMensaje.show();
						// Cancel closes the loading dialog again and sets the cancel flag.
						Cancel();
					} else {
						try {
							// A non-null result is saved with flag 0, and only when a line has
							// been selected in Datos.
							if (Datos.LineaCercaniasSeleccionada != null)
								Datos.insertarBusquedaCercanias(Integer.toString(Datos.LineaCercaniasSeleccionada.Linea),
										Datos.LineaCercaniasSeleccionada.Nombre, "",
										Integer.toString(Datos.LineaCercaniasSeleccionada.TrayectoIda), Integer.toString(
												Datos.LineaCercaniasSeleccionada.Operador), datosParada.IDParada,
										datosParada.NombreEstacion, 0, 0);
						} catch (Exception ex) {
							Log.e("mostrarPosicion", "Error insertar favoritos: " + ex.getMessage());
						}

						// Sorting by MinutosParada in ascending order lists the nearest bus first.
						// For example, values 12, 3 and 7 are shown as 3, 7 and 12. Entries marked
						// -1 sort to the front, and getPosicionesAutobus skips them.
						Arrays.sort(resultado, new Comparator<AutobusCercanias>() {

							@Override
							public int compare(AutobusCercanias lhs, AutobusCercanias rhs) {
								if (lhs.MinutosParada < rhs.MinutosParada)
									return -1;
								else if (lhs.MinutosParada > rhs.MinutosParada)
									return 1;
								return 0;
							}
						});

						VistaPopup.Builder builder = new VistaPopup.Builder(context);
						builder.setVista(getPosicionesAutobus(context, itinerario.Nombre, datosParada.NombreEstacion, resultado, true))
								.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						Dialog dialogoMensaje = builder.create();
						dialogoMensaje.show();
					}
				}

				// Clears the cancel flag and starts a new worker thread for the lookup. Because
				// cargarPosiciones is replaced on every call, only the newest search can deliver
				// its result, even if an older thread finishes later.
				private void BuscarPosicion() {
					cancel = false;
					cargarPosiciones = new Runnable() {
						@Override
						public void run() {
							final Runnable propia = this;
							final AutobusCercanias[] result = Datos.getPosicionAutobuses(itinerario, datosParada.IDParada, itinerarioVuelta);
							// The flag and the current search are checked on the main looper, so
							// a cancelled or superseded search neither writes resultado nor
							// shows its result.
							// mostrar_Posicion dismisses and shows dialogs, so it is posted to
							// the main looper. This runnable itself runs on the worker thread
							// started in BuscarPosicion.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (!cancel && cargarPosiciones == propia) {
										resultado = result;
										mostrar_Posicion();
									}
								}

							});
						} // end of run()
					};
					// The thread is named "cargarPosicion" and is not kept or joined. Cancelling
					// only stops its result from being used; the Datos call still runs to the end.
					Thread thread = new Thread(null, cargarPosiciones,
							"cargarPosicion");
					thread.start();
				}

				// Can be called more than once, for example from both the button and the back key.
				// Dismissing twice and setting the flag twice do no harm.
				public void Cancel() {
					if (MensajeCarga != null)
						MensajeCarga.dismiss();
					cancel = true;
				}

				// The order of steps is: inflate the loading layout, build the dialog with a
				// cancel button, set the message, show it, and start the search. The result is
				// posted to the main looper, so it cannot arrive before this method returns and
				// the dialog is showing.
				@Override
				public void onClick(View arg0) {
					LayoutInflater li = (LayoutInflater) context
							.getApplicationContext().getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					View layout = li.inflate(R.layout.mensaje_carga, null,
							false);
					VistaPopup.Builder builder = new VistaPopup.Builder(context);
					builder.setVista(layout)
							.setPositiveButton("Cancelar",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											Cancel();
										}
									});
					// A new dialog replaces the previous one on each tap, and Cancel and
					// mostrar_Posicion act only on the most recent one.
					MensajeCarga = builder.create();

					MensajeCarga.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
						}
					});

					// The message view is looked up on the dialog that was built from the
					// mensaje_carga layout.
					TextView mensaje = (TextView) MensajeCarga
							.findViewById(R.id.mensajeCarga);
					mensaje.setText("Localizando autobuses ...");
					MensajeCarga.setOnKeyListener(teclaPulsada);
					MensajeCarga.show();
					BuscarPosicion();
				}
			});
		} catch (Exception e) {
			Log.e("Maquetacion", "Error en getFilaPosicionItineario: " + e.getMessage());
			TextView est = getEtiquetaTabla(context, "Error al obtener estación", Color.BLACK, TEXTO_NORMAL, 0, 0, 0,
					0, 3, 0);
			fila.addView(est);
		}
		return fila;
	}


	/**
	 * Four plain cells in the order of getCabeceraResultadosRENFE. The line text is set twice,
	 * once by getEtiquetaTabla and again here, which leaves the same result.
	 */
	public static TableRow getFilaRENFE(Context context, String linea, String horasalida, String horallegada,
			String duracion) {
		TableRow fila = new TableRow(context);
		fila.setBackgroundResource(R.drawable.fondo_fila_resultados);
		fila.setGravity(Gravity.CENTER_VERTICAL);

		TableRow.LayoutParams lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		fila.setLayoutParams(lps);

		TextView etiLinea = getEtiquetaTabla(context, linea, Color.BLACK, TEXTO_NORMAL, 5, 0, 0, 0, 0, 0);
		etiLinea.setText(linea);
		fila.addView(etiLinea);

		TextView etiSalida = getEtiquetaTabla(context, horasalida, Color.BLACK, TEXTO_NORMAL, 0, 0, 0, 0, 0, 0);
		etiSalida.setGravity(Gravity.CENTER);
		fila.addView(etiSalida);

		TextView etiLlegada = getEtiquetaTabla(context, horallegada, Color.BLACK, TEXTO_NORMAL, 0, 0, 0, 0, 0, 0);
		etiLlegada.setGravity(Gravity.CENTER);
		fila.addView(etiLlegada);

		TextView etiDuracion = getEtiquetaTabla(context, duracion, Color.BLACK, TEXTO_NORMAL, 0, 0, 0, 0, 0, 0);
		etiDuracion.setGravity(Gravity.CENTER);
		fila.addView(etiDuracion);

		return fila;
	}

	/**
	 * The flight number is in the first cell. The second cell is a RelativeLayout that stacks the
	 * scheduled time above the estimated time in brackets, followed by the destination and the
	 * status cells.
	 */
	public static TableRow getFilaAviones(Context context, String Vuelo, String Origen, String Hora, String Destino,
			String Estimada, String Estado) {
		TableRow fila = new TableRow(context);
		fila.setBackgroundResource(R.drawable.fondo_fila_resultados);
		fila.setGravity(Gravity.CENTER_VERTICAL);

		TableRow.LayoutParams lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		fila.setLayoutParams(lps);

		TextView etiquetaValor = getEtiquetaTabla(context, Vuelo, Color.BLACK, TEXTO_NORMAL, 5, 0, 5, 0, 0, 0);
		fila.addView(etiquetaValor);

		RelativeLayout relO;
		relO = new RelativeLayout(context);
		fila.addView(relO);
		etiquetaValor = getEtiquetaTabla(context, Hora, Color.BLACK, TEXTO_NORMAL, 0, 0, 0, 0, 0, Gravity.CENTER);
		// The id 999 is local to the RelativeLayout and is the target of the BELOW rule for the
		// estimated time.
		etiquetaValor.setId(999);
		etiquetaValor.setGravity(Gravity.CENTER_HORIZONTAL);
		relO.addView(etiquetaValor);
		etiquetaValor = getEtiquetaTabla(context, "(" + Estimada + ")", Color.BLACK, TEXTO_NORMAL, 0, 0, 0, 0, 0, Gravity.CENTER);
		RelativeLayout.LayoutParams lpsr = new RelativeLayout.LayoutParams(-1, -2);
		lpsr.addRule(RelativeLayout.BELOW, 999);
		lpsr.setMargins(2, 0, 4, 0);
		etiquetaValor.setLayoutParams(lpsr);
		etiquetaValor.setGravity(Gravity.CENTER_HORIZONTAL);
		relO.addView(etiquetaValor);

		etiquetaValor = getEtiquetaTabla(context, Destino, Color.BLACK, TEXTO_NORMAL, 0, 0, 0, 0, 0, 0);
		fila.addView(etiquetaValor);

		etiquetaValor = getEtiquetaTabla(context, Estado, Color.BLACK, TEXTO_NORMAL, 0, 0, 0, 0, 0, 0);
		fila.addView(etiquetaValor);
		return fila;
	}

	/**
	 * A four-cell row of a FEVE train's stop list. i_tipo must be a whole number, because
	 * Integer.parseInt throws NumberFormatException on anything else, and nothing here catches it.
	 * The row and the labels share one LayoutParams object, so the final values of 40 pixels wide
	 * and left margin 0 apply to every cell.
	 */
	public static TableRow getFilaParadasTrenFEVE(Context context, String i_est, String i_hllegada, String i_hparada,
			String i_hsalida, String i_tipo, boolean primerelemento) {
		TableRow fila = new TableRow(context);
		fila.setBackgroundResource(R.drawable.fondo_fila_resultados);
		TableRow.LayoutParams lps = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, 20);
		lps.leftMargin = 2;
		lps.rightMargin = 2;
		lps.bottomMargin = 2;
		fila.setLayoutParams(lps);
		TextView etiqueta;
		int tipo = Integer.parseInt(i_tipo);
		// Stop types 10 to 19 get the "(B)" prefix. For example, type 13 gets the prefix and type
		// 3 does not.
		if (tipo >= 10 && tipo < 20)
			etiqueta = getEtiquetaTabla(context, TEXTO_AVISO_BUS + i_est, Color.BLACK, TEXTO_NORMAL, 5, 0, 0, 0, 0, 0);
		else
			etiqueta = getEtiquetaTabla(context, i_est, Color.BLACK, TEXTO_NORMAL, 5, 0, 0, 0, 0, 0);
		lps.leftMargin = 2;
		etiqueta.setLayoutParams(lps);
		etiqueta.setPadding(2, 2, 0, 2);
		fila.addView(etiqueta);
		lps.width = 40;
		etiqueta = getEtiquetaTabla(context, i_hllegada, Color.BLACK, TEXTO_NORMAL, 0, 0, 0, 0, 0, 5);
		lps.leftMargin = 0;
		etiqueta.setLayoutParams(lps);
		fila.addView(etiqueta);
		// The first stop always shows an empty stop cell. Otherwise, a type ending in 3 (3, 13,
		// 23) shows a hollow circle, a stop time of exactly "0" shows a filled circle, and any
		// other value is shown as it is.
		if (primerelemento) {
			etiqueta = getEtiquetaTabla(context, "", Color.BLACK, TEXTO_NORMAL, 0, 0, 0, 0, 0, 5);
			etiqueta.setLayoutParams(lps);
			etiqueta.setGravity(Gravity.CENTER);
		} else {
			if ((tipo % 10) == 3) {
				etiqueta = getEtiquetaTabla(context, "○", Color.BLACK, TEXTO_PEQ, 0, 0, 0, 0, 0, 5);
				etiqueta.setLayoutParams(lps);
				etiqueta.setGravity(Gravity.CENTER);
				etiqueta.setTypeface(null, Typeface.BOLD);
			} else if (i_hparada.compareTo("0") == 0) {
				etiqueta = getEtiquetaTabla(context, "●", Color.BLACK, TEXTO_PEQ, 0, 0, 0, 0, 0, 5);
				etiqueta.setLayoutParams(lps);
				etiqueta.setGravity(Gravity.CENTER);
				etiqueta.setTypeface(null, Typeface.BOLD);
			} else {
				etiqueta = getEtiquetaTabla(context, i_hparada, Color.BLACK, TEXTO_NORMAL, 0, 0, 0, 0, 0, 5);
				etiqueta.setLayoutParams(lps);
				etiqueta.setGravity(Gravity.CENTER);
			}
		}
		fila.addView(etiqueta);
		etiqueta = getEtiquetaTabla(context, i_hsalida, Color.BLACK, TEXTO_NORMAL, 0, 0, 0, 0, 0, Gravity.CENTER);
		etiqueta.setLayoutParams(lps);
		etiqueta.setPadding(0, 2, 2, 2);
		etiqueta.setGravity(Gravity.CENTER);
		fila.addView(etiqueta);
		return fila;
	}

	/**
	 * A bus result row. It holds the company, bold departure and arrival times, running dates, the
	 * price with a euro sign, and a button labelled with osalida that opens the itinerary.
	 */
	public static TableRow getFilaAutobus(Context context, String itinerario, String Empresa, String HoraSalida, String HoraLlegada,
			String Circulacion, String Precio, String osalida) {

		// Copied into final locals so the anonymous click listener can capture them.
		final String IT = itinerario;
		final String HS = HoraSalida;
		final Context c = context;
		TableRow fila = new TableRow(context);
		fila.setBackgroundResource(R.drawable.fondo_fila_resultados);
		fila.setGravity(Gravity.CENTER_VERTICAL);
		// Asignamos los parámetros para el layout de la fila
		TableRow.LayoutParams lps = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		fila.setLayoutParams(lps);

		TextView etiquetaValor = getEtiquetaTabla(context, Empresa, Color.BLACK,
				Maquetacion.TEXTO_NORMAL, 5, 0, 5, 0, 0, 0);
		fila.addView(etiquetaValor);

		TextView Etiqueta = getEtiquetaTabla(context, HoraSalida, Color.BLACK,
				Maquetacion.TEXTO_NORMAL, 0, 0, 5, 0, 0,
				Gravity.CENTER);
		Etiqueta.setTypeface(null, Typeface.BOLD);
		fila.addView(Etiqueta);

		Etiqueta = getEtiquetaTabla(context, HoraLlegada, Color.BLACK,
				Maquetacion.TEXTO_NORMAL, 0, 0, 5, 0, 0,
				Gravity.CENTER);
		Etiqueta.setTypeface(null, Typeface.BOLD);
		fila.addView(Etiqueta);

		// Fechas de Circulacion
		etiquetaValor = getEtiquetaTabla(context, Circulacion, Color.BLACK, TEXTO_NORMAL, 0, 0, 5, 0, 0, 0);
		fila.addView(etiquetaValor);

		// Precio
		etiquetaValor = getEtiquetaTabla(context,
				Precio + " €", Color.BLACK, TEXTO_NORMAL, 0, 0, 5, 0, 0,
				Gravity.CENTER);
		fila.addView(etiquetaValor);

		// Boton del itinerario

		Button boton = new Button(context);
		boton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(c,
						MostrarItinerarioCantabria.class);
				// MostrarItinerarioCantabria receives the type "REG", the itinerary id and the
				// departure time as string extras.
				intent.putExtra("TipoItinerario", "REG");
				intent.putExtra("IDItinerario", IT);
				intent.putExtra("HoraSalida", HS);
				c.startActivity(intent);

			}
		});

		boton.setBackgroundResource(R.drawable.fondo_boton_opciones_busqueda);
		boton.setText(osalida);
		boton.setTextSize(12);
		boton.setTypeface(null, Typeface.BOLD);
		boton.setPadding(3, 0, 3, 0);
		lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		// The button has a fixed height of 36 pixels and 5-pixel top and bottom margins, so it
		// does not stretch to match the tallest cell in the row.
		lps.height = 36;
		lps.topMargin = 5;
		lps.bottomMargin = 5;
		boton.setLayoutParams(lps);
		fila.addView(boton);

		return fila;
	}

	/** Muestra las posiciones actuales del itinerario de cercanias seleccionado */
	public static View getPosicionesAutobus(Context context, String Nombre, String Parada, AutobusCercanias[] resultados, boolean MostrarBotonListado) {
		// Inflates the position popup, sets the stop name, and fills the table in one of three
		// ways. An empty or null array shows a "no data" message. A last entry of -1 shows a "no
		// data for this stop" message. Otherwise one row is added per entry whose MinutosParada is
		// not -1. The row shows the destination when Linea is non-empty, then the minutes.
		LayoutInflater li = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate(R.layout.mensaje_posiciones_autobuses, null, false);

		// Referencia al TableLayout
		TableLayout tabla1 = (TableLayout) layout.findViewById(R.id.tablaPosiciones);
		// Asignamos el nombre de la parada
		TextView etiqueta = (TextView) layout.findViewById(R.id.txtParada);
		etiqueta.setText(Parada);

		try {
			if (resultados == null || resultados.length == 0) {
				TextView msg = new TextView(context);
				TableRow fila;
				fila = new TableRow(context);
				fila.setGravity(Gravity.CENTER);

				TableRow.LayoutParams lps;
				msg.setTextColor(Color.BLACK);
				msg.setWidth(170);
				msg.setGravity(Gravity.CENTER);

				lps = new TableRow.LayoutParams(120, TableRow.LayoutParams.WRAP_CONTENT);
				lps.gravity = Gravity.CENTER | Gravity.CLIP_HORIZONTAL;

				if (MostrarBotonListado)
					msg.setText("En este momento no hay datos disponibles.\n\nPulse el botón de listado para ver los horarios del itinerario.");
				else
					msg.setText("En este momento no hay datos disponibles.");
				// Añadimos la columna
				fila.addView(msg);
				// Añadimos la fila a la tabla
				tabla1.addView(fila);
				// Stretching column 0 lets the single message cell take the full width of the
				// popup, so its centred text is centred in the popup.
				tabla1.setColumnStretchable(0, true);
				return layout;
			} else if (resultados != null && resultados[resultados.length - 1].MinutosParada == -1) {
				TextView msg = new TextView(context);
				TableRow fila;
				fila = new TableRow(context);
				fila.setGravity(Gravity.CENTER);

				TableRow.LayoutParams lps;
				msg.setTextColor(Color.BLACK);
				msg.setWidth(170);
				msg.setGravity(Gravity.CENTER);

				lps = new TableRow.LayoutParams(120, TableRow.LayoutParams.WRAP_CONTENT);
				lps.gravity = Gravity.CENTER | Gravity.CLIP_HORIZONTAL;

				if (MostrarBotonListado)
					msg.setText("En este momento no hay datos disponibles para esta parada.\n\nPulse el botón de listado para ver los horarios del itinerario.");
				else
					msg.setText("En este momento no hay datos disponibles para esta parada.");
				// Añadimos la columna
				fila.addView(msg);
				// Añadimos la fila a la tabla
				tabla1.addView(fila);
				tabla1.setColumnStretchable(0, true);
				// The callers sort results in ascending order first, so a last entry of -1 means
				// no entry has a larger value.
				return layout;

			} else {

				TextView msg;
				for (AutobusCercanias bus : resultados) {

					if (bus.MinutosParada == -1)
						continue;

					TableRow fila = new TableRow(context);
					fila.setGravity(Gravity.CENTER);
					TableRow.LayoutParams lps;

					if (bus.Linea != null && bus.Linea.length() > 0) {
						msg = new TextView(context);
						msg.setGravity(Gravity.CENTER);
						msg.setTextColor(Color.BLACK);
						lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
						lps.setMargins(0, 3, 4, 3);
						lps.gravity = Gravity.CENTER;
						msg.setText(bus.Destino);
						fila.addView(msg);
						msg.setGravity(Gravity.CENTER);
						msg.setLayoutParams(lps);
					}

					if (bus.MinutosParada != -1) {
						msg = new TextView(context);
						msg.setGravity(Gravity.CENTER);
						msg.setTextColor(Color.BLACK);
						msg.setTypeface(null, Typeface.BOLD);
						msg.setTextSize(Utilidades.convertDpToPixel(6, context));
						msg.setGravity(Gravity.CENTER);
						lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT);
						lps.setMargins(0, 3, 0, 3);
						lps.gravity = Gravity.CENTER;
						msg.setText(" " + bus.MinutosParada + " min.");
						fila.addView(msg);
						msg.setLayoutParams(lps);
					}// Minutos parada

					// Añadimos la fila a la tabla
					tabla1.addView(fila, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT));
				}
				return layout;
			}
		} catch (Exception ex) {
			// Any exception while filling the table replaces the contents with an error message,
			// so the popup still opens.
			Log.e("Maquetacion", "Error MostrarPosiciones:" + ex.getMessage());
			TextView msg = new TextView(context);
			TableRow fila;
			fila = new TableRow(context);
			msg.setTextColor(Color.BLACK);
			msg.setWidth(170);
			msg.setGravity(Gravity.CENTER);

			TableRow.LayoutParams lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			lps.gravity = Gravity.CENTER | Gravity.CLIP_HORIZONTAL;
			msg.setText("Se produjo un error al realizar la consulta"); // Error
			msg.setLayoutParams(lps);
			// Añadimos la columna
			fila.addView(msg);
			// Añadimos la fila a la tabla
			tabla1.addView(fila);
			tabla1.setColumnStretchable(0, true);
			return layout;
		}
	}

	/**
	 * A row for one town, with an icon slot and the name "Cercanías" plus the town name shown as a
	 * marquee. Tapping the row opens the line selection for that town with TipoAutobus 1, the town
	 * id and the town name.
	 */
	public static TableRow getFilaPoblacionCantabria(final Context context, Poblacion itinerario, int posicion) {
		final String IDPoblacion = itinerario.IDPoblacion;
		final String Nombre = itinerario.Nombre;
		final Context c = context;

		TableRow fila = new TableRow(context);
		fila.setGravity(Gravity.CENTER_VERTICAL);
		// The row is at least 35 pixels tall and uses the boton drawable, so the whole row looks
		// and acts as a button.
		fila.setMinimumHeight(35);
		fila.setBackgroundResource(R.drawable.boton);

		ImageView icono = new ImageView(context);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(45, 45);
		lp.setMargins(10, 3, 7, 3);
		fila.addView(icono);
		icono.setLayoutParams(lp);

		lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		lp.setMargins(3, 3, 10, 3);
		TextView txtNombre = new TextView(context);
		txtNombre.setText("Cercanías " + itinerario.Nombre);
		txtNombre.setTextColor(Color.BLACK);
		Button boton = new Button(context);
		boton.setText("Cercanías " + itinerario.Nombre);

		boton.setMinimumWidth(180);
		boton.setMinimumHeight(35);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.setMargins(2, 2, 10, 2);

		fila.setLayoutParams(lp);
		// Configuramos el padding
		fila.setPadding(3, 1, 2, 1);
		fila.addView(txtNombre);

		txtNombre.setFocusable(true);
		txtNombre.setFocusableInTouchMode(true);
		// The marquee only scrolls while the view is focused or selected, so the label is made
		// focusable and limited to a single line. A repeat limit of -1 makes it scroll without
		// end.
		txtNombre.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtNombre.setSingleLine(true);
		txtNombre.setMarqueeRepeatLimit(-1);
		txtNombre.setFreezesText(true);
		txtNombre.setHorizontallyScrolling(true);
		txtNombre.setLayoutParams(lp);

		boton.setLayoutParams(lp);

		fila.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Poblacion Seleccionada
					Intent intent = new Intent(c, SeleccionLineasCercaniasCantabria.class);
					intent.putExtra("TipoAutobus", 1);
					intent.putExtra("IDPoblacion", IDPoblacion);
					intent.putExtra("NombrePoblacion", Nombre);
					c.startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
		return fila;
	}

	/**
	 * A row for one itinerary of a line. Tapping it opens the live-position screen with the type
	 * code, the itinerary id, the operator, the line and the colour passed as extras.
	 */
	public static TableRow getFilaItinerarioCantabria(final Context context, ItCercaniasCantabria itinerario, int TipoItinerario,
			String color) {
		final String CodigoIda = itinerario.idItinerario;
		final Context c = context;
		Log.e("", " Linea " + itinerario.Linea + " IDLinea " + itinerario.idItinerario);
		// Type 3 maps to "BUH", type 1 maps to "CER", and any other value sends an empty string.
		final String TipoIt = TipoItinerario == 3 ? "BUH" : TipoItinerario == 1 ? "CER" : "";
		TableRow.LayoutParams lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);

		Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		TableRow fila = new TableRow(context);
		fila.setGravity(Gravity.CENTER);
		fila.setMinimumHeight(45);

		// The row is at least 85% of the shorter screen side wide. For example, a 1080-by-1920
		// display gives min(1632, 918) = 918 pixels.
		int minDimension = (int) Math.min((display.getHeight() * 0.85), (display.getWidth() * 0.85));

		fila.setMinimumWidth(minDimension);
		fila.setBackgroundResource(R.drawable.boton);

		TextView txtNombre = new TextView(context);
		txtNombre.setText(itinerario.Nombre);
		txtNombre.setTextSize(14);
		txtNombre.setGravity(Gravity.LEFT);
		txtNombre.setTextColor(Color.BLACK);
		txtNombre.setSingleLine(false);
		Button boton = new Button(context);
		boton.setText(itinerario.Nombre);
		boton.setMinimumWidth(190);
		boton.setMinimumHeight(35);
		boton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lps.gravity = Gravity.CENTER_VERTICAL;
		lps.setMargins(2, 2, 2, 2);

		fila.setLayoutParams(lps);
		fila.addView(txtNombre);
		txtNombre.setLayoutParams(lps);

		fila.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(c, MostrarPosicionItinerarioCantabria.class);
					intent.putExtra("TipoItinerario", TipoIt);
					intent.putExtra("IDItinerario", CodigoIda);
					intent.putExtra("operador", itinerario.Operador);
					intent.putExtra("linea", itinerario.Linea);
					intent.putExtra("trayectoida", itinerario.Linea);
					intent.putExtra("Color", color);
					c.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return fila;
	}

	/**
	 * A row for one bus line, with a 38-by-38 CabeceraItinerario in the line's colour and the line
	 * name. Tapping it records the line as the current selection and opens its itineraries. Tipo
	 * is passed on as TipoAutobus to the next screen.
	 */
	public static TableRow getFilaLineaCantabria(final Context context, LineaCantabria itinerario, final int Tipo) {

		TableRow.LayoutParams lp = new TableRow.LayoutParams(38, 38);

		TableRow fila = new TableRow(context);
		fila.setGravity(Gravity.CENTER_VERTICAL);
		fila.setMinimumHeight(35);
		fila.setBackgroundResource(R.drawable.boton);

		CabeceraItinerario cabecera = new CabeceraItinerario(context);
		cabecera.setColor(itinerario.Color);
		cabecera.setTipo(Tipo);

		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.setMargins(5, 5, 5, 5);

		fila.setLayoutParams(lp);
		fila.setPadding(3, 1, 2, 1);
		fila.addView(cabecera);
		cabecera.setLayoutParams(lp);

		lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

		TextView txtNombre = new TextView(context);
		txtNombre.setText(itinerario.Nombre);
		txtNombre.setMinimumWidth(180);
		txtNombre.setMinimumHeight(35);
		txtNombre.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtNombre.setTextColor(Color.BLACK);
		Button boton = new Button(context);
		boton.setText(itinerario.Nombre);
		boton.setBackgroundResource(R.drawable.boton);
		boton.setMinimumWidth(180);
		boton.setMinimumHeight(35);
		boton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.setMargins(2, 2, 5, 2);

		fila.setLayoutParams(lp);
		// Configuramos el padding
		fila.setPadding(1, 1, 2, 1);
		fila.addView(txtNombre);
		boton.setLayoutParams(lp);
		txtNombre.setLayoutParams(lp);

		// Evento de pulsar en esta fila
		fila.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final LineaCantabria linea = itinerario;
				try {

					// Only IDLinea, Nombre and itinerarios are copied into the object stored as
					// the current selection; its other fields keep their initial values.
					LineaCantabria miLinea = new LineaCantabria();

					miLinea.IDLinea = linea.IDLinea;
					miLinea.Nombre = linea.Nombre;
					miLinea.itinerarios = linea.itinerarios;

					// This static field holds the selection shared between screens. The save calls
					// in the position popup of getFilaPosicionItinerarioCercanias read it.
					Datos.LineaCercaniasSeleccionada = miLinea;

					// Linea Seleccionada
					Intent intent = new Intent(context, SeleccionItinerariosCercaniasCantabria.class);
					// Operator, route numbers, type, id and colour come from the tapped line and
					// travel as Intent extras, separate from the shared selection.
					intent.putExtra("operador", linea.Operador);
					intent.putExtra("linea", linea.Linea);
					intent.putExtra("trayectoida", linea.TrayectoIda);
					intent.putExtra("trayectovuelta", linea.TrayectoVuelta);
					intent.putExtra("TipoAutobus", Tipo);
					intent.putExtra("IDRuta", linea.IDLinea);
					intent.putExtra("Color", linea.Color);
					context.startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
		return fila;
	}

	// Fila simple
	public static TableRow getFilaSimpleFEVE(Context context, String nombredestino, String paisdestino,
			String idtren, Date fecha, String duracion, boolean regional) {
		// A FEVE result card. Its top line holds the destination name, separator bars, a stops
		// button, a stretching gap and the country or city label. A rounded footer below shows the
		// formatted journey duration. The date and train id are kept for the stops screen.
		final Context c = context;
		String duracion2 = duracion;
		final String idtren2 = idtren;
		final Date fecha2 = fecha;

		// Regional cards use a 4-pixel side margin and all others use 40 pixels. The same value is
		// used as the name's left margin and, plus 1, as the right margin of the destination.
		int lateral = regional ? 4 : 40;

		final TableRow fila = new TableRow(context);
		fila.setBackgroundResource(R.drawable.fondo_fila_resultados2);
		fila.setGravity(Gravity.CENTER_VERTICAL);
		// Asignamos los parámetros para el layout de la fila
		TableRow.LayoutParams lps = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		lps.leftMargin = 5;
		lps.rightMargin = 5;
		lps.bottomMargin = 5;
		fila.setLayoutParams(lps);

		RelativeLayout tablaCompleta = new RelativeLayout(context);
		tablaCompleta.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		TableLayout tabla = new TableLayout(context);
		tablaCompleta.setPadding(1, 1, 1, 1);
		// The inner table gets id 1 so the footer can use a BELOW rule on it. Ids only need to be
		// unique within tablaCompleta.
		tabla.setId(1);
		tabla.setStretchAllColumns(false);
		// Column 4 is the MATCH_PARENT separator after the stops button. Stretching it pushes the
		// destination label to the right edge.
		tabla.setColumnStretchable(4, true);

		TableRow fila1 = new TableRow(context);
		fila1.setGravity(Gravity.CENTER_VERTICAL);
		fila1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

		// Primera celda
		TextView valor = getEtiquetaTabla(context, nombredestino, Color.BLACK, TEXTO_NORMAL, lateral, 0, 4, 0, 0, 0);
		valor.setTypeface(null, Typeface.BOLD);
		fila1.addView(valor);
		// Barra vertical
		fila1.addView(getLineaVerticalTabla(context));
		// Separacion
		fila1.addView(getLineaHorizontalTabla(context, 13));
		// Boton paradas

		ImageButton boton3 = new ImageButton(context);
		boton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stops screen receives the train id and the search date as extras, so it can
				// show the stops for that day.
				Intent i = new Intent(c, MostrarParadasFEVE.class);
				i.putExtra("IDTren", idtren2);
				i.putExtra("Fecha", fecha2);
				c.startActivity(i);
			}
		});

		lps = new TableRow.LayoutParams(30, 30);
		lps.topMargin = 5;
		lps.bottomMargin = 5;
		boton3.setLayoutParams(lps);
		boton3.setBackgroundResource(R.drawable.fondo_boton_paradas);
		fila1.addView(boton3);
		// Separacion
		fila1.addView(getLineaHorizontalTabla(context, 0));
		// Barra vertical
		fila1.addView(getLineaVerticalTabla(context));
		valor = new TextView(context);
		valor.setText(paisdestino);
		valor.setGravity(Gravity.RIGHT);
		valor.setTextColor(Color.BLACK);
		valor.setTextSize(TEXTO_NORMAL);
		lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		lps.setMargins(4, 0, lateral + 1, 0);
		valor.setLayoutParams(lps);
		valor.setTypeface(null, Typeface.BOLD);
		fila1.addView(valor);
		tabla.addView(fila1);
		tablaCompleta.addView(tabla);

		// Añadimos el pie
		RelativeLayout pie = new RelativeLayout(context);
		tablaCompleta.addView(pie);
		RelativeLayout.LayoutParams lpsr = new RelativeLayout.LayoutParams(-1, -2);
		lpsr.addRule(RelativeLayout.BELOW, tabla.getId());
		lpsr.setMargins(2, 0, 4, 0);
		pie.setLayoutParams(lpsr);
		pie.setBackgroundResource(R.drawable.fondo_borde_redondeado_inf);

		valor = new TextView(context);
		valor.setText("Duración");
		valor.setTextColor(Color.BLACK);
		valor.setTextSize(13);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(-2, -2);
		l.setMargins(10, 1, 3, 1);
		valor.setGravity(Gravity.CENTER_VERTICAL);
		// The "Duración" caption has id 2, and the value label is placed to its right with
		// RIGHT_OF 2.
		valor.setId(2);
		valor.setLayoutParams(l);
		pie.addView(valor);

		// Durations shaped like "HH:MM" are rewritten. "00:45" contains "00:" and becomes "45min",
		// while "01:30" becomes "1h30min". Input that cannot be parsed is caught and shown as it
		// was.
		try {
			if (duracion.contains("00:"))
				duracion2 = Integer.parseInt(duracion.substring(3, 5)) + "min";
			else
				duracion2 = Integer.parseInt(duracion.substring(0, 2)) + "h" + Integer.parseInt(duracion.substring(3, 5)) + "min";
		} catch (Exception ex) {
		}

		valor = new TextView(context);
		valor.setText(duracion2);
		valor.setTextColor(Color.BLACK);
		valor.setTextSize(13);
		valor.setGravity(Gravity.CENTER_VERTICAL);
		l = new RelativeLayout.LayoutParams(-2, -2);
		l.setMargins(2, 1, 3, 1);
		valor.setId(3);
		l.addRule(RelativeLayout.RIGHT_OF, 2);
		valor.setLayoutParams(l);
		pie.addView(valor);

		fila.addView(tablaCompleta);
		return fila;
	}

	/**
	 * A FEVE result card for a trip with one change. It has a stops button for the first train, a
	 * middle block with the two transfer times and the transfer station above each other, and a
	 * stops button for the second train. The footer shows the total duration and the minutes
	 * between the two times as the transfer wait.
	 */
	public static TableRow getFilaTransbordoFEVE(Context context, String nombredestino, String paisdestino,
			final String idtrenorigen, final String idtrentransbordo, String hsalida2, String hllegada2, final Date fecha2,
			String transbordo, String duracion2) {
		final Context c = context;
		final String idtrenorigen2 = idtrenorigen;
		final String idtrentransbordo2 = idtrentransbordo;
		String duracion = duracion2;
		final String hsalida = hsalida2;
		final String hllegada = hllegada2;

		final TableRow fila = new TableRow(context);
		fila.setGravity(Gravity.CENTER_VERTICAL);
		TableRow.LayoutParams lps = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

		fila.setBackgroundResource(R.drawable.fondo_fila_resultados2);
		lps.leftMargin = 10;
		lps.rightMargin = 10;
		lps.bottomMargin = 5;
		fila.setLayoutParams(lps);
		fila.setPadding(1, 1, 1, 1);

		RelativeLayout tablaCompleta = new RelativeLayout(context);
		tablaCompleta.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		tablaCompleta.setPadding(1, 1, 2, 1);

		final TableLayout tabla = new TableLayout(context);
		tabla.setId(1);
		tabla.setStretchAllColumns(false);
		// As in getFilaSimpleFEVE, column 4 of the outer row is the stretching one. Here it holds
		// the nested transfer table, so that block takes the free width.
		tabla.setColumnStretchable(4, true);

		TableRow fila1 = new TableRow(context);
		fila1.setGravity(Gravity.CENTER_VERTICAL);
		fila1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

		// TREN
		TextView valor = getEtiquetaTabla(context, nombredestino, Color.BLACK, TEXTO_NORMAL, 6, 0, 4, 0, 0, 0);
		valor.setTypeface(null, Typeface.BOLD);
		fila1.addView(valor);
		fila1.addView(getLineaVerticalTabla(context));
		// Separacion
		fila1.addView(getLineaHorizontalTabla(context, 13));
		// Boton paradas
		ImageButton b3 = new ImageButton(context);
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(c, MostrarParadasFEVE.class);
				i.putExtra("IDTren", idtrenorigen2);
				i.putExtra("Fecha", fecha2);
				c.startActivity(i);
			}
		});

		lps = new TableRow.LayoutParams(30, 30);
		lps.topMargin = 5;
		lps.bottomMargin = 5;
		b3.setLayoutParams(lps);
		b3.setBackgroundResource(R.drawable.fondo_boton_paradas);
		fila1.addView(b3);

		TableLayout transbordo1 = new TableLayout(context);
		transbordo1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		// Inside the nested row, columns 0 and 6 are the outer separator bars. Stretching them
		// lets the fixed-width transfer block and stops button sit in the middle.
		transbordo1.setColumnStretchable(0, true);
		transbordo1.setColumnStretchable(6, true);
		TableRow fila3 = new TableRow(context);
		fila3.setGravity(Gravity.CENTER_VERTICAL);
		// Separacion
		fila3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		fila3.addView(getLineaHorizontalTabla(context, 13));
		fila3.addView(getLineaVerticalTabla(context));
		// Transbordo
		TableLayout transbordo2 = new TableLayout(context);
		transbordo2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

		// Two stacked rows: the first holds the time pair and the second holds the transfer
		// station name, both centred.
		TableRow fila4 = new TableRow(context);
		TableRow.LayoutParams l1 = new TableRow.LayoutParams();
		l1.gravity = Gravity.CENTER_HORIZONTAL;
		fila4.setLayoutParams(l1);

		TextView valor1 = new TextView(context);
		valor1.setText(hsalida + " - " + hllegada);
		valor1.setTextColor(Color.parseColor("#505050"));
		valor1.setTextSize(TEXTO_NORMAL);
		l1 = new TableRow.LayoutParams();
		l1.width = TableRow.LayoutParams.WRAP_CONTENT;
		l1.gravity = Gravity.CENTER_HORIZONTAL;
		l1.setMargins(2, 0, 2, 0);
		valor1.setLayoutParams(l1);
		fila4.addView(valor1);
		transbordo2.addView(fila4);
		TableRow fila5 = new TableRow(context);
		valor1 = new TextView(context);
		valor1.setText(transbordo);
		valor1.setTextColor(Color.BLACK);
		valor1.setTextSize(TEXTO_NORMAL);
		l1 = new TableRow.LayoutParams();
		l1.gravity = Gravity.CENTER_HORIZONTAL;
		l1.width = TableRow.LayoutParams.WRAP_CONTENT;
		valor1.setLayoutParams(l1);
		fila5.addView(valor1);
		transbordo2.addView(fila5);
		fila3.addView(transbordo2);

		fila3.addView(getLineaVerticalTabla(context));
		// Separacion
		fila3.addView(getLineaHorizontalTabla(context, 15));
		// Boton paradas
		ImageButton b2 = new ImageButton(context);
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(c, MostrarParadasFEVE.class);
				// This button opens the stops of the second train, using the same date as the
				// first train.
				i.putExtra("IDTren", idtrentransbordo2);
				i.putExtra("Fecha", fecha2);
				c.startActivity(i);
			}
		});
		lps = new TableRow.LayoutParams(30, 30);
		lps.topMargin = 5;
		lps.bottomMargin = 5;
		b2.setLayoutParams(lps);
		b2.setBackgroundResource(R.drawable.fondo_boton_paradas);
		fila3.addView(b2);
		// Separacion
		fila3.addView(getLineaHorizontalTabla(context, 15));
		transbordo1.addView(fila3);

		fila1.addView(transbordo1);
		// Barra vertical
		fila1.addView(getLineaVerticalTabla(context));

		
		// Ciudad
		valor = new TextView(context);
		valor.setText(paisdestino);
		valor.setGravity(Gravity.RIGHT);
		valor.setTextColor(Color.BLACK);
		valor.setTextSize(TEXTO_NORMAL);
		lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		lps.setMargins(5, 0, 5, 0);
		valor.setLayoutParams(lps);
		valor.setTypeface(null, Typeface.BOLD);
		fila1.addView(valor);

		tabla.addView(fila1);
		tablaCompleta.addView(tabla);
		// Añadimos duracion
		RelativeLayout duracion1 = new RelativeLayout(context);
		RelativeLayout.LayoutParams lpsr = new RelativeLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		lpsr.addRule(RelativeLayout.BELOW, tabla.getId());
		lpsr.setMargins(2, 0, 2, 0);
		duracion1.setLayoutParams(lpsr);
		duracion1.setBackgroundResource(R.drawable.fondo_borde_redondeado_inf);
		tablaCompleta.addView(duracion1);

		valor = new TextView(context);
		valor.setText("Duración");
		valor.setTextColor(Color.BLACK);
		valor.setGravity(Gravity.CENTER_VERTICAL);
		valor.setTextSize(13);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(-2, -2);
		l.setMargins(10, 1, 3, 1);

		valor.setId(2);
		valor.setLayoutParams(l);
		duracion1.addView(valor);
		// The same rewrite as the single-train card, but with a space after the hours: "02:05"
		// becomes "2h 5min", and "00:40" becomes "40min".
		try {// 03:07

			if (duracion.contains("00:"))
				duracion = Integer.parseInt(duracion.substring(3, 5)) + "min";
			else
				duracion = Integer.parseInt(duracion.substring(0, 2)) + "h "
						+ Integer.parseInt(duracion.substring(3, 5)) + "min";
		} catch (Exception ex) {
		}
		;

		valor = new TextView(context);
		valor.setText(duracion);
		valor.setTextColor(Color.BLACK);
		valor.setTextSize(13);
		valor.setGravity(Gravity.CENTER_VERTICAL);
		l = new RelativeLayout.LayoutParams(-2, -2);
		l.setMargins(2, 1, 3, 1);
		valor.setId(3);
		l.addRule(RelativeLayout.RIGHT_OF, 2);
		valor.setLayoutParams(l);
		duracion1.addView(valor);

		// The transfer wait is the later time minus the earlier time, in minutes. Both strings
		// must have hours at index 0 to 1 and minutes at index 3 to 4, otherwise t2 keeps "-)".
		int h1, m1, h2, m2;
		String t2 = "-)";

		try {
			h1 = Integer.parseInt(hsalida.substring(0, 2));
			m1 = Integer.parseInt(hsalida.substring(3, 5));

			h2 = Integer.parseInt(hllegada.substring(0, 2));
			m2 = Integer.parseInt(hllegada.substring(3, 5));
			// For example, "10:50" to "11:05" gives 665 − 650 = 15, which prints as " 15min)". One
			// hour or more adds an hour part, so 75 minutes prints as "1h 15min)".
			int minutos = (h2 * 60 + m2) - (h1 * 60 + m1);
			// A negative result means the second time is past midnight, so a day is added. For
			// example, "23:50" to "00:10" gives −1420 + 1440 = 20 minutes.
			if (minutos < 0)
				minutos += 24 * 60;
			int horas = minutos / 60;

			minutos = minutos % 60;

			if (horas > 0)
				t2 = String.format(Locale.getDefault(), "%d", horas) + "h ";
			else
				t2 = " ";

			t2 = t2 + String.format(Locale.getDefault(), "%d", minutos) + "min)";

		} catch (Exception ex) {
		}

		// t2 starts as "-)" and is never empty, so this block always runs. A parse failure shows
		// "(Transbordo -)".
		if (t2.length() > 0) {
			valor = new TextView(context);
			valor.setText("(Transbordo ");
			valor.setTextColor(Color.BLACK);
			valor.setGravity(Gravity.CENTER_VERTICAL);
			valor.setTextSize(13);
			l = new RelativeLayout.LayoutParams(-2, -2);
			// The footer labels form a chain: the caption (id 2), the duration (id 3),
			// "(Transbordo" (id 4) and the wait time, each placed to the right of the previous id.
			l.addRule(RelativeLayout.RIGHT_OF, 3);
			l.setMargins(4, 1, 3, 1);
			valor.setId(4);
			valor.setLayoutParams(l);
			duracion1.addView(valor);

			valor = new TextView(context);
			valor.setText(t2);
			valor.setTextColor(Color.BLACK);
			valor.setTextSize(13);
			valor.setGravity(Gravity.CENTER_VERTICAL);
			l = new RelativeLayout.LayoutParams(-2, -2);
			l.setMargins(2, 1, 3, 1);
			l.addRule(RelativeLayout.RIGHT_OF, 4);
			valor.setLayoutParams(l);
			duracion1.addView(valor);
		}

		fila.addView(tablaCompleta);
		return fila;
	}

	/**
	 * Fills the fare layout with the route, the single and return prices, and, when present, the
	 * travel pass and monthly prices. The value of Ambito controls which extra rows show: "C"
	 * shows four rows and the zones text, and "R" hides them and shows the distance.
	 */
	public static View getVistaTarifa(Context context, TarifaFEVE tarifa) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate(R.layout.tarifas, null);
		TextView etiqueta = (TextView) layout.findViewById(R.id.origendestinoTarifa);
		etiqueta.setText(tarifa.Origen + " > " + tarifa.Destino);
		etiqueta = (TextView) layout.findViewById(R.id.txtBilleteSencillo);
		etiqueta.setText(tarifa.Sencillo + " €");
		etiqueta = (TextView) layout.findViewById(R.id.txtIdaVuelta);
		etiqueta.setText(tarifa.IV + " €");
		// Empty pass or monthly prices leave the layout's own text in those fields, instead of
		// printing a bare euro sign.
		if (tarifa.BonoTren.length() > 0) {
			etiqueta = (TextView) layout.findViewById(R.id.txtBono);
			etiqueta.setText(tarifa.BonoTren + " €");
		}
		if (tarifa.Mensual.length() > 0) {
			etiqueta = (TextView) layout.findViewById(R.id.txtMensual);
			etiqueta.setText(tarifa.Mensual + " €");
		}
		etiqueta = (TextView) layout.findViewById(R.id.zonas);
		String txt = "";
		if (tarifa.Ambito.equals("C")) {
			TableRow fila = (TableRow) layout.findViewById(R.id.tableRow4);
			fila.setVisibility(View.VISIBLE);
			fila = (TableRow) layout.findViewById(R.id.tableRow8);
			fila.setVisibility(View.VISIBLE);
			fila = (TableRow) layout.findViewById(R.id.tableRow15);
			fila.setVisibility(View.VISIBLE);
			fila = (TableRow) layout.findViewById(R.id.tableRow9);
			fila.setVisibility(View.VISIBLE);
			if (tarifa.LiteralZonas.length() > 0)
				txt = "Ámbito: Cercanias  -  Zonas: " + tarifa.LiteralZonas;
			else
				txt = "Ámbito: Cercanias";
		}
		if (tarifa.Ambito.equals("R")) {
			TableRow fila = (TableRow) layout.findViewById(R.id.tableRow4);
			// INVISIBLE, not GONE, so the hidden rows keep their space and the layout keeps the
			// same height for both scopes.
			fila.setVisibility(View.INVISIBLE);
			fila = (TableRow) layout.findViewById(R.id.tableRow8);
			fila.setVisibility(View.INVISIBLE);
			fila = (TableRow) layout.findViewById(R.id.tableRow15);
			fila.setVisibility(View.INVISIBLE);
			fila = (TableRow) layout.findViewById(R.id.tableRow9);
			fila.setVisibility(View.INVISIBLE);
			txt = "Ámbito: Regional";
			if (tarifa.Km.length() > 0)
				txt = txt + "  -  Distancia: " + tarifa.Km + "Km.";
		}
		// Any value of Ambito other than "C" or "R" leaves the zones text empty and the rows at
		// their layout defaults.
		etiqueta.setText(txt);
		return layout;
	}

	/**
	 * The header for the train-position list, with a destination title and a minutes title aligned
	 * right, matching the rows from getFilaPosicionTren. The row margins are converted from dp so
	 * they scale with screen density.
	 */
	public static TableRow getCabeceraFilaPosicionTren(
			final Context context) {
		TableRow.LayoutParams lps;
		TableRow fila = new TableRow(context);
		fila.setGravity(Gravity.CENTER_VERTICAL);
		lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		lps.setMargins((int) Utilidades.convertDpToPixel(20, context),
				(int) Utilidades.convertDpToPixel(5, context),
				(int) Utilidades.convertDpToPixel(5, context),
				(int) Utilidades.convertDpToPixel(5, context));
		fila.setLayoutParams(lps);

		TextView etiqueta = getEtiquetaTabla(context, "Destino",
				Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 15, 5, 0, 5, 0,
				0);
		etiqueta.setTypeface(null, Typeface.BOLD);
		fila.addView(etiqueta);

		// Etiqueta Minutos
		etiqueta = getEtiquetaTabla(context, "Minutos",
				Color.parseColor(COLOR_CABECERA), TEXTO_NORMAL, 5, 5, 2, 5, 0,
				0);
		etiqueta.setGravity(Gravity.RIGHT);
		lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		lps.setMargins(5, 5, 7, 5);
		etiqueta.setLayoutParams(lps);
		etiqueta.setTypeface(null, Typeface.BOLD);
		// Añadimos la etiqueta
		fila.addView(etiqueta);
		return fila;
	}

	/**
	 * A card for one running train. It has a type icon and the bold route on top, then a block of
	 * scheduled and estimated times, a stops button and the minutes. A cancelled train shows an
	 * orange banner instead of the estimate, the button and the minutes.
	 */
	public static TableRow getFilaPosicionTren(final Context context,
			final PosicionTren posicion, String texto) {
		final Context c = context;
		final String idtren = Integer.toString(posicion.IDTren);
		TableRow.LayoutParams lps;
		TextView valor;
		final TableRow fila = new TableRow(context);
		fila.setBackgroundResource(R.drawable.fondo_fila_resultados2);
		fila.setGravity(Gravity.CENTER_VERTICAL);
		lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);

		// Configuramos los márgenes
		lps.setMargins(
				(int) Utilidades.convertDpToPixel(10, context),
				// margenIzq
				0,
				// margenSup
				(int) Utilidades.convertDpToPixel(10, context),
				// margenDer
				(int) Utilidades.convertDpToPixel(15, context) // margenInf
		);

		fila.setLayoutParams(lps);

		RelativeLayout tablaCompleta = new RelativeLayout(context);
		tablaCompleta.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		ImageView cabecera = new ImageView(context);

		lps = new TableRow.LayoutParams(
				(int) Utilidades.convertDpToPixel(40, context),
				(int) Utilidades.convertDpToPixel(20, context));

		// The icon is scaled to 40 dp wide and half that high. On a density-2 screen this gives 80
		// by 40 pixels.
		int w = (int) Utilidades.convertDpToPixel(40, context);
		int h = (int) (w / 2);
		int id = 0;
		// Tipo 0, 1 and 2 pick the start, stop and end icons.
		switch (posicion.Tipo) {
		case 0:
			id = R.drawable.ico_pos_inicio;
			break;
		case 1:
			id = R.drawable.ico_pos_parada;
			break;
		case 2:
			id = R.drawable.ico_pos_fin;
			break;
		}

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				id);
		Bitmap bitmapresized = Bitmap.createScaledBitmap(bitmap, w, h, true);
		cabecera.setImageBitmap(bitmapresized);

		lps.setMargins(0, 4, 0, 4);
		// Id 1 is the anchor for the route label, which uses RIGHT_OF 1, and for the data table,
		// which uses BELOW 1.
		cabecera.setId(1);
		RelativeLayout.LayoutParams lpL = new RelativeLayout.LayoutParams(w, h);
		cabecera.setLayoutParams(lpL);
		cabecera.setPadding(3, 0, 2, 0);

		tablaCompleta.addView(cabecera);

		lpL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		valor = getEtiquetaTabla(context, posicion.Origen + " > " + posicion.Destino + " ", Color.BLACK, 15, 2, 0, 4, 0, 0,
				0);
		lpL.addRule(RelativeLayout.RIGHT_OF, cabecera.getId());
		valor.setId(3);
		valor.setTypeface(null, Typeface.BOLD);
		valor.setPadding(1, 1, 1, 1);
		valor.setLayoutParams(lpL);
		tablaCompleta.addView(valor);

		// FILA 1 ....................................
		TableLayout tablaDatos = new TableLayout(context);
		tablaDatos.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		tablaDatos.setColumnStretchable(0, true);

		TableRow fila1 = new TableRow(context);
		fila1.setPadding(4, 0, 0, 0);
		fila1.setGravity(Gravity.CENTER_VERTICAL);

		fila1.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		RelativeLayout rl = new RelativeLayout(context);
		TableRow.LayoutParams lpsRl = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);

		// Mapa
		final ImageButton boton4 = new ImageButton(context);
		boton4.setVisibility(View.INVISIBLE);
		// The map button is wired up and made visible only when both coordinates are non-empty.
		// Any exception, such as a null coordinate, leaves it INVISIBLE.
		try {
			if (posicion.Latitud.length() > 0 && posicion.Longitud.length() > 0) {
				boton4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(c, PantallaMapa.class);
						i.putExtra("Latitud", posicion.Latitud);
						i.putExtra("Longitud", posicion.Longitud);
						i.putExtra("Tren", posicion.Origen + ">" + posicion.Destino);
						i.putExtra("Minutos", posicion.Minutos);
						i.putExtra("Prevista", posicion.HoraPrevista);
						i.putExtra("Estimada", posicion.HoraEstimada);
						c.startActivity(i);
					}
				});
				boton4.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
		}
		lps = new TableRow.LayoutParams((int) Utilidades.convertDpToPixel(27, context),
				(int) Utilidades.convertDpToPixel(30, context));
		lps.topMargin = (int) Utilidades.convertDpToPixel(5, context);
		lps.bottomMargin = (int) Utilidades.convertDpToPixel(10, context);
		lps.rightMargin = (int) Utilidades.convertDpToPixel(5, context);
		boton4.setLayoutParams(lps);
		boton4.setBackgroundResource(R.drawable.fondo_boton_mapas);

		// Paradas
		final ImageButton boton3 = new ImageButton(context);
		boton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(c, MostrarParadasFEVE.class);
				i.putExtra("IDTren", idtren);
				// Unlike the result cards, the stops screen here gets the current date, because
				// the position is for a train that is running now.
				i.putExtra("Fecha", new Date());
				c.startActivity(i);
			}
		});

		lps = new TableRow.LayoutParams((int) Utilidades.convertDpToPixel(27, context), (int) Utilidades.convertDpToPixel(30, context));
		lps.topMargin = (int) Utilidades.convertDpToPixel(5, context);
		lps.bottomMargin = (int) Utilidades.convertDpToPixel(5, context);
		lps.rightMargin = (int) Utilidades.convertDpToPixel(5, context);
		boton3.setLayoutParams(lps);
		boton3.setBackgroundResource(R.drawable.fondo_boton_paradas);

		lpsRl.setMargins((int) Utilidades.convertDpToPixel(2, context), 0, (int) Utilidades.convertDpToPixel(2, context), 0);
		rl.setLayoutParams(lpsRl);

		// Destino
		lpL = new RelativeLayout.LayoutParams(-2, -2);
		valor = getEtiquetaTabla(context, "Destino ", Color.parseColor("#555555"), 12, 2, 0, 4, 0, 0, 0);
		valor.setLayoutParams(lpL);
		valor.setId(2);
		valor.setPadding(3, 1, 1, 1);

		// Hora programada
		lpL = new RelativeLayout.LayoutParams(-2, -2);
		// The time labels form a chain of ids: "Hora programada" (4), the scheduled value (5, to
		// the right of 4), "Hora estimada" (6, below 4) and the estimated value (7, below and to
		// the right of 4).
		valor = getEtiquetaTabla(context, "Hora programada ", Color.parseColor("#555555"), 11, 2, 0, 4, 0, 0, 0);
		valor.setLayoutParams(lpL);
		lpL.addRule(RelativeLayout.BELOW, cabecera.getId());
		valor.setId(4);
		valor.setPadding(5, 1, 1, 1);
		rl.addView(valor);

		// Hora programada
		RelativeLayout.LayoutParams lpPrevista = new RelativeLayout.LayoutParams(-2, -2);
		valor = getEtiquetaTabla(context, posicion.HoraPrevista, Color.BLACK, 13, 2, 0, 4, 0, 0, 0);
		lpPrevista.addRule(RelativeLayout.BELOW, cabecera.getId());
		valor.setId(5);
		valor.setPadding(3, 1, 1, 1);
		valor.setLayoutParams(lpPrevista);
		rl.addView(valor);

		lpL = new RelativeLayout.LayoutParams(-2, -2);
		valor = getEtiquetaTabla(context, "Hora estimada ", Color.parseColor("#555555"), 11, 2, 0, 4, 0, 0, 0);
		valor.setLayoutParams(lpL);
		lpL.addRule(RelativeLayout.BELOW, 4);
		valor.setId(6);
		valor.setPadding(5, 1, 1, 1);
		rl.addView(valor);

		// A cancelled train hides the "Hora estimada" caption and shows a one-line orange marquee
		// banner in its place. The banner holds the cancellation reason in brackets when one is
		// given.
		if (posicion.Cancelacion > 0) {
			valor.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			String msg = " Tren suprimido";
			if (posicion.MotivoCancelacion.trim().length() > 0)
				msg += "(" + posicion.MotivoCancelacion + ")";
			TextView etiqueta2 = getEtiquetaTabla(context, msg, Color.parseColor("#FFFFFF"), TEXTO_NORMAL, 5, 0, 5, 0, 0, 0);

			etiqueta2.setLayoutParams(l1);
			etiqueta2.setBackgroundColor(Color.parseColor("#ED6B00"));
			l1.addRule(RelativeLayout.BELOW, 4);
			l1.setMargins(0, 0, 5, 0);
			etiqueta2.setId(20);
			etiqueta2.setPadding(7, 1, 2, 1);
			etiqueta2.setBackgroundResource(R.drawable.fondo_borde_redondeado_inf_cancel);
			etiqueta2.setSingleLine();
			etiqueta2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			etiqueta2.setFocusableInTouchMode(true);
			etiqueta2.setHorizontallyScrolling(true);
			// The marquee only scrolls while the view is selected, so it is selected as soon as it
			// is built.
			etiqueta2.setSelected(true);
			etiqueta2.setLayoutParams(l1);
			rl.addView(etiqueta2);
		}

		// When the estimate contains "disponible", the caption is turned into a GPS-unavailable
		// notice and no estimated value is added.
		if (posicion.HoraEstimada.contains("disponible"))
			valor.setText("Datos GPS no disponibles ");
		else {
			String color = "#4aa53e"; // verde
			// A delay of 1 or 2 shows amber, a larger delay shows dark red, and zero or less shows
			// green.
			if (posicion.Retraso > 0) {
				color = posicion.Retraso <= 2 ? "#d0a628" : "#ac0000";
			} else {
				color = "#4aa53e"; // verde
			}
			lpL = new RelativeLayout.LayoutParams(-2, -2);
			valor = getEtiquetaTabla(context, posicion.HoraEstimada, Color.parseColor(color), 13, 2, 0, 4, 0, 0, 0);
			lpL.addRule(RelativeLayout.BELOW, 4);
			lpL.addRule(RelativeLayout.RIGHT_OF, 4);
			valor.setId(7);
			valor.setPadding(3, 1, 1, 1);
			valor.setLayoutParams(lpL);
			if (posicion.Cancelacion > 0)
				valor.setVisibility(View.INVISIBLE);
			rl.addView(valor);
		}
		// This rule is added after the view is attached but before the row is laid out, so it
		// still puts the scheduled value to the right of its caption.
		lpPrevista.addRule(RelativeLayout.RIGHT_OF, 4);
		fila1.addView(rl);

		if (posicion.Cancelacion == 0)
			fila1.addView(boton3);

		// Without the stops button and the minutes cell, the time block spans three columns so the
		// banner can use the full width.
		if (posicion.Cancelacion > 0) {
			TableRow.LayoutParams lp = (TableRow.LayoutParams) rl.getLayoutParams();
			lp.span = 3;
			rl.setLayoutParams(lp);
		}

		// Minutos
		if (posicion.Cancelacion == 0) {
			valor = new TextView(context);
			// The minutes are zero-padded to two digits, so 5 prints as "05 min. ".
			String min = String.format("%02d", posicion.Minutos) + " min. ";
			valor.setText(min);
			valor.setGravity(Gravity.RIGHT);
			valor.setTextColor(Color.BLACK);
			valor.setTextSize(17);
			lps = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			lps.setMargins(4, 0, 5, 0);
			valor.setLayoutParams(lps);
			valor.setTypeface(null, Typeface.BOLD);
			valor.setPadding(1, 1, 4, 1);
			fila1.addView(valor);

			if (posicion.Cancelacion > 0)
				valor.setVisibility(View.INVISIBLE);
		}
		lpL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tablaDatos.setLayoutParams(lpL);
		// The data table is placed below the icon (id 1), under the route line.
		lpL.addRule(RelativeLayout.BELOW, cabecera.getId());
		fila1.setPadding(
				(int) Utilidades.convertDpToPixel(2, context), // left
				(int) Utilidades.convertDpToPixel(1, context), // top
				(int) Utilidades.convertDpToPixel(2, context), // right
				(int) Utilidades.convertDpToPixel(1, context) // bottom
		);

		tablaDatos.addView(fila1);
		tablaCompleta.addView(tablaDatos);
		fila.addView(tablaCompleta);
		return fila;
	}

}
