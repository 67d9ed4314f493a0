/*
 * Wrapper mapping key getNodesResponse to a GetNodesResult; the field shares its type's
 * capitalised name, so in the setter GetNodesResult refers to the field.
 */
package ttc.mobile.api.responses.nodes.getNodes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetNodesResponse implements Serializable{

    @SerializedName("getNodesResponse")
    private GetNodesResult GetNodesResult;

    public GetNodesResult getGetNodesResult() {
        return GetNodesResult;
    }

    public void setGetNodesResult(GetNodesResult getNodesResult) {
        GetNodesResult = getNodesResult;
    }
}
