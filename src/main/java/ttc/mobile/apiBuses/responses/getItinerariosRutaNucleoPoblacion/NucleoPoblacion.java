/*
 * Population centre data whose fields are all private with no accessors, so Gson fills them by
 * reflection; municipio stays an untyped Object.
 */
package ttc.mobile.apiBuses.responses.getItinerariosRutaNucleoPoblacion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NucleoPoblacion implements Serializable {

    @SerializedName("codigoAlsa")
    private String codigoAlsa;
    @SerializedName("idPoblacion")
    private String idPoblacion;
    @SerializedName("municipio")
    private Object municipio;
    @SerializedName("nombre")
    private String nombre;

}
