/*
 * Holds the estimation list from getEstimationByNodeResult, reusing the shared Estimation type
 * that Nodo also carries.
 */
package ttc.mobile.api.responses.torrelavega.estimationByNode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ttc.mobile.api.responses.nodes.getEstimationByNode.Estimation;

public class GetEstimationByNodeTorrelavegaResult {
    @SerializedName("getEstimationByNodeResult")
    public List<Estimation> estimations;
}
