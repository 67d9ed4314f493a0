package ttc.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import standin.ServidorStandIn;

/**
 * Base of the tests: the web services' stand-in runs on this machine and the settings point at it, the device has Wi-Fi,
 * and screens are started as the system starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {
	protected static ServidorStandIn servidor;
	private static volatile Throwable fallo;

	@Before
	public void prepararEntorno() throws Exception {
		System.setProperty("standin.hora", "12:00");
		if (servidor == null) servidor = ServidorStandIn.iniciar(0);
		servidor.apuntarAjustes();
		fallo = null;
		Context c = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
		shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
	}

	@After
	public void comprobarHilos() throws Throwable {
		if (fallo != null) throw fallo;
	}

	/** Main's handler ends the process on any uncaught exception: in tests the exception fails the test instead. */
	protected static void vigilarHilos() {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> fallo = e);
	}

	/** Starts the launcher and waits until its start-up load has closed the loading dialog. */
	protected Main abrirMain() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		vigilarHilos();
		esperar(() -> !main.MensajeCarga.isShowing());
		return main;
	}

	/** Starts, as the system does, the screen that the given one asked for. */
	protected static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		Intent i;
		do i = shadowOf(desde).getNextStartedActivity(); // the permission requests are started too: skip them
		while (i != null && i.getComponent() == null);
		assertNotNull("no screen was started", i);
		assertEquals(clase.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(clase, i).setup().get();
		vigilarHilos();
		return a;
	}

	/** Runs the main looper until the condition holds (the screens load on worker threads). */
	protected static void esperar(BooleanSupplier condicion) {
		long fin = System.currentTimeMillis() + 60000; // generous: a slow CI machine must not fail a working screen
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (fallo != null) throw new AssertionError(fallo);
			if (condicion.getAsBoolean()) return;
			if (System.currentTimeMillis() > fin) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Every text the view shows, in order, one per line. */
	protected static String textos(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textos(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
