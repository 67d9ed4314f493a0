/*
 * Checks three rules without any screen: the search history keeps at most ten searches per type
 * and no repeats, the web-service client tells an empty answer from a failed one through
 * huboError, and Encriptacion produces plain AES that anyone holding the key can reverse.
 */
package ttc.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ttc.mobile.Clases.Encriptacion;
import ttc.mobile.Datos.Datos;
import ttc.mobile.Datos.ServiciosWeb;

/** Rules the jobs rest on: the search history, the web-service client's outcomes, the encrypted request. */
public class ReglasTest extends Prueba {
	@Test
	public void elHistorialGuardaDiezBusquedasPorTipoSinRepetir() {
		assertTrue(Datos.cargarBBDD(RuntimeEnvironment.getApplication()));
		Datos.insertarBusqueda("14001", "14004", Datos.TIPO_BUSQUEDA_TRENES_RENFE);
		Datos.insertarBusqueda("14001", "14004", Datos.TIPO_BUSQUEDA_TRENES_RENFE);
		// These are eleven distinct FEVE pairs. For i from 0 to 6 they run from 1001>1001 to
		// 1007>1007, and for i from 7 to 10 they are 1001>1002, 1002>1003, 1003>1004 and
		// 1004>1005, so it is the cap of ten that trims the list, not a repeat.
		for (int i = 0; i < 11; i++)
			Datos.insertarBusqueda("100" + (1 + i % 7), "100" + (1 + (i / 7 + i) % 7), Datos.TIPO_BUSQUEDA_TRENES_FEVE);
		assertEquals(10, Datos.getBusquedas(Datos.TIPO_BUSQUEDA_TRENES_FEVE).length);
		assertEquals(1, Datos.getBusquedas(Datos.TIPO_BUSQUEDA_TRENES_RENFE).length);
		assertEquals("Santander", Datos.getBusquedas(Datos.TIPO_BUSQUEDA_TRENES_RENFE)[0].NombreOrigen);
	}

	@Test
	public void serviciosWebDistingueResultadosVaciosYErrores() {
		assertEquals(7, ServiciosWeb.getEstacionesFEVE(39).length);
		assertFalse(ServiciosWeb.huboError());
		assertEquals(0, ServiciosWeb.getPasosParadaTUSXML(null, 109).length); // a stop no line serves
		assertFalse(ServiciosWeb.huboError());
		// Nothing answers on port 1 of the loopback address, so the next call cannot connect and
		// must return null rather than an empty array.
		System.setProperty("ttc.serviciosweb.url", "http://127.0.0.1:1/");
		assertNull(ServiciosWeb.getEstacionesRENFE());
		assertTrue(ServiciosWeb.huboError());
	}

	@Test
	public void laPeticionCifradaSeDescifraConLaMismaClave() throws Exception {
		String clave = "16202612" + "abcdefghijklmnop";
		String cifrado = new Encriptacion(clave).encryptAsBase64("FVPOS010040030".getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Only the first 16 of the key's 24 bytes form the AES-128 key here, so a match shows the
		// request decrypts with them in ECB mode with PKCS5 padding.
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(clave.getBytes(StandardCharsets.UTF_8), 16), "AES"));
		assertArrayEquals("FVPOS010040030".getBytes(StandardCharsets.UTF_8), c.doFinal(Base64.getDecoder().decode(cifrado)));
	}
}
