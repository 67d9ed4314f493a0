/*
 * Holds one timetable row as four strings that default to empty.
 */
package ttc.mobile.Clases.renfe;

public class HorarioRENFE {
	
	public String Linea="";
	public String HoraSalida="";
	public String HoraLlegada="";
	public String Duracion="";
}
