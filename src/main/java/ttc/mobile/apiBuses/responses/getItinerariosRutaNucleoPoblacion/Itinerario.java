/*
 * Links a NucleoPoblacion, its DetalleRuta and a TipoLinea; rutaActiva is a String, not a boolean,
 * so callers compare its text.
 */
package ttc.mobile.apiBuses.responses.getItinerariosRutaNucleoPoblacion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Itinerario implements Serializable {

    @SerializedName("nucleoPoblacion")
    public NucleoPoblacion nucleoPoblacion;
    @SerializedName("ruta")
    public DetalleRuta ruta;
    @SerializedName("rutaActiva")
    public String rutaActiva;
    @SerializedName("tipoLinea")
    public TipoLinea tipoLinea;

}
