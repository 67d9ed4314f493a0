/*
 * Builds the contents of Google Maps info windows for stop markers. getInfoWindow returns null, so
 * the map keeps its default frame and asks getInfoContents, which builds a view only when the
 * marker has a snippet. Both the stop name and the distance come from the marker title. Any
 * exception is logged and null is returned, which lets the map fall back to its default contents.
 */
package ttc.mobile.controllers.tus;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import ttc.mobile.R;

public class PopupAdapterTus implements GoogleMap.InfoWindowAdapter {

LayoutInflater inflater=null;
Context context = null;

public PopupAdapterTus(LayoutInflater inflater, Context context) {
	super();

	this.context = context;
    this.inflater=inflater;
}

LinearLayout contenido = null;

@Override
public View getInfoContents(Marker marker) {

	View v = null;
	try
	{
		if (marker != null)
		{
			if (marker.getSnippet() != null)
			{
				v= getInfoParada(marker);
			}
		}
	}
	catch(Exception e)
	{
		Log.e("PopupAdapter","Error getInfoContents:"+e.getMessage());
	}

	return v;

}


// El título del marcador tiene el formato "nombre;distancia"
private View getInfoParada(Marker marker)
{
	String codParada = marker.getTitle();
	String distanciaParada = "";
	String[] arrayStringParada = null;
	
	arrayStringParada = codParada.split(";");
	// A title without ";" yields one element, so distancia stays -1 and the distance label is
	// blank.
	codParada = arrayStringParada[0];
	
	if (arrayStringParada.length > 1)
		distanciaParada = arrayStringParada[1];
	
	View v = null;
	v = inflater.inflate(R.layout.popup_marker_tus, null);
	
	TextView nombre = (TextView) v.findViewById(R.id.lblNombre);
	nombre.setText(codParada);
	
	contenido = (LinearLayout) v.findViewById(R.id.contenido);
	
	Double distancia = -1.0;
	if (distanciaParada.length() > 0)
	{
		// Non-numeric text throws NumberFormatException, caught in getInfoContents, which then
		// returns null.
		distancia = Double.valueOf(distanciaParada);
	}
	DecimalFormat decimalFormatKM = new DecimalFormat("#.#");
	decimalFormatKM.setRoundingMode(RoundingMode.CEILING);
	DecimalFormat decimalFormatM = new DecimalFormat("#");
	decimalFormatM.setRoundingMode(RoundingMode.CEILING);
	TextView lblDistancia = (TextView) v.findViewById(R.id.lblDistancia);
	// Example: "Centro;1234" gives 1.234 rounded up to "Distancia: 1.3 Km." (decimal separator per
	// default locale); "Centro;1000" is not above 1000, so it shows "1000 metros"; 250.2 shows
	// "251 metros".
	if (distancia > 1000)
	{
		lblDistancia.setText(String.format("Distancia: %s Km.", decimalFormatKM.format(distancia / 1000)));
	}
	else
	{
		if (distancia < 0)
		{
			lblDistancia.setText("");
		}
		else
		{
			lblDistancia.setText(String.format("Distancia: %s metros", decimalFormatM.format(distancia)));
		}
	}
	
	return(v);
}



@Override
public View getInfoWindow(Marker arg0) {
	return null;
}

}
