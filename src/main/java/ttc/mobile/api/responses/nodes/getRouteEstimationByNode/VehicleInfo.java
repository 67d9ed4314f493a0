/*
 * Vehicle arrival details: coordinates, destination and its names, vehicle number, seconds and
 * meters, plus partial-trip and last-bus flags read from snake_case keys.
 */
package ttc.mobile.api.responses.nodes.getRouteEstimationByNode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ttc.mobile.api.responses.nodes.getEstimationByNode.DestinationNames;

public class VehicleInfo implements Serializable {

    /**
     * The primitive fields here default to 0 or false when their keys are missing, and only the
     * destination fields can be null.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("destination")
    private String destination;

    @SerializedName("destination_names")
    private DestinationNames destinationNames;

    @SerializedName("vehicle")
    private int vehicle;

    @SerializedName("seconds")
    private int seconds;

    @SerializedName("meters")
    private int meters;

    /**
     * The Java names differ from the JSON keys, so renaming these fields leaves parsing unchanged
     * only while the SerializedName values stay the same.
     */
    @SerializedName("partial_trip")
    private boolean partialTrip;

    @SerializedName("last_bus")
    private boolean lastBus;
}
