package ttc.mobile.Clases.tus;

/**
 * minutos and metros default to 0, and tipo defaults to null, until they are set.
 */
public class TiempoPasoTUS {

	public int minutos;//Tiempo en minutos restantes
	public int metros;//Tiempo en distancia
	public String tipo;
}
