/*
 * Gson maps one route's id, name and colour, all kept as the raw strings from the JSON.
 */
package ttc.mobile.apiBuses.responses.getRutasPorPoblacion;

import com.google.gson.annotations.SerializedName;

public class GetRutasPorPoblacion {
    @SerializedName("idRuta")
    public String idRuta;
    @SerializedName("nombre")
    public String nombre;
    @SerializedName("color")
    public String color;
}
