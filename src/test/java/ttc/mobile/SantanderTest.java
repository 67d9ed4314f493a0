/*
 * Drives the Santander urban-bus screens under Robolectric: from the list of lines through
 * sub-lines and stops to next-bus estimates, the live bus map, stops found near a GPS fix, and
 * favourites. Each step clicks, waits for the screen's request, then builds the requested
 * activity; lists are read only once their adapter exists, since the screens fill them from worker
 * threads. Shared state runs through Datos, whose selected stop the estimate screen reads, and
 * through a system property that sets the clock the estimates are computed for. Fine location is
 * granted before each test.
 */
package ttc.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.Datos.Datos;
import ttc.mobile.controllers.Favoritos;
import ttc.mobile.controllers.tus.EstimacionParadaSantanderTUS;
import ttc.mobile.controllers.tus.LineasSantanderTUS;
import ttc.mobile.controllers.tus.ParadasCercanasTUS;
import ttc.mobile.controllers.tus.ParadasLineasSantanderTUS;
import ttc.mobile.controllers.tus.PosicionAutobusesSantanderTUS;
import ttc.mobile.controllers.tus.PrincipalTUS;
import ttc.mobile.controllers.tus.RutasLineaSantanderTUS;
import ttc.mobile.controllers.tus.SeleccionTUS;

/** Santander urban buses: lines to next buses, live map, nearby stops, favourites. */
public class SantanderTest extends Prueba {
	@Before
	public void permitirUbicacion() { // as the user does when Main asks
		// Granted before each test, so any screen that checks fine location finds it already
		// allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@Test
	public void lineasRutasParadasYProximosAutobuses() {
		LineasSantanderTUS lineas = abrirLineas();
		String t = filas(lineas);
		// The lines list must include 5C1, a named circular line and the night line N2.
		assertTrue(t, t.contains("5C1") && t.contains("Circular Valdecilla - Ayuntamiento") && t.contains("N2"));
		pulsarFila(lineas, 1); // 5C1 has one sub-line: its stops straight away
		assertTrue(filas(abierta(lineas, ParadasLineasSantanderTUS.class)).contains("Cuatro Caminos"));
		pulsarFila(lineas, 0); // line 1 has two
		RutasLineaSantanderTUS rutas = abierta(lineas, RutasLineaSantanderTUS.class);
		t = filas(rutas);
		assertEquals(2, lista(rutas).getAdapter().getCount());
		assertTrue(t, t.contains("Estaciones > Sardinero"));
		pulsarFila(rutas, 0);
		ParadasLineasSantanderTUS paradas = abierta(rutas, ParadasLineasSantanderTUS.class);
		// Stops come in route order as number then name, so row 1 is Ayuntamiento, stop 101.
		assertTrue(filas(paradas).startsWith("106 \nEstaciones\n101 \nAyuntamiento\n"));
		pulsarFila(paradas, 1);
		EstimacionParadaSantanderTUS e = abierta(paradas, EstimacionParadaSantanderTUS.class);
		t = filas(e);
		// 12:00; line 1 leaves Estaciones every 12 min from 06:30 at 250 m/min, Ayuntamiento is 600 m on
		assertTrue(t, t.startsWith("1 \nSardinero \n8 min. \n601 metros\n20 min. \n601 metros\n"));
		assertTrue(t, t.contains("5C1 \nValdecilla \n") && t.contains("N2 \nValdecilla \n"));

		// Moves the estimate clock to 12:05: the 12:06 bus still arrives about 12:08.4, so the
		// first row becomes 3 min.
		System.setProperty("standin.hora", "12:05");
		e.findViewById(R.id.btnRefresh).performClick();
		esperar(() -> filas(e).startsWith("1 \nSardinero \n3 min. \n"));
		System.setProperty("standin.hora", "12:10");
		// At 12:10 the 12:06 bus has passed, and the 12:18 one arrives about 12:20.4, so the
		// refreshed row reads 10 min.
		deslizar(lista(e), 0, 300); // down: fetch again
		esperar(() -> filas(e).startsWith("1 \nSardinero \n10 min. \n"));
		deslizar(lista(e), 300, 0); // right: close
		assertTrue(e.isFinishing());
	}

	@Test
	public void mapaDeLaLineaConSusAutobuses() {
		LineasSantanderTUS lineas = abrirLineas();
		pulsarFila(lineas, 0);
		RutasLineaSantanderTUS rutas = abierta(lineas, RutasLineaSantanderTUS.class);
		filas(rutas);
		pulsarFila(rutas, 0);
		ParadasLineasSantanderTUS paradas = abierta(rutas, ParadasLineasSantanderTUS.class);
		paradas.findViewById(R.id.btnPosicion).performClick();
		// Only the class of the requested screen is checked; getNextStartedActivity consumes the
		// request, so that map is never built.
		assertEquals(PosicionAutobusesSantanderTUS.class.getName(), shadowOf(paradas).getNextStartedActivity().getComponent().getClassName());

		rutas.findViewById(R.id.btnPosicionAutobuses).performClick();
		PosicionAutobusesSantanderTUS mapa = siguiente(rutas, PosicionAutobusesSantanderTUS.class);
		GoogleMap m = mapa(mapa);
		// Bus markers carry no title while stop markers do, so the wait lasts until at least one
		// bus is drawn.
		esperar(() -> m.getMarcadores().stream().anyMatch(k -> k.getTitle() == null));
		List<Marker> autobuses = m.getMarcadores().stream().filter(k -> k.getTitle() == null).collect(Collectors.toList());
		// 12:00: buses leave every 12 min and a trip takes about 13: one out on each sub-line
		assertEquals(2, autobuses.size());
		// Stop titles on this map end with a space, so the match is exact on "Correos ".
		Marker correos = m.getMarcadores().stream().filter(k -> "Correos ".equals(k.getTitle())).findFirst().get();
		assertEquals(43.4625, correos.getPosition().latitude, 1e-9);

		m.pulsarVentanaInfo(autobuses.get(0)); // a bus is no stop: nothing opens
		assertNull(shadowOf(mapa).getNextStartedActivity());
		m.pulsarVentanaInfo(correos);
		EstimacionParadaSantanderTUS e = siguiente(mapa, EstimacionParadaSantanderTUS.class);
		assertTrue(filas(e).contains("Sardinero"));
		// Tapping a stop's info window stores that stop as the selected one before the estimate
		// opens.
		assertEquals("102", Datos.ParadaTUSSeleccionada.NParada);

		rutas.findViewById(R.id.btnRefresh).performClick(); // the map left the line's sub-lines as they were
		// The loading dialog is captured right after the click and must close before the sub-lines
		// are counted.
		Dialog carga = ShadowDialog.getLatestDialog();
		esperar(() -> !carga.isShowing());
		assertEquals(2, lista(rutas).getAdapter().getCount());
	}

	@Test
	public void paradasCercanasPorGpsYRadio() {
		LineasSantanderTUS lineas = abrirLineas();
		gps(true);
		lineas.findViewById(R.id.btnParadasCercanas).performClick();
		ParadasCercanasTUS cercanas = siguiente(lineas, ParadasCercanasTUS.class);
		GoogleMap m = mapa(cercanas);
		situar(43.463, -3.805); // at Ayuntamiento
		// The circle and the Correos marker appear only after the fix is handled, so both are
		// awaited.
		esperar(() -> !m.getCirculos().isEmpty() && nombres(m).contains("Correos"));
		// The default radius is 250 m, and the user's own position is a marker with no title at
		// the fix's latitude.
		assertEquals(250, m.getCirculos().get(0).getRadius(), 0);
		assertEquals("[Ayuntamiento, Correos]", nombres(m).toString());
		assertTrue(m.getMarcadores().stream().anyMatch(k -> k.getTitle() == null && k.getPosition().latitude == 43.463));

		Spinner radio = cercanas.findViewById(R.id.spnRadio);
		radio.setSelection(2); // 1 km
		esperar(() -> nombres(m).contains("Puertochico"));
		assertEquals(1000, m.getCirculos().get(0).getRadius(), 0);
		// The wider radius adds Estaciones and Puertochico; nombres sorts the names, so marker
		// order does not matter.
		assertEquals("[Ayuntamiento, Correos, Estaciones, Puertochico]", nombres(m).toString());

		// Titles here can carry more after the name, hence startsWith rather than equals.
		Marker correos = m.getMarcadores().stream().filter(k -> k.getTitle() != null && k.getTitle().startsWith("Correos")).findFirst().get();
		m.pulsarVentanaInfo(correos);
		String t = textos(m.getVistaVentanaInfo());
		// The info window shows the stop's distance from the fix.
		assertTrue(t, t.contains("Correos \nDistancia: 172 metros"));
		EstimacionParadaSantanderTUS e = siguiente(cercanas, EstimacionParadaSantanderTUS.class);
		assertEquals("102", Datos.ParadaTUSSeleccionada.NParada);
		t = filas(e);
		assertTrue(t, t.contains("Sardinero") && !t.contains("5C1"));
	}

	/** Cancelar while the nearby stops are still being located closes the loading dialog, and nothing fails. */
	@Test
	public void paradasCercanasCancelarAntesDeLocalizar() {
		LineasSantanderTUS lineas = abrirLineas();
		gps(true);
		lineas.findViewById(R.id.btnParadasCercanas).performClick();
		siguiente(lineas, ParadasCercanasTUS.class);
		Dialog carga = ShadowDialog.getLatestDialog();
		// The dialog is taken first and its message awaited, since the text may be set after the
		// dialog appears.
		esperar(() -> textos(carga.getWindow().getDecorView()).contains("Localizando paradas cercanas ..."));
		carga.findViewById(R.id.positiveButtonPopup).performClick();
		// The worker thread named cargarDatos must have ended, and then the dialog must have
		// closed.
		esperar(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(h -> h.getName().equals("cargarDatos")));
		esperar(() -> !carga.isShowing());
	}

	@Test
	public void paradasCercanasSinGpsPideActivarlo() {
		abrirMain();
		// The GPS provider is off before the screen starts, so the screen must ask to turn it on.
		gps(false);
		ParadasCercanasTUS cercanas = Robolectric.buildActivity(ParadasCercanasTUS.class,
				new Intent(RuntimeEnvironment.getApplication(), ParadasCercanasTUS.class).putExtra("itinerario", 1)).setup().get();
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().startsWith("El GPS no esta activo"));
		// Accepting the prompt opens the system's location source settings.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar(() -> shadowOf(cercanas).peekNextStartedActivity() != null);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(cercanas).getNextStartedActivity().getAction());
		// With no fix, no marker is drawn.
		assertTrue(mapa(cercanas).getMarcadores().isEmpty());
	}

	@Test
	public void favoritosDesdeLaEstrellaMainYUrbanos() {
		Main main = abrirMain();
		EstimacionParadaSantanderTUS e = estimacion("101", "Ayuntamiento");
		ImageView estrella = e.findViewById(R.id.btnFav);
		// The star starts empty for a stop that is not a favourite.
		assertEquals(R.drawable.btn_fav, shadowOf(estrella.getDrawable()).getCreatedFromResId());
		estrella.performClick();
		// A single tap stores the favourite in Datos straight away and switches the star to its
		// selected image.
		assertTrue(Datos.esParadaFavorita(1, 101));
		assertEquals(R.drawable.btn_fav2_sel, shadowOf(estrella.getDrawable()).getCreatedFromResId());

		main.findViewById(R.id.btnFav).performClick();
		Favoritos favoritos = siguiente(main, Favoritos.class);
		ListView tus = favoritos.findViewById(R.id.listContenidoTus);
		// The favourites screen fills its bus-stop list asynchronously, so the test waits for the
		// adapter.
		esperar(() -> tus.getAdapter() != null);
		assertTrue(textos(tus.getAdapter().getView(0, null, tus)).contains("Ayuntamiento"));
		tus.performItemClick(tus.getAdapter().getView(0, null, tus), 0, 0);
		assertTrue(filas(siguiente(favoritos, EstimacionParadaSantanderTUS.class)).contains("Sardinero"));
		// Opening a favourite makes it the selected stop, 101.
		assertEquals("101", Datos.ParadaTUSSeleccionada.NParada);

		main.findViewById(R.id.btnBusUrbanos).performClick();
		SeleccionTUS seleccion = siguiente(main, SeleccionTUS.class);
		seleccion.findViewById(R.id.btnLineas).performClick();
		PrincipalTUS urbanos = siguiente(seleccion, PrincipalTUS.class);
		String t = filas(urbanos);
		assertTrue(t, t.contains("Ayuntamiento") && t.contains("Santander"));
		pulsarFila(urbanos, 0);
		EstimacionParadaSantanderTUS desdeUrbanos = siguiente(urbanos, EstimacionParadaSantanderTUS.class);
		// A stop that is already a favourite opens with a filled star.
		assertEquals(R.drawable.btn_fav2_sel, shadowOf(((ImageView) desdeUrbanos.findViewById(R.id.btnFav)).getDrawable()).getCreatedFromResId());

		// the stop as the map and the nearby stops build it (without its record): the star removes it
		EstimacionParadaSantanderTUS desdeMapa = estimacion("101", "Ayuntamiento");
		// A tap on a filled star removes the favourite.
		desdeMapa.findViewById(R.id.btnFav).performClick();
		assertFalse(Datos.esParadaFavorita(1, 101));
		// Waits for the estimate list so the screen finishes loading while the test is still
		// running.
		filas(desdeMapa);
	}

	@Test
	public void paradaSinAutobusesMuestraSuTextoDeListaVacia() {
		abrirMain();
		EstimacionParadaSantanderTUS e = estimacion("109", "Jardines de Pereda");
		esperar(() -> lista(e).getAdapter() != null);
		// A stop with no buses shows the list's empty-view text instead of rows.
		assertTrue(textos(e.getWindow().getDecorView()).contains("En este momento no hay datos disponibles para esta parada."));
	}

	// ---- helpers

	/** Main → Urbanos → Santander, with its list of lines loaded. */
	private LineasSantanderTUS abrirLineas() {
		Main main = abrirMain();
		main.findViewById(R.id.btnBusUrbanos).performClick();
		SeleccionTUS seleccion = siguiente(main, SeleccionTUS.class);
		seleccion.findViewById(R.id.btnSantander).performClick();
		LineasSantanderTUS lineas = siguiente(seleccion, LineasSantanderTUS.class);
		// Called only to wait until the lines are loaded before anything is tapped.
		filas(lineas);
		return lineas;
	}

	/** The estimation screen of a stop, set in Datos as the screens before it do. */
	private static EstimacionParadaSantanderTUS estimacion(String nParada, String nombre) {
		ParadaTUS p = new ParadaTUS();
		p.NParada = nParada;
		p.NombreParada = nombre;
		// The estimate screen reads its stop from here, not from its intent, so this has to be set
		// before it is built.
		Datos.ParadaTUSSeleccionada = p;
		EstimacionParadaSantanderTUS e = Robolectric.buildActivity(EstimacionParadaSantanderTUS.class).setup().get();
		vigilarHilos();
		return e;
	}

	/** Waits until the screen has asked for the given one, then starts it. */
	private static <T extends Activity> T abierta(Activity desde, Class<T> clase) {
		// The screen may ask for the next one only after a worker step, so this waits; siguiente
		// then consumes the request.
		esperar(() -> shadowOf(desde).peekNextStartedActivity() != null);
		return siguiente(desde, clase);
	}

	private static ListView lista(Activity a) {
		return a.findViewById(R.id.listContenido);
	}

	/** The texts of every row of the screen's list, once it is loaded. */
	private static String filas(Activity a) {
		ListView lv = lista(a);
		// Waits for an adapter only, not for rows, so an empty list gives an empty string.
		esperar(() -> lv.getAdapter() != null);
		StringBuilder sb = new StringBuilder();
		// Row texts are joined with no separator; the rows' own trailing newlines keep them apart
		// in the expected strings.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) sb.append(textos(lv.getAdapter().getView(i, null, lv)));
		return sb.toString();
	}

	private static void pulsarFila(Activity a, int pos) {
		ListView lv = lista(a);
		// The row position doubles as the item id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** A fling over the view, as the screen's touch listener receives it. */
	private static void deslizar(View v, float dx, float dy) {
		// Feeds the events straight into the view's touch listener, without going through touch
		// dispatch.
		View.OnTouchListener l = shadowOf(v).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		// Down at (100,100), a move halfway along after 50 ms, and up at the end after 100 ms; a
		// dy of 300 is a swipe down and a dx of 300 a swipe right.
		l.onTouch(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		l.onTouch(v, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
		l.onTouch(v, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	private static GoogleMap mapa(FragmentActivity a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapa)).getMapa();
	}

	/** Names of the stop markers, one each, in order. */
	private static List<String> nombres(GoogleMap m) {
		// Keeps the text before the first " ;", drops duplicate markers of the same stop and sorts
		// the names; untitled markers (buses and the user's position) are left out.
		return m.getMarcadores().stream().filter(k -> k.getTitle() != null).map(k -> k.getTitle().split(" ;")[0]).distinct().sorted()
				.collect(Collectors.toList());
	}

	private static LocationManager ubicacion() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static void gps(boolean activo) {
		// Turns the GPS provider on or off in the shadowed location service.
		shadowOf(ubicacion()).setProviderEnabled(LocationManager.GPS_PROVIDER, activo);
	}

	/** A GPS fix, as the device's location service delivers it. */
	private static void situar(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
		// carries current timestamps in both clocks.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(ubicacion()).simulateLocation(l);
	}
}
