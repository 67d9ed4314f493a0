/*
 * Holds one vehicle's identifier, route number and map coordinates.
 */
package ttc.mobile.Clases.tus;

public class PosicionTUS {

	public String id;
	public int Ruta;
	public double Latitud;
	public double Longitud;
}
