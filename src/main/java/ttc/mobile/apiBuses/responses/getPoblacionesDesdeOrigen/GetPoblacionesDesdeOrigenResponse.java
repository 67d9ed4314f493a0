package ttc.mobile.apiBuses.responses.getPoblacionesDesdeOrigen;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa.GetPoblaciones;

/**
 * Obtiene todas las poblaciones que se conectan con la seleccionada mediante GetPoblaciones.
 */

public class GetPoblacionesDesdeOrigenResponse implements Serializable {
    //Una entity por objeto que contengas.
    @SerializedName("entity")
    public List<GetPoblaciones> entity;

}
