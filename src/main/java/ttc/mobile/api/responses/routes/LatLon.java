/*
 * Geographic point as two doubles; missing keys leave 0.0, not null, since the fields are
 * primitives.
 */
package ttc.mobile.api.responses.routes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LatLon implements Serializable {
    @SerializedName("lat")
    public double lat;
    
    @SerializedName("lon")
    public double lon;
}
