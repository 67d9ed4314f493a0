package ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sorting a list of these with Collections.sort uses compareTo below, so the order comes from
 * nombre alone.
 */
public class GetPoblaciones implements Serializable, Comparable<GetPoblaciones> {
    //Una entity por objeto que contengas, sin nombrar el objeto.
    @SerializedName("idPoblacion")
    public String idPoblacion;
    @SerializedName("nombre")
    public String nombre;
    @SerializedName("codigoAlsa")
    public String codigoAlsa;
    @SerializedName("municipio")
    public Municipio municipio;
    //Implementación del método compareTo para poder ordenar la lista por orden alfabético.
    @Override
    public int compareTo(GetPoblaciones poblaciones) {
        // String.compareTo is case-sensitive and throws NullPointerException when either nombre is
        // null.
        return this.nombre.compareTo(poblaciones.nombre);
    }
}
