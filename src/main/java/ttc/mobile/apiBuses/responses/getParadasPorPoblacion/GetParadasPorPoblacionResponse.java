package ttc.mobile.apiBuses.responses.getParadasPorPoblacion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ttc.mobile.apiBuses.responses.getHorariosCercanias.GetParadas;

/**
 * Representa una entidad con todas las paradas en una población.
 */

public class GetParadasPorPoblacionResponse implements Serializable{
    /**
     * Gson fills this from the "entity" key and leaves it null when that key is missing.
     */
    @SerializedName("entity")
    public List<GetParadas> entity;

}
