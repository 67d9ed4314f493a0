/*
 * Route list read from getRutasResult; callers see null, not an empty list, if the key is missing.
 */
package ttc.mobile.api.responses.torrelavega.routes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetRutasTorrelavegaResult implements Serializable {
    @SerializedName("getRutasResult")
    public List<RutaTorrelavega> rutas;
}
