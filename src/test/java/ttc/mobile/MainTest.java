package ttc.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ttc.mobile.controllers.tus.SeleccionTUS;

public class MainTest extends Prueba {
	@Test
	public void arrancaYMuestraSusBotones() {
		Main main = abrirMain();
		String t = textos(main.getWindow().getDecorView());
		assertTrue(t, t.contains("FEVE") && t.contains("Búho") && t.contains("Saldo"));
		main.findViewById(R.id.btnBusUrbanos).performClick();
		assertEquals(SeleccionTUS.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void acercaDeMuestraLaVersion() {
		Main main = abrirMain();
		shadowOf(main).clickMenuItem(R.id.menuAcerca);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(textos(d.getWindow().getDecorView()).contains("Versión aplicación"));
	}
}
