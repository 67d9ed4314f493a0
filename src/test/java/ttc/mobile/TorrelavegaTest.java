/*
 * Drives the app's bus screens end to end under Robolectric for Torrelavega and the Camargo,
 * Astillero and Bezana lines. Each test opens Main and walks the chain of screens with real
 * clicks. It checks the text of each list, the favourite star and the markers placed on the
 * nearby-stops map. Arrival minutes depend on the time set in the standin.hora property, so the
 * Torrelavega test moves that property before each refresh. The static state in Datos and in
 * EstimacionParadaTorrelavegaTUS is shared between screens, so the order of steps inside a test
 * matters.
 */
package ttc.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ttc.mobile.Datos.Datos;
import ttc.mobile.api.responses.routes.IdNodo;
import ttc.mobile.api.responses.torrelavega.routes.NodoTorrelavega;
import ttc.mobile.controllers.Favoritos;
import ttc.mobile.controllers.tus.EstimacionParadaTUS;
import ttc.mobile.controllers.tus.EstimacionParadaTorrelavegaTUS;
import ttc.mobile.controllers.tus.LineasTorrelavegaTUS;
import ttc.mobile.controllers.tus.ParadasCercanasTUS;
import ttc.mobile.controllers.tus.ParadasLineasTUS;
import ttc.mobile.controllers.tus.ParadasLineasTorrelavegaTUS;
import ttc.mobile.controllers.tus.PrincipalTUS;
import ttc.mobile.controllers.tus.RutasLineaTUS;
import ttc.mobile.controllers.tus.RutasLineaTorrelavegaTUS;
import ttc.mobile.controllers.tus.SeleccionTUS;

/** Torrelavega and the Camargo, Astillero and Bezana buses (the stand-in's clock stands at 12:00). */
public class TorrelavegaTest extends Prueba {
	/**
	 * The text expected in the empty-list view when a stop has no buses coming.
	 */
	private static final String SIN_DATOS = "En este momento no hay datos disponibles para esta parada.";

	@Test
	public void torrelavegaDeLineasAEstimacionesYParadaSinAutobuses() throws Exception {
		ParadasLineasTorrelavegaTUS paradas = paradasTorrelavega(seleccionTUS());
		EstimacionParadaTorrelavegaTUS estimacion = estimacionTorrelavega(paradas, 1);
		String t = textos(estimacion.getWindow().getDecorView());
		assertTrue(t, t.contains("Bulevar Demetrio Herrero") && t.contains("Sierrallana - Cocheras \n7 min.") && t.contains("27 min.")
				&& t.contains("Barreda \n1 min.") && t.contains("21 min."));
		// The expected minutes follow the clock: the bus due in 7 minutes at 12:00 is 2 minutes
		// away at 12:05.
		System.setProperty("standin.hora", "12:05");
		estimacion.findViewById(R.id.btnRefresh).performClick();
		esperar(() -> textos(lista(estimacion)).contains("Sierrallana - Cocheras \n2 min."));
		// At 12:10 the 7-minute bus has gone, so the 27-minute bus reads 27 - 10 = 17; the refresh
		// here comes from the swipe gesture, not the button.
		System.setProperty("standin.hora", "12:10");
		deslizarAbajo(lista(estimacion));
		esperar(() -> textos(lista(estimacion)).contains("Sierrallana - Cocheras \n17 min."));
		// Cancelar on the loading dialog, then a new refresh: the dialog closes and the list shows the new minutes
		System.setProperty("standin.hora", "12:15");
		// The static list of the last estimations is cleared through reflection, so the wait loop
		// below sees it become non-null only when a new answer arrives.
		Field ultimas = EstimacionParadaTorrelavegaTUS.class.getDeclaredField("estimaciones");
		ultimas.setAccessible(true);
		ultimas.set(null, null);
		estimacion.findViewById(R.id.btnRefresh).performClick();
		Dialog carga = ShadowDialog.getLatestDialog();
		// Presses the dialog's positive button while the refresh is still loading.
		carga.findViewById(R.id.positiveButtonPopup).performClick();
		// the cancelled refresh's answer is in before the next one starts: every screen of this kind shows one static list,
		// so a late answer would reach the next stop's screen
		for (long fin = System.currentTimeMillis() + 60000; ultimas.get(null) == null && System.currentTimeMillis() < fin; )
			Thread.sleep(20);
		// Runs whatever the answer posted to the main looper before the next refresh is started.
		shadowOf(Looper.getMainLooper()).idle();
		estimacion.findViewById(R.id.btnRefresh).performClick();
		// At 12:15 the remaining bus reads 27 - 15 = 12, and the dialog from the cancelled refresh
		// must be closed.
		esperar(() -> !carga.isShowing() && textos(lista(estimacion)).contains("Sierrallana - Cocheras \n12 min."));
		// the line's last stop: buses only arrive there
		EstimacionParadaTorrelavegaTUS cocheras = estimacionTorrelavega(paradas, 4);
		esperar(() -> textos(cocheras.findViewById(R.id.textEmptyList)).contains(SIN_DATOS));
		// The empty message goes with an adapter that has zero rows, not with a missing adapter.
		assertEquals(0, lista(cocheras).getAdapter().getCount());
	}

	@Test
	public void camargoAstilleroBezanaDeRutasAEstimacionesConFavoritasEnPrincipal() {
		SeleccionTUS seleccion = seleccionTUS();
		// The arrays are parallel by index: for i = 0 that is Camargo, label CA, stop row 4, stop
		// "Muriedas - Bojar" and destination "Revilla de Camargo".
		int[] botones = {R.id.btnCamargo, R.id.btnAstillero, R.id.btnBezana};
		String[] etiquetas = {"CA", "AS", "BE"}, destinos = {"Revilla de Camargo", "Guarnizo - Centro", "Soto de la Marina"},
				paradas = {"Muriedas - Bojar", "El Astillero - Estación", "Mompía"};
		int[] posiciones = {4, 2, 2};
		for (int i = 0; i < 3; i++) {
			EstimacionParadaTUS e = estimacion690x(seleccion, botones[i], posiciones[i], etiquetas[i]);
			String t = textos(e.findViewById(R.id.txtParada)) + filas(lista(e));
			assertTrue(t, t.contains(paradas[i]) && t.contains(destinos[i] + " \n") && t.contains(" min."));
			// Each stop starts unstarred, and one press on btnFav stars it.
			assertFalse(estrella(e));
			e.findViewById(R.id.btnFav).performClick();
			assertTrue(estrella(e));
		}
		PrincipalTUS principal = principalTUS(seleccion);
		// One favourite is saved per loop pass, so three rows are expected.
		assertEquals(3, lista(principal).getAdapter().getCount());
		String t = textos(lista(principal));
		assertTrue(t, t.contains("Camargo") && t.contains("Astillero") && t.contains("Bezana") && t.contains("Muriedas - Bojar"));
		int camargo = fila(lista(principal), "Muriedas - Bojar");
		pulsar(lista(principal), camargo);
		EstimacionParadaTUS e = siguiente(principal, EstimacionParadaTUS.class);
		// Opening the Camargo favourite sets the selected route type to 3, the same value as the
		// suffix of its map snippet "303;3".
		assertEquals(3, Datos.TipoRouteTUSSeleccionada);
		assertTrue(estrella(e));
		esperar(() -> filas(lista(e)).contains("Revilla de Camargo"));
		// reached again from its line, the Astillero stop is unstarred
		EstimacionParadaTUS astillero = estimacion690x(seleccion, R.id.btnAstillero, 2, "AS");
		assertTrue(estrella(astillero));
		astillero.findViewById(R.id.btnFav).performClick();
		assertFalse(estrella(astillero));
		String quedan = textos(lista(principalTUS(seleccion)));
		// Only the unstarred stop disappears from the main list; the other two remain.
		assertTrue(quedan, quedan.contains("Camargo") && quedan.contains("Bezana") && !quedan.contains("Astillero"));
	}

	@Test
	public void paradasCercanasDeTorrelavega() {
		SeleccionTUS seleccion = seleccionTUS();
		seleccion.findViewById(R.id.btnTorrelavega).performClick();
		LineasTorrelavegaTUS lineas = siguiente(seleccion, LineasTorrelavegaTUS.class);
		esperar(() -> lista(lineas).getAdapter() != null);
		lineas.findViewById(R.id.btnParadasCercanas).performClick();
		ParadasCercanasTUS cercanas = siguiente(lineas, ParadasCercanasTUS.class);
		// This point is within the 250 m circle of stop 701 only, which shows as two markers with
		// the snippet "701;2".
		GoogleMap mapa = situar(cercanas, 43.354793, -4.049507);
		esperar(() -> paradasEnMapa(mapa).size() == 2);
		assertTrue(paradasEnMapa(mapa).stream().allMatch(m -> "701;2".equals(m.getSnippet()) && m.getTitle().startsWith("Bulevar Demetrio Herrero ;")));
		assertEquals(250, mapa.getCirculos().get(0).getRadius(), 0);
		((Spinner) cercanas.findViewById(R.id.spnRadio)).setSelection(1);
		esperar(() -> paradas(mapa).equals(Set.of("701;2", "702;2", "703;2")));
		// pulsarVentanaInfo first opens the marker's info window and then calls the screen's
		// info-window listener, which starts the estimation screen.
		mapa.pulsarVentanaInfo(paradasEnMapa(mapa).stream().filter(m -> "701;2".equals(m.getSnippet())).findFirst().get());
		EstimacionParadaTorrelavegaTUS e = siguiente(cercanas, EstimacionParadaTorrelavegaTUS.class);
		esperar(() -> lista(e).getAdapter() != null);
		String t = textos(e.getWindow().getDecorView());
		assertTrue(t, t.contains("Bulevar Demetrio Herrero") && t.contains("Sierrallana - Cocheras \n7 min."));
	}

	@Test
	public void paradasCercanasDeCamargoYAstillero() {
		SeleccionTUS seleccion = seleccionTUS();
		int[] botones = {R.id.btnCamargo, R.id.btnAstillero};
		// One GPS fix per line; the expected snippet suffixes 3 and 4 match the route types
		// asserted at each pass (3 + i).
		double[][] posiciones = {{43.410000, -3.856000}, {43.404000, -3.815000}};
		String[] snippets = {"303;3", "403;4"}, destinos = {"Revilla de Camargo", "Guarnizo - Centro"};
		for (int i = 0; i < 2; i++) {
			seleccion.findViewById(botones[i]).performClick();
			RutasLineaTUS rutas = siguiente(seleccion, RutasLineaTUS.class);
			esperar(() -> lista(rutas).getAdapter() != null);
			rutas.findViewById(R.id.btnParadasCercanas).performClick();
			ParadasCercanasTUS cercanas = siguiente(rutas, ParadasCercanasTUS.class);
			GoogleMap mapa = situar(cercanas, posiciones[i][0], posiciones[i][1]);
			esperar(() -> !paradasEnMapa(mapa).isEmpty());
			String s = snippets[i];
			assertTrue(paradasEnMapa(mapa).stream().allMatch(m -> s.equals(m.getSnippet())));
			// All markers carry the same snippet, so tapping the first one is enough.
			mapa.pulsarVentanaInfo(paradasEnMapa(mapa).get(0));
			EstimacionParadaTUS e = siguiente(cercanas, EstimacionParadaTUS.class);
			assertEquals(3 + i, Datos.TipoRouteTUSSeleccionada);
			String d = destinos[i];
			esperar(() -> filas(lista(e)).contains(d));
		}
	}

	@Test
	public void favoritaDeTorrelavegaEnFavoritos() {
		Main main = abrirMain();
		EstimacionParadaTorrelavegaTUS e = estimacionDirecta();
		assertFalse(estrella(e));
		e.findViewById(R.id.btnFav).performClick();
		// Favoritos is opened from the Main instance created at the start of this test.
		Favoritos favoritos = favoritos(main);
		assertEquals(1, favoritos.<ListView>findViewById(R.id.listContenidoTus).getAdapter().getCount());
		String t = textos(favoritos.findViewById(R.id.listContenidoTus));
		assertTrue(t, t.contains("Torrelavega") && t.contains("Bulevar Demetrio Herrero"));
		pulsar(favoritos.findViewById(R.id.listContenidoTus), 0);
		EstimacionParadaTorrelavegaTUS abierta = siguiente(favoritos, EstimacionParadaTorrelavegaTUS.class);
		assertTrue(estrella(abierta));
		esperar(() -> textos(lista(abierta)).contains("7 min."));
		// the same stop reached again from its route is unstarred
		EstimacionParadaTorrelavegaTUS otraVez = estimacionDirecta();
		assertTrue(estrella(otraVez));
		esperar(() -> textos(lista(otraVez)).contains("7 min.")); // its answer must not reach the next test's main looper
		otraVez.findViewById(R.id.btnFav).performClick();
		// Unstarring removes the Torrelavega favourite, so the Favoritos list reopens with zero
		// rows.
		assertEquals(0, favoritos(main).<ListView>findViewById(R.id.listContenidoTus).getAdapter().getCount());
	}

	// ---- helpers ----

	private SeleccionTUS seleccionTUS() {
		// Each test starts from a fresh Main and presses the urban-bus button to reach the line
		// selection screen.
		Main main = abrirMain();
		main.findViewById(R.id.btnBusUrbanos).performClick();
		return siguiente(main, SeleccionTUS.class);
	}

	/** Lines → line 1 → its first route ("Barreda > Sierrallana"). */
	private static ParadasLineasTorrelavegaTUS paradasTorrelavega(SeleccionTUS seleccion) {
		seleccion.findViewById(R.id.btnTorrelavega).performClick();
		LineasTorrelavegaTUS lineas = siguiente(seleccion, LineasTorrelavegaTUS.class);
		esperar(() -> lista(lineas).getAdapter() != null);
		String t = textos(lista(lineas));
		assertTrue(t, t.contains("Barreda - Sierrallana") && t.contains("La Inmobiliaria - Estación FEVE"));
		pulsar(lista(lineas), 0);
		// Waits until the next activity has really been requested with a target component, then
		// collects it.
		esperar(() -> shadowOf(lineas).peekNextStartedActivity() != null && shadowOf(lineas).peekNextStartedActivity().getComponent() != null);
		RutasLineaTorrelavegaTUS rutas = siguiente(lineas, RutasLineaTorrelavegaTUS.class);
		esperar(() -> lista(rutas).getAdapter() != null);
		// The first row is "Barreda > Sierrallana"; the reverse route must also be listed.
		assertTrue(textos(lista(rutas)).contains("Sierrallana > Barreda"));
		pulsar(lista(rutas), 0);
		ParadasLineasTorrelavegaTUS paradas = siguiente(rutas, ParadasLineasTorrelavegaTUS.class);
		esperar(() -> lista(paradas).getAdapter() != null);
		return paradas;
	}

	private static EstimacionParadaTorrelavegaTUS estimacionTorrelavega(ParadasLineasTorrelavegaTUS paradas, int posicion) {
		// posicion is the row index in the stop list; for example 4 is the last stop, Sierrallana
		// - Cocheras.
		pulsar(lista(paradas), posicion);
		EstimacionParadaTorrelavegaTUS e = siguiente(paradas, EstimacionParadaTorrelavegaTUS.class);
		esperar(() -> lista(e).getAdapter() != null);
		return e;
	}

	/** The estimation screen as ParadasLineasTorrelavegaTUS opens it, for stop 701 of a freshly loaded route. */
	private static EstimacionParadaTorrelavegaTUS estimacionDirecta() {
		// The node carries just the fields set here: name, stop number 701 and type 1.
		NodoTorrelavega nodo = new NodoTorrelavega();
		nodo.nombre = "Bulevar Demetrio Herrero";
		nodo.id = new IdNodo();
		nodo.id.num = 701;
		nodo.id._tipo = 1;
		// Datos.NodeTorrelavegaTUSSeleccionado is set before setup(), so the screen is built for
		// this stop without going through the stop list.
		Datos.NodeTorrelavegaTUSSeleccionado = nodo;
		EstimacionParadaTorrelavegaTUS e = Robolectric.buildActivity(EstimacionParadaTorrelavegaTUS.class).setup().get();
		vigilarHilos();
		return e;
	}

	/** Button → routes (label shown) → first route → stop at posicion → estimations. */
	private static EstimacionParadaTUS estimacion690x(SeleccionTUS seleccion, int boton, int posicion, String etiqueta) {
		seleccion.findViewById(boton).performClick();
		RutasLineaTUS rutas = siguiente(seleccion, RutasLineaTUS.class);
		// The label in txtNumeroLinea confirms which line button was pressed.
		assertEquals(etiqueta, rutas.<TextView>findViewById(R.id.txtNumeroLinea).getText().toString());
		esperar(() -> lista(rutas).getAdapter() != null);
		// Each of these lines offers two routes; only the first one is used.
		assertEquals(2, lista(rutas).getAdapter().getCount());
		pulsar(lista(rutas), 0);
		ParadasLineasTUS paradas = siguiente(rutas, ParadasLineasTUS.class);
		esperar(() -> lista(paradas).getAdapter() != null);
		pulsar(lista(paradas), posicion);
		// the stop's row shows its number, then its name
		assertEquals(Datos.NodeTUSSeleccionado.id.num + " \n" + Datos.NodeTUSSeleccionado.nombre + "\n", textos(lista(paradas).getAdapter().getView(posicion, null, lista(paradas))));
		EstimacionParadaTUS e = siguiente(paradas, EstimacionParadaTUS.class);
		esperar(() -> lista(e).getAdapter() != null);
		return e;
	}

	private static PrincipalTUS principalTUS(SeleccionTUS seleccion) {
		// btnLineas opens the favourites main list for these lines.
		seleccion.findViewById(R.id.btnLineas).performClick();
		PrincipalTUS p = siguiente(seleccion, PrincipalTUS.class);
		esperar(() -> lista(p).getAdapter() != null);
		return p;
	}

	private static Favoritos favoritos(Main main) {
		main.findViewById(R.id.btnFav).performClick();
		Favoritos f = siguiente(main, Favoritos.class);
		esperar(() -> f.<ListView>findViewById(R.id.listContenidoTus).getAdapter() != null);
		return f;
	}

	/** Gives the device a GPS fix once the screen listens, and returns its map. */
	private static GoogleMap situar(ParadasCercanasTUS cercanas, double lat, double lon) {
		// The fix is given through Robolectric's location manager shadow, on the GPS provider.
		LocationManager lm = (LocationManager) cercanas.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// The fix is dated now so that it counts as current.
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		// The map is taken straight from the fragment, so the markers can be read without waiting
		// for onMapReady.
		return ((SupportMapFragment) cercanas.getSupportFragmentManager().findFragmentById(R.id.mapa)).getMapa();
	}

	private static List<Marker> paradasEnMapa(GoogleMap mapa) {
		// Markers without a snippet are excluded, so only stop markers are counted.
		return mapa.getMarcadores().stream().filter(m -> m.getSnippet() != null).collect(Collectors.toList());
	}

	private static Set<String> paradas(GoogleMap mapa) {
		return paradasEnMapa(mapa).stream().map(Marker::getSnippet).collect(Collectors.toSet());
	}

	private static boolean estrella(Activity a) {
		// The star is judged by the resource the button image was created from.
		return shadowOf(a.<ImageView>findViewById(R.id.btnFav).getDrawable()).getCreatedFromResId() == R.drawable.btn_fav2_sel;
	}

	private static ListView lista(Activity a) {
		return a.findViewById(R.id.listContenido);
	}

	/** The texts of all the list's rows, shown or not. */
	private static String filas(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Rows are built through the adapter, so rows scrolled off screen are included; a null
		// adapter gives an empty string.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) sb.append(textos(lv.getAdapter().getView(i, null, lv)));
		return sb.toString();
	}

	private static int fila(ListView lv, String texto) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (textos(lv.getAdapter().getView(i, null, lv)).contains(texto)) return i;
		// Fails the test when no row contains the text, instead of returning an invalid index.
		throw new AssertionError("no row " + texto);
	}

	private static void pulsar(ListView lv, int pos) {
		// Passes a freshly built row view with its position and item id, as a real tap does.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
	}

	private static void deslizarAbajo(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// A downward drag from y 10 to y 400 over 100 ms, starting at the top of the list, which
		// triggers the refresh checked at 12:10.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
	}
}
