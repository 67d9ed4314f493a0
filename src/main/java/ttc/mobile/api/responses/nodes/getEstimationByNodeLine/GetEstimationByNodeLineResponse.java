/*
 * Outer wrapper mapping key getEstimationByNodeLineResponse to a GetEstimationByNodeLineResult,
 * which holds one PublicEstimation.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNodeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEstimationByNodeLineResponse implements Serializable {

    @SerializedName("getEstimationByNodeLineResponse")
    public GetEstimationByNodeLineResult getEstimationByNodeLineResult;
}
