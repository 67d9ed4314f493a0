/*
 * Checks the launcher from its outside: every tile must start the screen it belongs to, the About
 * dialog and the Exit item must work, and Back during the start-up load must close the app. Most
 * tests open Main through abrirMain, which waits for the loading dialog to close. The Back test
 * builds Main directly instead, so the dialog is still showing.
 */
package ttc.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.PopupMenu;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowProcess;

import ttc.mobile.controllers.Favoritos;
import ttc.mobile.controllers.autobus.OpcionesAutobus;
import ttc.mobile.controllers.autobus.SeleccionLineasCercaniasCantabria;
import ttc.mobile.controllers.autobus.SeleccionPoblacionesCercaniasCantabria;
import ttc.mobile.controllers.feve.OpcionesFEVE;
import ttc.mobile.controllers.renfe.OpcionesRENFE;
import ttc.mobile.controllers.saldo.ConsultaSaldo;
import ttc.mobile.controllers.tus.SeleccionTUS;

/** The launcher: its tiles, the menu (About, Exit) and Back during the start-up load. */
public class MainTest extends Prueba {
	@Test
	public void cadaBotonAbreSuPantalla() {
		// NFC is declared before Main is built, so anything Main reads about that feature at start
		// finds it present.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		Main main = abrirMain();
		String t = textos(main.getWindow().getDecorView());
		assertTrue(t, t.contains("FEVE") && t.contains("RENFE") && t.contains("Búho") && t.contains("Saldo"));
		// Both arrays are read by the same index: each button's click must start the screen at
		// that position. The Búho tile goes straight to the line list, skipping the town list that
		// Cercanías opens.
		int[] botones = {R.id.btnTrenFeve, R.id.btnTrenRenfe, R.id.btnBusUrbanos, R.id.btnBusCercanias, R.id.btnBusRegional,
				R.id.btnBusBuho, R.id.edSaldo, R.id.btnFav};
		Class<?>[] pantallas = {OpcionesFEVE.class, OpcionesRENFE.class, SeleccionTUS.class, SeleccionPoblacionesCercaniasCantabria.class,
				OpcionesAutobus.class, SeleccionLineasCercaniasCantabria.class, ConsultaSaldo.class, Favoritos.class};
		for (int i = 0; i < botones.length; i++) {
			main.findViewById(botones[i]).performClick();
			// Each click queues one started intent, and getNextStartedActivity removes it, so
			// every iteration checks only the screen its own click started.
			assertEquals(pantallas[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void acercaDeMuestraLaVersionYSalirTerminaLaApp() {
		Main main = abrirMain();
		shadowOf(main).clickMenuItem(R.id.menuAcerca);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(textos(d.getWindow().getDecorView()).contains("Versión aplicación:     1.0"));
		// the menu button's popup holds the same items
		main.findViewById(R.id.btnMenu).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The popup's listener is called directly with the Salir item, since the popup is never
		// shown on screen to be tapped.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menuSalir));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void atrasDuranteLaCargaCierraLaApp() {
		// Built without abrirMain so the start-up load is still running and its dialog is still
		// open when Back arrives.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		vigilarHilos();
		assertTrue(main.MensajeCarga.isShowing());
		// Back is sent to the dialog itself, which holds the focus while it shows; it must finish
		// Main and dismiss the dialog.
		main.MensajeCarga.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertFalse(main.MensajeCarga.isShowing());
	}
}
