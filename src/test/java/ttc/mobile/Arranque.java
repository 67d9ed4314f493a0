package ttc.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric is the Android host here. With the web services' stand-in running on this machine, it opens
 * the launcher as a user does, waits for the start-up load, prints what the screen shows and writes a screenshot of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque extends Prueba {
	@Test
	public void arrancar() throws Exception {
		Main main = abrirMain();
		View pantalla = main.getWindow().getDecorView();
		System.out.println(textos(pantalla));
		pantalla.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pantalla.layout(0, 0, 480, 800);
		Bitmap imagen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		try (FileOutputStream f = new FileOutputStream("target/arranque.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("Screenshot: target/arranque.png");
	}
}
