package ttc.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import ttc.mobile.controllers.PantallaSeleccion;
import ttc.mobile.controllers.feve.MostrarParadasFEVE;
import ttc.mobile.controllers.feve.OpcionesFEVE;
import ttc.mobile.controllers.feve.PantallaMapa;
import ttc.mobile.controllers.feve.PantallaPosicionTrenes;
import ttc.mobile.controllers.feve.ResultadoHorariosFEVE;
import ttc.mobile.controllers.feve.ResultadoPosicionTrenes;

/** FEVE trains: timetable, a train's stops, next trains and their map, fare; checked mistakes. */
public class FeveTest extends Prueba {

	/** Torrelavega → Liérganes on a weekday needs a change at Maliaño; btnIR gives the way back; the picker ignores accents, typed or stored; the search is kept. */
	@Test
	public void horarioConTransbordoVueltaEHistorial() {
		Calendar dia = dia(true);
		ResultadoHorariosFEVE r = buscar("Torre", "lierg", dia);
		String fecha = String.format("%1$td/%1$tm/%1$tY", dia);
		ListView l = r.findViewById(R.id.listContenido);
		assertEquals("Torrelavega > Liérganes - " + fecha, textos(r.findViewById(R.id.txtTrayecto)).trim());
		// Torrelavega 06:50 → Maliaño 07:12, change 11 min, 07:23 → Liérganes 07:50
		assertEquals("06:50\n07:50\n1h 0min.\nMaliaño \n (Transbordo 11min)\n07:23\n07:12\n", textos(l.getAdapter().getView(0, null, l)));
		r.findViewById(R.id.btnIR).performClick();
		esperar(() -> textos(r.findViewById(R.id.txtTrayecto)).startsWith("Liérganes > Torrelavega"));
		assertTrue(textos(l.getAdapter().getView(0, null, l)).contains("Maliaño"));

		OpcionesFEVE o = Robolectric.buildActivity(OpcionesFEVE.class).setup().get();
		assertEquals("Torrelavega", textos(o.findViewById(R.id.btnOrigen)).trim());
		assertEquals("Liérganes", textos(o.findViewById(R.id.btnDestino)).trim());
		elegir(o, R.id.btnDestino, "Lié");
		elegir(o, R.id.btnOrigen, "Sant");
		o.findViewById(R.id.edHistorial).performClick();
		ListView h = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("Torrelavega\nLiérganes\n", textos(h.getAdapter().getView(0, null, h)));
		h.performItemClick(h.getAdapter().getView(0, null, h), 0, 0);
		esperar(() -> textos(o.findViewById(R.id.btnOrigen)).trim().equals("Torrelavega"));
	}

	/** A trip's stops button lists the train's stops with arrival, departure, stop marks and the legend. */
	@Test
	public void paradasDeUnTren() {
		ResultadoHorariosFEVE r = buscar("Sant", "Torre", null);
		ListView l = r.findViewById(R.id.listContenido);
		l.getAdapter().getView(0, null, l).findViewById(R.id.btnParadas).performClick();
		MostrarParadasFEVE p = siguiente(r, MostrarParadasFEVE.class);
		ListView paradas = p.findViewById(R.id.listContenido);
		esperar(() -> paradas.getAdapter() != null);
		StringBuilder t = new StringBuilder();
		for (int i = 0; i < paradas.getAdapter().getCount(); i++) t.append(textos(paradas.getAdapter().getView(i, null, paradas)).replace('\n', ' ')).append('|');
		assertEquals("Santander   06:00  |Maliaño  06:07 06:08 1 |Boo  06:14 06:14 ○ |Torrelavega  06:30 06:32 2 |Cabezón de la Sal  06:50   |",
				t.toString());
		assertEquals("Santander > Cabezón de la Sal", textos(p.findViewById(R.id.txtTrayecto)).trim());
		assertTrue(textos(p.findViewById(R.id.txtLeyenda)).contains("○ Discrecional"));
	}

	/** The fare button shows the fare the stand-in computes for the pair (Santander → Torrelavega: 26 km, 3 zones, Cercanías), and the way back's after btnIR. */
	@Test
	public void tarifa() {
		ResultadoHorariosFEVE r = buscar("Sant", "Torre", null);
		r.findViewById(R.id.edTarifa).performClick();
		esperar(() -> textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Santander > Torrelavega"));
		String t = textos(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(t, t.contains("1,95 €") && t.contains("3,51 €") && t.contains("49,00 €") && t.contains("Zonas: 3 zonas"));
		// After btnIR and a cancelled try, the fare is the way back's.
		r.findViewById(R.id.btnIR).performClick();
		esperar(() -> textos(r.findViewById(R.id.txtTrayecto)).startsWith("Torrelavega > Santander"));
		r.findViewById(R.id.edTarifa).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButtonPopup).performClick();
		r.findViewById(R.id.edTarifa).performClick();
		esperar(() -> textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("€"));
		t = textos(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(t, t.startsWith("Torrelavega > Santander"));
		// A regional pair shows its single and return prices; only the Cercanías rows are hidden.
		ResultadoHorariosFEVE regional = buscar("Boo", "Cabez", null);
		regional.findViewById(R.id.edTarifa).performClick();
		esperar(() -> textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Boo > Cabezón de la Sal"));
		assertEquals("Boo > Cabezón de la Sal\nBillete sencillo\n2,35 €\nIda y vuelta\n4,23 €\nÁmbito: Regional  -  Distancia: 32Km.\nAceptar\n",
				textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}

	/** Boo within 30 min at 12:00: the 11:30 from Cabezón (6 min) and the 12:00 from Santander (14 min); refresh; map. */
	@Test
	public void proximosTrenesYMapa() {
		OpcionesFEVE o = opciones();
		o.findViewById(R.id.edMinutos).performClick();
		PantallaPosicionTrenes p = siguiente(o, PantallaPosicionTrenes.class);
		elegir(p, R.id.btnOrigen, "Boo");
		((RadioButton) p.findViewById(R.id.rb30Min)).setChecked(true);
		p.findViewById(R.id.edBuscar).performClick();
		ResultadoPosicionTrenes r = siguiente(p, ResultadoPosicionTrenes.class);
		TableLayout tabla = r.findViewById(R.id.tablaResultadoBusquedas);
		esperar(() -> textos(tabla).contains("min."));
		String t = textos(tabla);
		assertTrue(t, t.matches("(?s)Cabezón de la Sal > Santander .*12:06.*06 min.*Santander > Cabezón de la Sal .*12:14.*14 min.*"));
		System.setProperty("standin.hora", "12:05");
		r.findViewById(R.id.btnRefresh).performClick();
		esperar(() -> textos(tabla).contains("01 min."));
		assertTrue(textos(tabla).contains("09 min."));

		r.findViewById(R.id.btnMapa).performClick();
		PantallaMapa m = siguiente(r, PantallaMapa.class);
		GoogleMap g = ((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.mapa)).getMapa();
		esperar(() -> g.getMarcadores().size() == 3);
		StringBuilder marcas = new StringBuilder();
		for (Marker k : g.getMarcadores()) marcas.append(k.getTitle()).append(" — ").append(k.getSnippet()).append('|');
		assertEquals("Boo — #estacion|Cabezón de la Sal > Santander — 1 Min.|Santander > Cabezón de la Sal — 9 Min.|", marcas.toString());
		g.pulsarVentanaInfo(g.getMarcadores().get(0));
		assertEquals("Boo\n12:06  Cabezón de la Sal > Santander  1 Min.\n12:14  Santander > Cabezón de la Sal  9 Min.\n",
				textos(g.getVistaVentanaInfo()));
	}

	/** The two mistakes the code checks: Buscar without stations alerts; a search with no trips says so. */
	@Test
	public void erroresComprobados() {
		OpcionesFEVE o = opciones();
		o.findViewById(R.id.edBuscar).performClick();
		assertTrue(textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Seleccione Origen y Destino"));

		// Santander → Liérganes runs on weekdays only
		Intent i = new Intent(o, ResultadoHorariosFEVE.class).putExtra("IDEstacionOrigen", 1001).putExtra("IDEstacionDestino", 1007)
				.putExtra("Fecha", dia(false).getTime());
		Robolectric.buildActivity(ResultadoHorariosFEVE.class, i).setup();
		esperar(() -> textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No se han encontrado resultados"));
	}

	/** Main's FEVE tile. */
	private OpcionesFEVE opciones() {
		Main main = abrirMain();
		main.findViewById(R.id.btnTrenFeve).performClick();
		return siguiente(main, OpcionesFEVE.class);
	}

	/** From Main: origin and destination picked by filter, the date (null = today) through its picker, then Buscar. */
	private ResultadoHorariosFEVE buscar(String origen, String destino, Calendar dia) {
		OpcionesFEVE o = opciones();
		elegir(o, R.id.btnOrigen, origen);
		elegir(o, R.id.btnDestino, destino);
		if (dia != null) {
			o.findViewById(R.id.btnFecha).performClick();
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			d.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			esperar(() -> !d.isShowing());
		}
		o.findViewById(R.id.edBuscar).performClick();
		ResultadoHorariosFEVE r = siguiente(o, ResultadoHorariosFEVE.class);
		ListView l = r.findViewById(R.id.listContenido);
		esperar(() -> l.getAdapter() != null);
		return r;
	}

	/** Taps the button, types the filter on PantallaSeleccion, takes its only row and hands the result back. */
	private static void elegir(Activity a, int boton, String filtro) {
		a.findViewById(boton).performClick();
		PantallaSeleccion s = siguiente(a, PantallaSeleccion.class);
		ListView l = s.findViewById(R.id.myListView);
		assertTrue(l.getAdapter().getCount() > 1);
		((EditText) s.findViewById(R.id.edFiltro)).setText(filtro);
		assertEquals(1, l.getAdapter().getCount());
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, l.getAdapter().getItemId(0));
		shadowOf(a).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	/** Today or the next day that is (or is not) Monday to Friday. */
	private static Calendar dia(boolean laborable) {
		Calendar c = Calendar.getInstance();
		while ((c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) == laborable)
			c.add(Calendar.DATE, 1);
		return c;
	}
}
