/*
 * Per-line entry of the by-node reply, giving the line, its destination, the destination names and
 * a list of VehicleByNode arrivals, all as public fields that Gson fills directly.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EstimationByNode implements Serializable {

    @SerializedName("line")
    public String line;

    @SerializedName("destination")
    public String destination;

    @SerializedName("destination_names")
    public DestinationNames destination_names;

    @SerializedName("vh")
    public List<VehicleByNode> vh;

}
