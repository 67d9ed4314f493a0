/*
 * Pairs a station id with its name; toString returns just the name for display.
 */
package ttc.mobile.Clases.renfe;

public class EstacionRENFE {
	
	public int IDEstacion;
	public String Nombre;
	
	public EstacionRENFE(){
		
	}
	
	public EstacionRENFE(int _IDEstacion,String _Nombre){
		IDEstacion=_IDEstacion;
		Nombre=_Nombre;
	}
	
	public String toString(){
		return Nombre;
	}
}
