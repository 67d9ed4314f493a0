/*
 * Result body for the label query, reusing Estimation from the by-node package; a caller reads
 * error first and then the estimation list.
 */
package ttc.mobile.api.responses.nodes.getEstimationByLabel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ttc.mobile.api.responses.nodes.getEstimationByNode.Estimation;

public class GetEstimationByLabelResult implements Serializable {
    /**
     * Stays null when the reply has no error key, and the list likewise stays null, not empty,
     * when its key is missing.
     */
    @SerializedName("error")
    private String error;
    @SerializedName("getEstimationByLabelResult")
    private List<Estimation> estimationList;

    public List<Estimation> getEstimationList() {
        return estimationList;
    }

    public void setEstimationByLabelDataList(List<Estimation> estimationList) {
        this.estimationList = estimationList;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
