/*
 * Envelope mapping the getRutasResponse key to a GetRutasTorrelavegaResult, which holds the
 * RutaTorrelavega list.
 */
package ttc.mobile.api.responses.torrelavega.routes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetRoutesTorrelavegaResponse implements Serializable {
    @SerializedName("getRutasResponse")
    public GetRutasTorrelavegaResult getRutasResult;
}
