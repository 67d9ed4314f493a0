/*
 * Gson-mapped timetable row between an origin and a destination. It carries route, itinerary,
 * operator names, service day, validity dates, times, observations and price. Every field is a
 * String, so any date, time or price arithmetic needs parsing by the caller.
 */
package ttc.mobile.apiBuses.responses.getHorariosOrigenDestino;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetHorariosOrigenDestino implements Serializable {

    @SerializedName("destino")
    public String destino;
    @SerializedName("diaServicio")
    public String diaServicio;
    /**
     * Both date bounds are kept as the server's text; comparing them as strings only orders
     * correctly if the format sorts lexically.
     */
    @SerializedName("fechaFin")
    public String fechaFin;
    @SerializedName("fechaInicio")
    public String fechaInicio;
    @SerializedName("horaLlegada")
    public String horaLlegada;
    @SerializedName("horaSalida")
    public String horaSalida;
    @SerializedName("idItinerario")
    public String idItinerario;
    @SerializedName("idRuta")
    public String idRuta;
    @SerializedName("nombreConcesion")
    public String nombreConcesion;
    @SerializedName("nombreConcesionario")
    public String nombreConcesionario;
    @SerializedName("nombreItinerario")
    public String nombreItinerario;
    @SerializedName("nombreRuta")
    public String nombreRuta;
    @SerializedName("observaciones")
    public String observaciones;
    @SerializedName("origen")
    public String origen;
    /**
     * Kept as text, so a price like "1,50" is not parsed or validated here.
     */
    @SerializedName("precio")
    public String precio;

}
