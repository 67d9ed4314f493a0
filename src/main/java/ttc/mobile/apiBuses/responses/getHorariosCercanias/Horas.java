/*
 * One timing entry for a Parada, kept as raw strings: arrival, departure and a horario value.
 */
package ttc.mobile.apiBuses.responses.getHorariosCercanias;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Horas implements Serializable {

    @SerializedName("horaLlegada")
    public String horaLlegada;
    @SerializedName("horaSalida")
    public String horaSalida;
    @SerializedName("horario")
    public String horario;

}
