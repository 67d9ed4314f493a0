/*
 * Plain holder of one flight row, with all text fields starting non-null.
 */
package ttc.mobile.Clases.vuelos;

public class HorarioAvion {
	public String Vuelo="";
	public String Fecha="";
	public String HoraProgramada="";
	public String Origen="";
	public String HoraEstimada="";
	public String Estado="";
}
