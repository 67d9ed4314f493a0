/*
 * Gson target holding an error text and the node list.
 */
package ttc.mobile.api.responses.nodes.getNodes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetNodesResult implements Serializable {
    @SerializedName("error")
    private String error;

    /**
     * The field name differs from its JSON key, so only the annotation links them.
     */
    @SerializedName("getNodesResult")
    private List<Node> nodes;

    public String getError() {
        return error;
    }

    public List<Node> getNodes() {
        return nodes;
    }
}
