/*
 * One route direction as Gson reads it: ida flag, ordered stops, latLons path points, nombre and
 * orden; the lists stay null when their keys are missing.
 */
package ttc.mobile.api.responses.routes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Route implements Serializable {
    @SerializedName("ida")
    public boolean ida;

    @SerializedName("nodos")
    public List<Nodo> nodos;

    @SerializedName("id")
    public int id;

    @SerializedName("latlons")
    public List<LatLon> latLons;

    @SerializedName("nombre")
    public String nombre;
    
    @SerializedName("orden")
    public int orden;
}
