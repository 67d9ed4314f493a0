package ttc.mobile.apiBuses.responses.getPoblaciones;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa.GetPoblaciones;

/*
Para cada pueblo, id almacenado. nombre, idpro, nombre, idmuni, munibomre, idpob, codigoalsa.
 * */

public class GetPoblacionesResponse implements Serializable {
    //Una entity por objeto que contengas.
    @SerializedName("entity")
    public List<GetPoblaciones> entity;


}
