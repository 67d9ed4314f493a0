/*
 * Gson-mapped stop like Parada, but latitud and longitud are doubles, the class is not
 * Serializable and it has no favourite logic.
 */
package ttc.mobile.apiBuses.responses.getHorariosCercanias;

import com.google.gson.annotations.SerializedName;

public class GetParadas {

    @SerializedName("altitud")
    public String altitud;
    @SerializedName("idParada")
    public String idParada;
    @SerializedName("idPoblacion")
    public String idPoblacion;
    /**
     * Gson's double reading also accepts a quoted numeric string; a missing key leaves 0.0.
     */
    @SerializedName("latitud")
    public double latitud;
    @SerializedName("longitud")
    public double longitud;
    @SerializedName("nombre")
    public String nombre;
    @SerializedName("poblacion")
    public String poblacion;
    @SerializedName("trasbordo")
    public boolean trasbordo;

}
