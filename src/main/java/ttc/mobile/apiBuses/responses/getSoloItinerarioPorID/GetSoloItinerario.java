/*
 * Gson maps one itinerary entity, the payload wrapped by GetSoloItinerarioResponse, with its
 * identifiers, name and stops.
 */
package ttc.mobile.apiBuses.responses.getSoloItinerarioPorID;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ttc.mobile.apiBuses.responses.Parada;

/**
 * Representa la entidad con el itinerario.
 */
public class GetSoloItinerario {
    @SerializedName("idItinerario")
    public String idItinerario;
    @SerializedName("codigoEmpresa")
    public String codigoEmpresa;
    @SerializedName("concesionario")
    public String concesionario;
    @SerializedName("nombre")
    public String nombre;
    /**
     * Elements keep the order of the JSON array; the list is null if the key is absent.
     */
    @SerializedName("listaParadas")
    public List<Parada> listaParadas;
}
