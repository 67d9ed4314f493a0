/*
 * Holds the error text and the RouteEstimationData list from getRouteEstimationByNodeResult; the
 * accessors return and store the same list reference.
 */
package ttc.mobile.api.responses.nodes.getRouteEstimationByNode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetRouteEstimationByNodeResult implements Serializable{

    /**
     * Left null when the key is absent, and the list is also null, not empty, when its key is
     * missing.
     */
    @SerializedName("error")
    private String error;

    @SerializedName("getRouteEstimationByNodeResult")
    private List<RouteEstimationData> routeEstimationDataList;

    public List<RouteEstimationData> getRouteEstimationDataList() {
        return routeEstimationDataList;
    }

    public void setRouteEstimationDataList(List<RouteEstimationData> routeEstimationDataList) {
        this.routeEstimationDataList = routeEstimationDataList;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
