/*
 * Gson-mapped body of a service response whose "resources" array holds the PosLineaUrbanos
 * records.
 */
package ttc.mobile.apiUrbanos.responses.getPostLineaUrbanosResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetPosLineaUrbanosResponse implements Serializable {
    @SerializedName("resources")
    public List<PosLineaUrbanos> resources;
}
