/*
 * Holds one departure and arrival time pair, both empty strings by default.
 */
package ttc.mobile.Clases.autobus;

public class HoraItinerarioCantabria {
    public String HoraSalida="";
    public String HoraLlegada="";
}
