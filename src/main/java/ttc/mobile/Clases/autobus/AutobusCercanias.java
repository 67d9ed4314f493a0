/*
 * Holds one bus's position, destination and distance to a stop; haPasado reports true while
 * MinutosParada keeps its default of -1.
 */
package ttc.mobile.Clases.autobus;

public class AutobusCercanias {
    public int Autobus;
    public String Destino;
    public Double Latitud;
    public Double Longitud;
    public int MinutosParada=-1;
    public int MetrosParada=-1;
    public String Linea="";

    public String LatitudGrados;
    public String LatitudMinutos;
    public String LongitudGrados;
    public String LongitudMinutos;

    public boolean haPasado(){
        return (MinutosParada==-1);
    }
}
