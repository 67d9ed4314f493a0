/*
 * Plain holder of public fields for a stop, an itinerary and several integer codes.
 */
package ttc.mobile.Clases;

public class FavoritoCercanias {
	public String NombreParada;
	public int IDParada;
	public String IDItinerario;
	public String NombreItinerario;
	public int TipoBusqueda;
	public int Trayecto;
	public int Operador;
}
