/*
 * Holds one itinerary with its stops; toString returns Nombre, so text displays show the name.
 */
package ttc.mobile.Clases.autobus;

public class ItCercaniasCantabria {
    public String Nombre = "";
    public String Linea;
    public int Operador;
    public int Trayecto;
    public String idItinerario;
    public ParadaItinerarioCantabria[] paradas;

    @Override
    public String toString(){
        return Nombre;
    }
}
