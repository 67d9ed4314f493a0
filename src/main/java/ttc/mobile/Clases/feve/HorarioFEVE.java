/*
 * Plain record of one timetable result, all kept as text: origin train, station and departure
 * time; a transfer station with its arrival, train and departure; then the destination arrival and
 * the trip duration.
 */
package ttc.mobile.Clases.feve;

public class HorarioFEVE {
    public String IDTrenOrigen;
    public String IDEstacionOrigen;
    public String EstacionOrigen;
    public String HoraSalidaOrigen;
    public String HoraLlegadaTransbordo;
    public String IDTrenTransbordo;
    public String IDEstacionTransbordo;
    public String EstacionTransbordo;
    public String HoraSalidaTransbordo;
    public String HoraLlegadaDestino;
    public String IDEstacionDestino;
    public String EstacionDestino;
    public String DuracionViaje;
}
