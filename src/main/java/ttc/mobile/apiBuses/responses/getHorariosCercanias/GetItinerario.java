/*
 * Gson-mapped itinerary holding an id, a name and its Parada stops in JSON order; listaParadas
 * stays null when absent.
 */
package ttc.mobile.apiBuses.responses.getHorariosCercanias;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ttc.mobile.apiBuses.responses.Parada;

public class GetItinerario implements Serializable {

    @SerializedName("idItinerario")
    public String idItinerario;
    @SerializedName("listaParadas")
    public List<Parada> listaParadas = null;
    @SerializedName("nombre")
    public String nombre;

}
