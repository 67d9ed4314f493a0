package ttc.mobile.apiBuses.responses.getRutasPorPoblacion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Representa la respuesta al pedir las rutas dependiendo de la población.
 */
public class GetRutasPorPoblacionResponse implements Serializable {
    //Una entity por objeto que contengas.
    @SerializedName("entity")
    public GetRutasPorPoblacion entity;

}
