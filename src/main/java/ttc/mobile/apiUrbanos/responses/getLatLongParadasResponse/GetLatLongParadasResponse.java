package ttc.mobile.apiUrbanos.responses.getLatLongParadasResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

    /**
 * Representa una respuesta de GetLatLongParadas de la API, con las coordenadas de las pardas de una línea urbana.
 */
public class GetLatLongParadasResponse implements Serializable {

    /**
     * Filled from the "resources" array; null if that key is absent.
     */
    @SerializedName("resources")
    public List<LatLongParadas> resources;
}
