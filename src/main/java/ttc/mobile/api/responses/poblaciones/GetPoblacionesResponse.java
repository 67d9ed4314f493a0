/*
 * Gson target whose entity key holds the Poblacion list.
 */
package ttc.mobile.api.responses.poblaciones;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetPoblacionesResponse implements Serializable {
    /**
     * Null when the entity key is absent.
     */
    @SerializedName("entity")
    public List<Poblacion> entity;
}
