package ttc.mobile.Clases;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import ttc.mobile.Clases.feve.PosicionTren;
import ttc.mobile.Datos.Datos;

/**
 * Info window contents of the FEVE map. The station marker (snippet "#estacion") lists the station's
 * departures from Datos.salidasEstacion; other markers show their title and snippet. getInfoWindow
 * returns null, so the map keeps its default frame.
 */
public class PopupAdapter implements GoogleMap.InfoWindowAdapter {
	LayoutInflater inflater = null;
	Context context;

	public PopupAdapter(LayoutInflater inflater, Context context) {
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View v = null;
		try {
			// A marker without a title (the user's position) keeps the map's default contents.
			if (marker != null && marker.getTitle() != null) {
				LinearLayout popup = new LinearLayout(context);
				popup.setOrientation(LinearLayout.VERTICAL);
				addLinea(popup, marker.getTitle()).setTypeface(null, Typeface.BOLD);
				if ("#estacion".equals(marker.getSnippet())) {
					if (Datos.salidasEstacion == null || Datos.salidasEstacion.isEmpty()) {
						addLinea(popup, "Sin salidas previstas");
					} else {
						for (PosicionTren salida : Datos.salidasEstacion)
							addLinea(popup, salida.HoraEstimada + "  " + salida.Origen + " > " + salida.Destino
									+ "  " + salida.Minutos + " Min.");
					}
				} else if (marker.getSnippet() != null) {
					addLinea(popup, marker.getSnippet());
				}
				v = popup;
			}
		} catch (Exception ex) {
			Log.e("PopupAdapter", "Error getInfoContents:" + ex.getMessage());
		}
		return v;
	}

	private TextView addLinea(LinearLayout popup, String texto) {
		TextView linea = new TextView(context);
		linea.setTextColor(Color.BLACK);
		linea.setText(texto);
		popup.addView(linea);
		return linea;
	}
}
