package ttc.mobile.apiUrbanos.responses.getPosicionesAutobusesResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Representa la respuesta de obtener las posiciones de los autobuses.
 */

public class GetPosicionesAutobusesResponse implements Serializable {

    /**
     * Filled from the "resources" array; null when the key is missing.
     */
    @SerializedName("resources")
    public List<PosicionesAutobuses> resources;
}
