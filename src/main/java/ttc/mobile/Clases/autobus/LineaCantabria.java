/*
 * Holds one line's identifiers, operator, trip numbers, colour and the itineraries that run on it.
 */
package ttc.mobile.Clases.autobus;

public class LineaCantabria {
    public String Nombre = "";
    public int Linea;
    public String IDLinea;
    public int Operador;
    public int TrayectoIda;
    public int TrayectoVuelta;
    public String Color;
    public ItCercaniasCantabria[] itinerarios;
}
