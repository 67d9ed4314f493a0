package ttc.mobile.Clases;

/**
 * A recent search: origin and destination ids as text, with their names.
 */
public class Busqueda {
	public int IDBusqueda;
	public String IDOrigen;
	public String NombreOrigen;
	public String IDDestino;
	public String NombreDestino;
	public String Busqueda;
}
