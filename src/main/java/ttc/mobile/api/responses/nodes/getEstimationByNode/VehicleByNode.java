/*
 * Arrival record for one vehicle at a node, with position, time and distance, trip flags and
 * destination names; instances sort by vehicle number through compareTo.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleByNode implements Serializable, Comparable<VehicleByNode>{

    @SerializedName("destination")
    public String destination;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("vehicle")
    public int vehicle;

    @SerializedName("seconds")
    public int seconds;

    @SerializedName("meters")
    public int meters;

    @SerializedName("partial_trip")
    public boolean partial_trip;

    @SerializedName("last_bus")
    public boolean last_bus;

    @SerializedName("destination_names")
    public DestinationNames destination_names;

    /**
     * Compares the decimal text of the two vehicle numbers rather than the int values, so 12 sorts
     * before 9 because '1' comes before '9', and equal numbers return 0.
     */
    @Override
    public int compareTo(VehicleByNode vehicleByNode) {
        return String.valueOf(vehicle).compareTo(String.valueOf(vehicleByNode.vehicle));
    }
}
