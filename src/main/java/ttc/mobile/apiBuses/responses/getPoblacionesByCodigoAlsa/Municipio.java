/*
 * Gson maps the municipio object nested in each GetPoblaciones, with its province as a nested
 * Provincia.
 */
package ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Municipio implements Serializable {
    @SerializedName("idMunicipio")
    public int idMunicipio;
    @SerializedName("nombre")
    public String nombre;
    @SerializedName("provincia")
    public Provincia provincia;


}
