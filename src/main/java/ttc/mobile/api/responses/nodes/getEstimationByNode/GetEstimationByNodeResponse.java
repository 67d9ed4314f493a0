/*
 * Outer wrapper whose one field is read from key getRouteEstimationByNodeResponse into a
 * GetEstimationByNodeResult.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEstimationByNodeResponse implements Serializable {

    @SerializedName("getRouteEstimationByNodeResponse")
    public GetEstimationByNodeResult getEstimationByNodeResult;
}
