/*
 * Fills a map marker's info window with a stop name and a distance line, both taken from the
 * marker's title and snippet text. The map calls getInfoWindow first, and because that returns
 * null, the map keeps its default frame and calls getInfoContents. getInfoContents passes each
 * marker that has a snippet to getInfoParada. If building the view throws, the error is logged and
 * null is returned.
 */
package ttc.mobile.controllers.autobus;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import ttc.mobile.R;

public class PopupAdapterCercanias implements GoogleMap.InfoWindowAdapter {
	LinearLayout contenido=null;
	LayoutInflater inflater=null;
	View result = null;
	Context context;
	boolean conexion;

	public PopupAdapterCercanias(LayoutInflater inflater, Context contexto) {
		context = contexto;
		this.inflater=inflater;
	}
	
	@Override
	public View getInfoContents(Marker marker) {

		result = null;
		try{
			// A marker without a snippet gets no custom view, so the map shows its default
			// contents.
			if (marker != null && marker.getSnippet() != null)
				result = getInfoParada(marker);
		}catch(Exception ex){
			Log.e("PopupAdapter", "Error getInfoContents:"+ex.getMessage());
		}
		return(result);
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}
	
	private View getInfoParada(Marker marker) 
	{
		// A title with no ';' is used whole as the name.
		String temp[] = marker.getTitle().split(";");
		String nombre = temp[0];
		String soloLineas=marker.getSnippet();
		String TextoLinea="";
		int count=0;
		// Se toma todo el texto del snippet posterior al primer ';'
		for (int i=0;i<soloLineas.length();i++){
			char caracter=soloLineas.charAt(i);
			if (count!=0){
				TextoLinea = TextoLinea+caracter;
			}
			if (caracter==';'){
				count++;
			}
		}
		View popup = inflater.inflate(R.layout.popup_marker_cercanias, null);
		TextView lblNombre = popup.findViewById(R.id.lblNombre);
		lblNombre.setText(nombre);
		TextView tv=null;

		contenido=(LinearLayout)popup.findViewById(R.id.contenido);
		tv= popup.findViewById(R.id.lblDistancia);
		// An empty string or a single space leaves the distance label blank.
		if (TextoLinea.toString().equals("") || TextoLinea.toString().equals(" ")){

			tv.setText("");
		}else {

			tv.setText(TextoLinea.toString());
		}
		return popup;
	}
	
	public void addSalida(String titulo, String descripcion) {
		
	}
	
}
