/*
 * Holds one timetable row as strings: endpoints, service day, departure and arrival times,
 * validity dates, route and concession names, notes and price, each defaulting to empty.
 */
package ttc.mobile.Clases.autobus;

public class HorarioCantabria {
    public String Origen="";
    public String Destino="";
    public String DiaServicio ="";
    public String HoraSalida="";
    public String FechaInicio="";
    public String HoraLlegada="";
    public String FechaFin="";
    public String IDItinerario="";
    public String NombreItinerario="";
    public String NombreConcesion="";
    public String NombreConcesionario="";
    public String NombreRuta="";
    public String Observaciones="";
    public String Precio="";

}
