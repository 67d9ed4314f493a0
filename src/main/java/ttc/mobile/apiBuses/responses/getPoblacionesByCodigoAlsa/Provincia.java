/*
 * Gson maps the provincia object nested in Municipio; a missing idProvincia leaves 0.
 */
package ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Provincia implements Serializable {
    @SerializedName("idProvincia")
    public int idProvincia;
    @SerializedName("nombre")
    public String nombre;

}
