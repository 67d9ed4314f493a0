/*
 * Outer wrapper for the location-based estimation reply: Gson maps getEstimationByNodeLocResponse
 * to a GetEstimationByNodeLocResult, and the getter and setter only read and replace that
 * reference.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNodeLoc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEstimationByNodeLocResponse implements Serializable{

    @SerializedName("getEstimationByNodeLocResponse")
    private GetEstimationByNodeLocResult getEstimationByNodeLocResult;

    public GetEstimationByNodeLocResult getGetEstimationByNodeLocResult() {
        return getEstimationByNodeLocResult;
    }

    public void setGetEstimationByNodeLocResult(GetEstimationByNodeLocResult getEstimationByNodeLocResult) {
        this.getEstimationByNodeLocResult = getEstimationByNodeLocResult;
    }
}
