/*
 * Route description with id, name and a color value, all as strings.
 */
package ttc.mobile.apiBuses.responses.getItinerariosRutaNucleoPoblacion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DetalleRuta implements Serializable {

    @SerializedName("color")
    public String color;
    @SerializedName("idRuta")
    public String idRuta;
    @SerializedName("nombre")
    public String nombre;


}
