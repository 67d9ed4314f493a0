/*
 * Line category: an id and a name, both strings as received.
 */
package ttc.mobile.apiBuses.responses.getItinerariosRutaNucleoPoblacion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TipoLinea implements Serializable {

    @SerializedName("idTipoLinea")
    public String idTipoLinea;
    @SerializedName("nombre")
    public String nombre;

}
