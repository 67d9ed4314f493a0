/*
 * Holds one geographic point as a latitude and a longitude value.
 */
package ttc.mobile.Clases;

public class Coordenada {
	public double Latitud;
	public double Longitud;
}
