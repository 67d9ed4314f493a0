package ttc.mobile.Clases;

/**
 * Search radii in metres for nearby stops and stations.
 */
public class Configuracion {
	public static int DISTANCIA_METROS_BUSQUEDA_PARADAS_TUS = 250;
	public static int DISTANCIA_METROS_BUSQUEDA_ESTACIONES = 1000;
}
