/*
 * Same shape as the label result, with an error string plus a list of Estimation entries under
 * getEstimationByNodeLocResult, exposed through a getter and setter for each.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNodeLoc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ttc.mobile.api.responses.nodes.getEstimationByNode.Estimation;

public class GetEstimationByNodeLocResult implements Serializable{
    /**
     * Null unless the reply carries an error key, and a missing list key leaves estimationDataList
     * null rather than empty.
     */
    @SerializedName("error")
    private String error;
    @SerializedName("getEstimationByNodeLocResult")
    private List<Estimation> estimationDataList;

    public List<Estimation> getEstimationDataList() {
        return estimationDataList;
    }

    public void setEstimationDataList(List<Estimation> estimationDataList) {
        this.estimationDataList = estimationDataList;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
