/*
 * Gson target whose fields keep their JSON key names unchanged.
 */
package ttc.mobile.api.responses.nodes.getRouteEstimationByNode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ttc.mobile.api.responses.nodes.getEstimationByNode.DestinationNames;

/**
 * One line and destination group at a node, with its vehicles.
 */
public class RouteEstimationData implements Serializable {

    @SerializedName("line")
    public String line;

    @SerializedName("destination")
    public String destination;

    /**
     * The nested object uses the DestinationNames type from the getEstimationByNode package.
     */
    @SerializedName("destination_names")
    public DestinationNames destination_names;

    /**
     * Null when the vh key is absent; no empty list is put in its place.
     */
    @SerializedName("vh")
    public List<VehicleInfo> vh;
}
