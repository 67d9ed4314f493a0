/*
 * Holds the error string and the EstimationByNode list from getRouteEstimationByNodeResult, and
 * either one is null when its key is absent.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetEstimationByNodeResult {

    @SerializedName("error")
    public String error;

    @SerializedName("getRouteEstimationByNodeResult")
    public List<EstimationByNode> estimations;
}
