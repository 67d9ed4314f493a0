/*
 * Outer wrapper for the route estimation reply, where the object under
 * getRouteEstimationByNodeResponse becomes a GetRouteEstimationByNodeResult carrying an error
 * string and a list of RouteEstimationData.
 */
package ttc.mobile.api.responses.nodes.getRouteEstimationByNode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetRouteEstimationByNodeResponse implements Serializable{

    /**
     * Null when the reply lacks this key, so callers have to check it before reading the result.
     */
    @SerializedName("getRouteEstimationByNodeResponse")
    private GetRouteEstimationByNodeResult getRouteEstimationByNodeResult;

    public GetRouteEstimationByNodeResult getGetRouteEstimationByNodeResult() {
        return getRouteEstimationByNodeResult;
    }

    public void setGetRouteEstimationByNodeResult(GetRouteEstimationByNodeResult getRouteEstimationByNodeResult) {
        this.getRouteEstimationByNodeResult = getRouteEstimationByNodeResult;
    }
}
