/*
 * Envelope for the Torrelavega estimation call; the getEstimationByNodeResponse key maps to a
 * result that holds the estimations.
 */
package ttc.mobile.api.responses.torrelavega.estimationByNode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEstimationByNodeTorrelavegaResponse implements Serializable {
    @SerializedName("getEstimationByNodeResponse")
    public GetEstimationByNodeTorrelavegaResult entity;
}
