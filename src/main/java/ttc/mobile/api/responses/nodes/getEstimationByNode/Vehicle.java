/*
 * One approaching vehicle, with its position, arrival time in seconds, distance in meters,
 * destination and destination names.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Vehicle implements Serializable{

    /**
     * The boxed Double and Integer fields read as null when their key is missing, while seconds,
     * meters and cabecera fall back to 0 or false.
     */
    @SerializedName("longitude")
    public Double longitude;

    @SerializedName("vehicle")
    public Integer vehicle;

    @SerializedName("cabecera")
    public boolean cabecera;

    @SerializedName("seconds")
    public int seconds;

    @SerializedName("meters")
    public int meters;

    @SerializedName("destino")
    public String destino;

    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("destination_names")
    public DestinationNames destinationNames;

}
