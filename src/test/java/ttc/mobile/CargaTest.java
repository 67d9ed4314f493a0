package ttc.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ttc.mobile.Datos.Datos;

/** The local database: loaded from the web services at start, kept while the server date is not newer, reloaded on Actualizar. */
public class CargaTest extends Prueba {
	private static int filas(Cursor c) {
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void arranqueCargaLaBaseYSoloDescargaSiHayDatosNuevos() {
		abrirMain();
		assertEquals(8, filas(Datos.getPoblaciones())); // the town of another province is left out
		assertEquals(7, filas(Datos.getEstacionesFEVE()));
		assertEquals(6, filas(Datos.getEstacionesRENFE())); // only the 14xxx stations
		assertEquals("Torrelavega", Datos.getNombreEstacion(1004));
		int paradas = filas(Datos.getParadasTUS());
		assertTrue(paradas > 0);
		// a second start with the same server date keeps what is there and downloads nothing
		Datos.vaciarParadasTUS();
		Main main = abrirMain();
		assertEquals(0, filas(Datos.getParadasTUS()));
		// Actualizar downloads everything again
		shadowOf(main).clickMenuItem(R.id.menuActualizar);
		assertTrue(main.MensajeCarga.isShowing());
		esperar(() -> !main.MensajeCarga.isShowing());
		assertEquals(paradas, filas(Datos.getParadasTUS()));
		assertEquals(7, filas(Datos.getEstacionesFEVE()));
	}

	@Test
	public void sinServidorAvisaYSigue() {
		System.setProperty("ttc.serviciosweb.url", "http://127.0.0.1:1/");
		Main main = abrirMain();
		assertEquals("Error al actualizar la base de datos", ShadowToast.getTextOfLatestToast());
		assertTrue(main.findViewById(R.id.btnTrenFeve).isShown());
	}
}
