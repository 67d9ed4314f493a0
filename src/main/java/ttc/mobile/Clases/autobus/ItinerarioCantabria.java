/*
 * Holds one line's outbound and return trip numbers, operator, name and stops.
 */
package ttc.mobile.Clases.autobus;

public class ItinerarioCantabria {
    public String Nombre = "";
    public int Linea;
    public int Operador;
    public int TrayectoIda;
    public int TrayectoVuelta;
    public ParadaItinerarioCantabria[] paradas;
}
