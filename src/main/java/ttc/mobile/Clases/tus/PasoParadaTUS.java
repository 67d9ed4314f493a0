/*
 * Holds arrival data for one stop and line, with up to two upcoming buses.
 */
package ttc.mobile.Clases.tus;

public class PasoParadaTUS {

	public int idparada;
	public int id;
	public String Ruta;
	public String Linea;
	public TiempoPasoTUS[] autobuses=new TiempoPasoTUS[2];
	
	public PasoParadaTUS(){
		autobuses[0]=null;
		autobuses[1]=null;
	}
	
}
