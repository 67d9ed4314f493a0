package ttc.mobile.Clases;

/**
 * A saved favourite: Tipo tells the kind (set by the screens after a read), IDOrigen/IDDestino
 * and their names the stop, station or pair of stations.
 */
public class Favorito {
	public int ID;
	public int Tipo;
	public int IDOrigen;
	public String NombreOrigen;
	public int IDDestino;
	public String NombreDestino;
}
