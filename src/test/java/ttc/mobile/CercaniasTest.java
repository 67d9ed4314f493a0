/*
 * Drives the Cercanías and Búho bus screens from the launcher as a user would. hastaItinerario
 * opens Main, keeps it in the main field and taps through the town, line and itinerary lists with
 * pulsar. parada then taps a stop, and cargado waits for its estimation list. Each screen is
 * started with siguiente from the screen that asked for it, and its content is read back with
 * textos. The arrival times served follow the standin.hora property, which the base class resets
 * to 12:00 before each test, so a test that moves it also changes the minutes shown.
 */
package ttc.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ttc.mobile.Datos.Datos;
import ttc.mobile.controllers.Favoritos;
import ttc.mobile.controllers.autobus.EstimacionParadaCer;
import ttc.mobile.controllers.autobus.MostrarItinerarioCantabria;
import ttc.mobile.controllers.autobus.MostrarPosicionItinerarioCantabria;
import ttc.mobile.controllers.autobus.PosicionAutobusesCercanias;
import ttc.mobile.controllers.autobus.SeleccionItinerariosCercaniasCantabria;
import ttc.mobile.controllers.autobus.SeleccionLineasCercaniasCantabria;
import ttc.mobile.controllers.autobus.SeleccionPoblacionesCercaniasCantabria;

/** Cercanías and Búho buses: towns → lines → itineraries → stops → next buses, map, timetable, history. */
public class CercaniasTest extends Prueba {
	/**
	 * Only set once hastaItinerario has run; tests that return to Main's tiles or favourites later
	 * rely on it.
	 */
	private Main main;

	@Test
	public void cercaniasHastaLosProximosAutobusesYFavorito() {
		// At 12:00, Valdecilla on Santander > Torrelavega shows its bus 5 minutes away.
		EstimacionParadaCer e = parada(hastaItinerario(R.id.btnBusCercanias, "Santander", "Santander - Bezana - Torrelavega", "Santander > Torrelavega"),
				"Santander - Valdecilla");
		assertTrue(textos(e.findViewById(R.id.listContenido)).contains("Torrelavega - Estación de Autobuses \n5 minutos"));
		// Two minutes later the same bus should read 3 minutes, but only after the downward swipe
		// on the list has reloaded it.
		System.setProperty("standin.hora", "12:02");
		deslizarHaciaAbajo(e.findViewById(R.id.listContenido));
		cargado(e, "Torrelavega - Estación de Autobuses \n3 minutos");
		// Two more minutes make 1 minute, this time reloaded through the refresh button; the
		// expected row keeps the space that follows the singular word.
		System.setProperty("standin.hora", "12:04");
		e.findViewById(R.id.btnRefresh).performClick();
		cargado(e, "Torrelavega - Estación de Autobuses \n1 minuto ");

		// Saving must switch the star to its selected drawable and store itinerary 6102 as the
		// first entry getFavoritosCercanias(1) returns.
		e.findViewById(R.id.btnFav).performClick();
		assertTrue(favorita(e));
		assertEquals("6102", Datos.getFavoritosCercanias(1)[0].IDItinerario);
		// Reopening from Main's favourites must land on the same stop with the same estimate and
		// the star already selected.
		main.findViewById(R.id.btnFav).performClick();
		Favoritos f = siguiente(main, Favoritos.class);
		pulsar(f.findViewById(R.id.listContenidoCer), "Santander - Valdecilla \nSantander - Bezana - Torrelavega");
		EstimacionParadaCer desdeFavorito = siguiente(f, EstimacionParadaCer.class);
		cargado(desdeFavorito, "Torrelavega - Estación de Autobuses \n1 minuto ");
		assertTrue(favorita(desdeFavorito));
	}

	/** The night lines send their own line with the stop, so only that line's buses are listed. */
	@Test
	public void buhoMuestraLosAutobusesDeSuLinea() {
		// No town is passed, because the Búho tile leads straight to the line list.
		EstimacionParadaCer e = parada(hastaItinerario(R.id.btnBusBuho, null, "Búho Santander - Bezana", "Búho Santander > Bezana"), "Santander - Ayuntamiento");
		String t = textos(e.getWindow().getDecorView());
		// The header names Búho, and stops served by the Astillero and Camargo lines must not
		// appear on this stop's list.
		assertTrue(t, t.contains("Búho | Estimación paso") && t.contains("Santa Cruz de Bezana - Centro \n705 minutos"));
		assertFalse(t, t.contains("El Astillero") || t.contains("Revilla de Camargo"));
		// saved as a favourite, it outlives a dozen later Búho searches and reopens from Main's favourites as the same Búho stop
		e.findViewById(R.id.btnFav).performClick();
		// Twelve searches on another Búho itinerary, each at a different stop, crowd the search
		// history before the favourite is looked up.
		for (String p : "201 202 203 204 301 302 303 304 305 306 401 402".split(" "))
			Datos.insertarBusquedaCercanias("6201", "Búho Santander - El Astillero", "620101", "1", "3", p, "Parada " + p, 1, 0);
		main.findViewById(R.id.btnFav).performClick();
		Favoritos f = siguiente(main, Favoritos.class);
		pulsar(f.findViewById(R.id.listContenidoCer), "Santander - Ayuntamiento");
		EstimacionParadaCer desdeFavorito = siguiente(f, EstimacionParadaCer.class);
		// An empty text only waits for loading; the whole reopened screen must then equal the text
		// captured before.
		cargado(desdeFavorito, "");
		assertEquals(t, textos(desdeFavorito.getWindow().getDecorView()));
	}

	@Test
	public void mapaDeLaRutaConSusAutobuses() {
		EstimacionParadaCer e = parada(hastaItinerario(R.id.btnBusCercanias, "Santander", "Santander - Bezana - Torrelavega", "Santander > Torrelavega"),
				"Santander - Valdecilla");
		e.findViewById(R.id.btnMap).performClick();
		PosicionAutobusesCercanias p = siguiente(e, PosicionAutobusesCercanias.class);
		// A position near Santander is fed to the location manager, and the looper is drained so
		// the map screen receives it before the markers are awaited.
		Location aqui = new Location(LocationManager.GPS_PROVIDER);
		aqui.setLatitude(43.46);
		aqui.setLongitude(-3.81);
		shadowOf((LocationManager) p.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(aqui);
		shadowOf(Looper.getMainLooper()).idle();
		GoogleMap mapa = ((SupportMapFragment) p.getSupportFragmentManager().findFragmentById(R.id.mapa)).getMapa();
		// Stop markers carry "id;next buses" snippets; the user's position and the buses have none.
		esperar(() -> mapa.getMarcadores().stream().filter(m -> m.getSnippet() == null).count() > 2
				&& mapa.getMarcadores().stream().anyMatch(m -> m.getSnippet() != null && m.getSnippet().startsWith("202;T")));
		// The itinerary's route must be drawn as at least one polyline.
		assertFalse(mapa.getPolilineas().isEmpty());
		Marker valdecilla = mapa.getMarcadores().stream().filter(m -> m.getSnippet() != null && m.getSnippet().startsWith("202;T")).findFirst().get();
		// Tapping the stop's info window shows its next buses and then starts the estimation
		// screen for that stop, which is checked last.
		mapa.pulsarVentanaInfo(valdecilla);
		String ventana = textos(mapa.getVistaVentanaInfo());
		assertTrue(ventana, ventana.contains("Santander - Valdecilla") && ventana.contains("Torrelavega - Estación de Autobuses 5 min."));
		cargado(siguiente(p, EstimacionParadaCer.class), "Torrelavega - Estación de Autobuses \n5 minutos");
	}

	/** The hour grid opens at the device's time (its zone set here so that it reads 12:10); ± move it three departures. */
	@Test
	public void horarioDelItinerarioPorHoras() {
		MostrarPosicionItinerarioCantabria m = hastaItinerario(R.id.btnBusCercanias, "Santander", "Santander - Maliaño - El Astillero", "Santander > El Astillero");
		// The stop list must have loaded before the history button is pressed.
		esperar(() -> ((ListView) m.findViewById(R.id.listContenido)).getAdapter() != null);
		m.findViewById(R.id.btnHistorial).performClick();
		DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 5 is June.
		fecha.updateDate(2030, 5, 3);
		TimeZone zona = TimeZone.getDefault();
		try {
			// The offset is 12:10 minus the current UTC time of day. For example, at 08:00 UTC the
			// offset is 43,200,000 + 600,000 − 28,800,000 = 15,000,000 ms (4 h 10 min), so local
			// time reads 12:10; the offset may also be negative.
			TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600000L + 600000 - System.currentTimeMillis() % 86400000L), "Prueba"));
			fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Draining the looper lets the date callback run and start the timetable screen before
			// siguiente looks for it.
			shadowOf(Looper.getMainLooper()).idle();
			MostrarItinerarioCantabria h = siguiente(m, MostrarItinerarioCantabria.class);
			View tabla = h.findViewById(R.id.tablaResultadoBusquedas);
			esperar(() -> textos(tabla).contains("Guarnizo - Centro"));
			String antes = textos(tabla);
			// With the clock at 12:10 the terminus row begins 12:00, 12:30, 13:00.
			assertTrue(antes, antes.startsWith("Santander - Estación de Autobuses \n(Santander) \n 12:00\n 12:30\n 13:00\n"));
			assertTrue(textos(h.getWindow().getDecorView()).contains("Cercanías | Horarios"));
			// Plus moves three departures on, so Guarnizo's times become 13:58, 14:28, 14:58;
			// minus must then restore the captured text exactly.
			h.findViewById(R.id.btnHoraMas).performClick();
			assertTrue(textos(tabla).contains("Guarnizo - Centro \n(El Astillero) \n 13:58\n 14:28\n 14:58\n"));
			h.findViewById(R.id.btnHoraMenos).performClick();
			assertEquals(antes, textos(tabla));
		} finally {
			// The default zone is restored even if an assertion fails, so later tests keep the
			// real time.
			TimeZone.setDefault(zona);
		}
	}

	@Test
	public void historialMuestraLosProximosAutobusesDeLaParadaElegida() {
		// This first visit only records Maliaño - Aeropuerto in the search history that the town
		// list's history button shows.
		parada(hastaItinerario(R.id.btnBusCercanias, "Maliaño", "Santander - Maliaño - El Astillero", "Santander > El Astillero"), "Maliaño - Aeropuerto");
		main.findViewById(R.id.btnBusCercanias).performClick();
		SeleccionPoblacionesCercaniasCantabria s = siguiente(main, SeleccionPoblacionesCercaniasCantabria.class);
		esperar(() -> ((ListView) s.findViewById(R.id.listContenido)).getAdapter() != null);
		s.findViewById(R.id.btnHistorial).performClick();
		AlertDialog historial = ShadowAlertDialog.getLatestAlertDialog();
		pulsar(historial.getListView(), "Santander - Maliaño - El Astillero\nMaliaño - Aeropuerto");
		// The history pick opens a new dialog; waiting until the latest dialog is no longer the
		// history one keeps the text from being read too early.
		esperar(() -> ShadowDialog.getLatestDialog() != historial && ShadowDialog.getLatestDialog().isShowing());
		String t = textos(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(t, t.contains("Maliaño - Aeropuerto") && t.contains("Guarnizo - Centro\n 12 min."));
	}

	/** A stop where no bus is coming: the list stays empty and the screen says so. */
	@Test
	public void paradaSinAutobusesMuestraElAviso() {
		EstimacionParadaCer e = parada(hastaItinerario(R.id.btnBusCercanias, "Maliaño", "Lanzadera Parayas - Raos", "Parayas > Raos"), "Maliaño - Polígono de Raos");
		assertEquals(View.VISIBLE, e.findViewById(R.id.relAviso).getVisibility());
		assertTrue(textos(e.findViewById(R.id.relAviso)).contains("No hay autobuses en camino hacia esta parada."));
		assertEquals(0, ((ListView) e.findViewById(R.id.listContenido)).getAdapter().getCount());
	}

	/** From Main's tile through towns (if given), lines and itineraries to the stop list. */
	private MostrarPosicionItinerarioCantabria hastaItinerario(int tile, String pueblo, String linea, String itinerario) {
		// The permissions are granted before Main starts, so the location checks on the later
		// screens find them already granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		main = abrirMain();
		main.findViewById(tile).performClick();
		Activity a = main;
		// a is reassigned at each step, so each siguiente reads the screen that was just tapped.
		if (pueblo != null) pulsar((a = siguiente(a, SeleccionPoblacionesCercaniasCantabria.class)).findViewById(R.id.listContenido), pueblo);
		pulsar((a = siguiente(a, SeleccionLineasCercaniasCantabria.class)).findViewById(R.id.listContenido), linea);
		pulsar((a = siguiente(a, SeleccionItinerariosCercaniasCantabria.class)).findViewById(R.id.listContenido), itinerario);
		return siguiente(a, MostrarPosicionItinerarioCantabria.class);
	}

	/** Taps the stop and waits for its next buses. */
	private static EstimacionParadaCer parada(MostrarPosicionItinerarioCantabria m, String nombre) {
		pulsar(m.findViewById(R.id.listContenido), nombre);
		EstimacionParadaCer e = siguiente(m, EstimacionParadaCer.class);
		// An empty text matches any list, so this waits only for the loading dialog to close.
		cargado(e, "");
		return e;
	}

	/** Waits until the estimation screen's loading dialog has closed and its list shows the text. */
	private static void cargado(EstimacionParadaCer e, String texto) {
		esperar(() -> !ShadowDialog.getLatestDialog().isShowing() && textos(e.findViewById(R.id.listContenido)).contains(texto));
	}

	/** Waits for the list's rows and taps the first one showing the text. */
	private static void pulsar(View vista, String texto) {
		ListView lista = (ListView) vista;
		// Rows arrive from a worker thread, so the adapter may be missing or empty at first.
		esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			// Each row is built from the adapter rather than taken from the list's children, so
			// rows that are not laid out are matched too.
			View fila = lista.getAdapter().getView(i, null, lista);
			if (textos(fila).contains(texto)) {
				// The click carries the row's own position and id, as the list's item listener
				// would receive them from a real tap.
				lista.performItemClick(fila, i, lista.getAdapter().getItemId(i));
				return;
			}
		}
		// Reached only when no row contains the text.
		fail("no row shows " + texto);
	}

	private static void deslizarHaciaAbajo(View v) {
		// Down at y = 50, a move to 200 and the up at 350, all at x = 100 and 20 ms apart: 300
		// pixels downward in 40 ms, well past the 100-pixel and 100-velocity thresholds of
		// OnSwipeTouchListener.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 350, 0));
	}

	private static boolean favorita(EstimacionParadaCer e) {
		// The star counts as a favourite only when its drawable was created from btn_fav2_sel.
		return shadowOf(((ImageView) e.findViewById(R.id.btnFav)).getDrawable()).getCreatedFromResId() == R.drawable.btn_fav2_sel;
	}
}
