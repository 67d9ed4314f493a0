/*
 * Outer Gson wrapper for the estimation-by-label reply, where the object under
 * getEstimationByLabelResponse becomes a GetEstimationByLabelResult holding an error string and an
 * Estimation list. Gson fills the private field by reflection, so parsing does not go through the
 * setter.
 */
package ttc.mobile.api.responses.nodes.getEstimationByLabel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEstimationByLabelResponse implements Serializable {

    @SerializedName("getEstimationByLabelResponse")
    private GetEstimationByLabelResult getEstimationByLabelResult;

    public GetEstimationByLabelResult getGetEstimationByLabelResult() {
        return getEstimationByLabelResult;
    }

    public void setGetEstimationByLabelResult(GetEstimationByLabelResult getEstimationByLabelResult) {
        this.getEstimationByLabelResult = getEstimationByLabelResult;
    }
}
