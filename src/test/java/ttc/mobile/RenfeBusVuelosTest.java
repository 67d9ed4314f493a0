/*
 * Drives the RENFE train, regional bus and flight screens under Robolectric the way a user would:
 * pick origin and destination, set a date, search, read the result rows, reverse the trip and
 * reopen the search from its history. Each step clicks and then builds the requested screen from
 * its recorded intent, and elegir hands a picker's result back to its caller by hand. Screens fill
 * their lists on worker threads, so every read goes through esperar or lista. The last test covers
 * a search with no places, an empty result, no network and an unreachable bus API.
 */
package ttc.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import ttc.mobile.controllers.PantallaSeleccion;
import ttc.mobile.controllers.PantallaSeleccionInterurbanos;
import ttc.mobile.controllers.autobus.MostrarItinerarioCantabria;
import ttc.mobile.controllers.autobus.OpcionesAutobus;
import ttc.mobile.controllers.autobus.ResultadoHorariosAutobuses;
import ttc.mobile.controllers.renfe.OpcionesRENFE;
import ttc.mobile.controllers.renfe.ResultadoHorariosRENFE;
import ttc.mobile.controllers.vuelos.ResultadoHorariosAviones;

public class RenfeBusVuelosTest extends Prueba {

	@Test
	public void renfeHorariosVueltaEHistorial() {
		Main main = abrirMain();
		main.findViewById(R.id.btnTrenRenfe).performClick();
		OpcionesRENFE opc = siguiente(main, OpcionesRENFE.class);
		opc.findViewById(R.id.btnOrigen).performClick();
		// An empty filter keeps all six stations, and row 4 becomes the origin that the result
		// title must later show as Santander.
		PantallaSeleccion sel = elegir(opc, PantallaSeleccion.class, "", 4);
		ListView estaciones = sel.findViewById(R.id.myListView);
		assertEquals("only the 14xxx stations are loaded", 6, estaciones.getAdapter().getCount());
		opc.findViewById(R.id.btnDestino).performClick();
		// The filter Torre leaves Torrelavega in row 0, which the result title then confirms.
		elegir(opc, PantallaSeleccion.class, "Torre", 0);
		String fecha = fijarFecha(opc);
		opc.findViewById(R.id.edBuscar).performClick();

		ResultadoHorariosRENFE res = siguiente(opc, ResultadoHorariosRENFE.class);
		ListView lista = lista(res);
		assertEquals("Santander > Torrelavega - " + fecha, texto(res, R.id.txtTrayecto));
		// There are twenty trains for the day, and each row holds line, departure, arrival and
		// duration, so 06:10 to 06:38 gives 00:28.
		assertEquals(20, lista.getAdapter().getCount());
		assertEquals("C-1\n06:10\n06:38\n00:28\n", fila(lista, 0));
		assertEquals("Alvia\n07:00\n07:22\n00:22\n", fila(lista, 1));

		// Reversing reloads in the background, so the test waits for the swapped title before it
		// reads any row.
		res.findViewById(R.id.btnIR).performClick();
		esperar(() -> texto(res, R.id.txtTrayecto).startsWith("Torrelavega > Santander"));
		assertEquals("C-1\n07:00\n07:28\n00:28\n", fila(lista(res), 0));
		assertEquals("Alvia\n11:08\n11:30\n00:22\n", fila(lista(res), 5));

		// A freshly built search screen must come up holding the last search and list it in its
		// history.
		historial(Robolectric.buildActivity(OpcionesRENFE.class).setup().get(), "Santander", "Torrelavega");
	}

	@Test
	public void interurbanosHorariosVueltaItinerarioEHistorial() {
		Main main = abrirMain();
		main.findViewById(R.id.btnBusRegional).performClick();
		OpcionesAutobus opc = siguiente(main, OpcionesAutobus.class);
		opc.findViewById(R.id.btnOrigen).performClick();
		elegir(opc, PantallaSeleccion.class, "Santander", 0);
		opc.findViewById(R.id.btnDestino).performClick();
		// The filter LA leaves both Laredo and Torrelavega, so matching ignores case and finds the
		// text anywhere in the name; row 1 picks Torrelavega.
		ListView destinos = elegir(opc, PantallaSeleccionInterurbanos.class, "LA", 1).findViewById(R.id.myListView);
		assertEquals(2, destinos.getAdapter().getCount());
		assertEquals("Laredo\n", fila(destinos, 0));
		assertEquals("Torrelavega\n", fila(destinos, 1));
		String fecha = fijarFecha(opc);
		opc.findViewById(R.id.edBuscar).performClick();

		ResultadoHorariosAutobuses res = siguiente(opc, ResultadoHorariosAutobuses.class);
		ListView lista = lista(res);
		assertEquals("Santander > Torrelavega - " + fecha, texto(res, R.id.txtTrayecto));
		assertEquals(9, lista.getAdapter().getCount());
		// A row reads operator and route, departure > arrival, the days it runs, and the fare.
		assertEquals("Autobuses del Besaya - Santander > Reinosa\n09:00 > 09:30\nDiario\n3.40 €\n", fila(lista, 1));

		// The detail button belongs to the row view, so the test builds row 1's view and clicks
		// that button to open the route's stops.
		lista.getAdapter().getView(1, null, lista).findViewById(R.id.btnDetalle).performClick();
		MostrarItinerarioCantabria it = siguiente(res, MostrarItinerarioCantabria.class);
		ListView paradas = lista(it);
		assertEquals("Santander > Reinosa", texto(it, R.id.txtTrayecto));
		// The first stop has no arrival and the last has no departure, which leaves an empty line
		// in each of their rows.
		assertEquals("Santander - Estación de Autobuses \n(Santander) \n\n09:00\n", fila(paradas, 0));
		assertEquals("Torrelavega - Estación de Autobuses \n(Torrelavega) \n09:30\n09:30\n", fila(paradas, 1));
		assertEquals("Reinosa - Estación de Autobuses \n(Reinosa) \n10:15\n\n", fila(paradas, 2));

		res.findViewById(R.id.btnIR).performClick();
		esperar(() -> texto(res, R.id.txtTrayecto).startsWith("Torrelavega > Santander"));
		// After the reversal, row 0 is the Reinosa > Santander service.
		assertEquals("Autobuses del Besaya - Reinosa > Santander\n07:30 > 08:00\nDiario\n3.40 €\n", fila(lista(res), 0));

		historial(Robolectric.buildActivity(OpcionesAutobus.class).setup().get(), "Santander", "Torrelavega");
	}

	@Test
	public void vuelosDeHoySalidasYLlegadas() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultadoHorariosAviones.class);
		assertNotNull("declared in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0));
		ResultadoHorariosAviones av = Robolectric.buildActivity(ResultadoHorariosAviones.class, i).setup().get();
		vigilarHilos();
		ListView lista = lista(av);
		// The screen titles itself with today's date as day/month/year, and Locale.ROOT keeps the
		// digits independent of the default locale.
		String hoy = String.format(Locale.ROOT, "%1$td/%1$tm/%1$tY", Calendar.getInstance());
		assertEquals("Llegadas " + hoy, texto(av, R.id.txtTitulo));
		assertEquals("Origen", texto(av, R.id.txtDestino));
		// An arrivals row gives the scheduled time, the new time in brackets, the flight, the
		// origin and the status.
		assertEquals("20:10\n(20:50) \nIB8714 \nMadrid \nRetrasado \n", fila(lista, 3));

		// Departures refill the same list, so lista is read again afterwards.
		av.findViewById(R.id.btnSalidas).performClick();
		assertEquals("Salidas " + hoy, texto(av, R.id.txtTitulo));
		assertEquals("Destino", texto(av, R.id.txtDestino));
		// A cancelled flight has no new time, hence the empty brackets.
		assertEquals("15:20\n() \nFR5432 \nLondres-Stansted \nCancelado \n", fila(lista(av), 2));
	}

	@Test
	public void faltaOrigenODestinoYSinSalidas() {
		Main main = abrirMain();
		main.findViewById(R.id.btnTrenRenfe).performClick();
		OpcionesRENFE renfe = siguiente(main, OpcionesRENFE.class);
		renfe.findViewById(R.id.edBuscar).performClick();
		// Searching with neither place chosen shows a dialog instead of opening results.
		assertTrue(textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Seleccione Origen y Destino"));

		// Places 1 and 7 on a date far ahead, for which no departure is expected.
		Intent i = new Intent(main, ResultadoHorariosAutobuses.class).putExtra("IDPoblacionOrigen", "1").putExtra("IDPoblacionDestino", "7")
				.putExtra("Fecha", new GregorianCalendar(2036, Calendar.MARCH, 3).getTime());
		ResultadoHorariosAutobuses res = Robolectric.buildActivity(ResultadoHorariosAutobuses.class, i).setup().get();
		vigilarHilos();
		esperar(() -> ShadowDialog.getLatestDialog() != null && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("No se han encontrado resultados para su búsqueda"));
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.positiveButtonPopup)).performClick();
		// Confirming the no-results popup closes the results screen.
		esperar(res::isFinishing);

		// without a network the loading dialog closes and the screen says so
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Empty capabilities on the active network make the app see no connection when the same
		// intent is launched again.
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
		Robolectric.buildActivity(ResultadoHorariosAutobuses.class, i).setup();
		esperar(() -> textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Sin conexión"));
		// The Buscando loading dialog must not be left showing behind the message.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && textos(d.getWindow().getDecorView()).contains("Buscando")));

		// when the destinations can't be fetched, their loading dialog closes and the screen says so
		main.findViewById(R.id.btnBusRegional).performClick();
		OpcionesAutobus opc = siguiente(main, OpcionesAutobus.class);
		opc.findViewById(R.id.btnOrigen).performClick();
		elegir(opc, PantallaSeleccion.class, "Santander", 0);
		// Points the buses API at a closed local port, so fetching destinations fails.
		System.setProperty("ttc.apibuses.url", "http://127.0.0.1:1/");
		opc.findViewById(R.id.btnDestino).performClick();
		esperar(() -> textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Error obteniendo datos"));
		// The Cargando dialog must likewise be closed once the error shows.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && textos(d.getWindow().getDecorView()).contains("Cargando")));
	}

	/** Takes the picker the screen started, filters it, taps row pos and hands the pick back to the screen. */
	private static <T extends Activity> T elegir(Activity desde, Class<T> clase, String filtro, int pos) {
		// Waits until the screen has asked for a result from the expected picker class, since the
		// request may come after the click returns.
		esperar(() -> shadowOf(desde).peekNextStartedActivityForResult() != null
				&& clase.getName().equals(shadowOf(desde).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		ShadowActivity.IntentForResult pedido = shadowOf(desde).getNextStartedActivityForResult();
		// Building the picker from the exact intent the screen sent passes along its extras.
		T sel = Robolectric.buildActivity(clase, pedido.intent).setup().get();
		((EditText) sel.findViewById(R.id.edFiltro)).setText(filtro);
		ListView l = sel.findViewById(R.id.myListView);
		// performItemClick needs a row view, so the adapter builds one for pos; the picker must
		// then be finishing with its result set.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getAdapter().getItemId(pos));
		assertTrue(sel.isFinishing());
		// Returns the picker's result code and data to the screen as the system would, through
		// onActivityResult.
		shadowOf(desde).receiveResult(pedido.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		return sel;
	}

	/** Picks the day after tomorrow in the date dialog; returns it as the screens show it. */
	private static String fijarFecha(Activity opc) {
		Calendar c = Calendar.getInstance();
		// Two days ahead of now. The dialog takes a zero-based month just as Calendar does, so the
		// values pass through unchanged.
		c.add(Calendar.DATE, 2);
		opc.findViewById(R.id.btnFecha).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Two-digit day and month over the four-digit year, which is the text the date button must
		// show once the dialog closes.
		String fecha = String.format(Locale.ROOT, "%1$td/%1$tm/%1$tY", c);
		esperar(() -> fecha.equals(texto(opc, R.id.btnFecha)));
		return fecha;
	}

	/** A new search screen starts with the last search; its history dialog lists it and picking it fills both buttons. */
	private static void historial(Activity opc, String origen, String destino) {
		vigilarHilos();
		// Joining both buttons' texts lets one assertion check origin and destination together.
		assertEquals(origen + destino, texto(opc, R.id.btnOrigen) + texto(opc, R.id.btnDestino));
		opc.findViewById(R.id.edHistorial).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Exactly one entry is expected: the search this test just made, stored once.
		assertEquals(1, d.getListView().getAdapter().getCount());
		assertEquals(origen + "\n" + destino + "\n", fila(d.getListView(), 0));
		// Picking the entry must leave the same names, which shows it fills both buttons.
		shadowOf(d).clickOnItem(0);
		assertEquals(origen + destino, texto(opc, R.id.btnOrigen) + texto(opc, R.id.btnDestino));
	}

	/** The result list once the screen's worker thread has filled it. */
	private static ListView lista(Activity a) {
		ListView l = a.findViewById(R.id.listContenido);
		// An empty list keeps this waiting, so a screen that rightly shows no rows cannot be read
		// through this helper.
		esperar(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
		return l;
	}

	private static String fila(ListView l, int pos) {
		// Builds a fresh view for pos, so the text does not depend on which rows are on screen.
		return textos(l.getAdapter().getView(pos, null, l));
	}

	private static String texto(Activity a, int id) {
		// Buttons are read here too, because Button extends TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
