/*
 * Holds the parameters of one bus search; numeric fields default to -1 and text fields to empty.
 */
package ttc.mobile.Clases.autobus;

public class BusquedaCercaniasAutobuses {
    public String IDRuta="";
    public String IDItinerario="";
    public String NombreItinerario="";
    public int Trayecto=-1;
    public int Operador=-1;
    public int IDParada=-1;
    public String NombreParada="";

    public String Fecha="";
}
