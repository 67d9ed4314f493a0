package ttc.mobile.Clases;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ttc.mobile.R;
import ttc.mobile.controllers.VistaPopup;

/**
 * Android helpers of the screens; the plain-Java ones are inherited from comun.Utilidades.
 */
public class Utilidades extends comun.Utilidades {

	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
	}

	/**
	 * Modal notice in the app's popup style: the title, then the message when there is one, and an
	 * "Aceptar" button that closes it. The context must be an Activity.
	 */
	public static void mostrarMensajeAlerta(Context context, String titulo, String mensaje) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vista = li.inflate(R.layout.mensaje_info, null, false);
		String texto = (mensaje == null || mensaje.length() == 0) ? titulo : titulo + "\n\n" + mensaje;
		((TextView) vista.findViewById(R.id.mensajePopUp)).setText(texto);
		new VistaPopup.Builder(context).setVista(vista)
				.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/** Short technical notice (e.g. a failed web service call). */
	public static void mostrarMensajeDepuracion(Context context, String mensaje) {
		Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
	}

	/** Whether the device's NFC controller reads MIFARE Classic cards. */
	public static boolean supportMifare(Context context) {
		return context.getPackageManager().hasSystemFeature("com.nxp.mifare");
	}
}
