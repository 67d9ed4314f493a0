/*
 * Torrelavega route as Gson reads it: ida flag, stop list, Coords path, nombre and orden.
 */
package ttc.mobile.api.responses.torrelavega.routes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RutaTorrelavega implements Serializable {

    @SerializedName("ida")
    public boolean ida;

    @SerializedName("nodos")
    public List<NodoTorrelavega> nodos;

    @SerializedName("id")
    public int id;

    @SerializedName("coords")
    public List<Coords> coords;

    @SerializedName("nombre")
    public String nombre;
    
    @SerializedName("orden")
    public int orden;

    /**
     * Unlike Route.latLons, the latlons key here binds to a single String, not a list of points.
     */
    @SerializedName("latlons")
    public String latlons;

}
