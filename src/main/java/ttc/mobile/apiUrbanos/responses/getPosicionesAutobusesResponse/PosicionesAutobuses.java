/*
 * Gson maps one vehicle record into string fields, matching namespaced JSON keys such as
 * ayto:vehiculo. No field is numeric, so positions, speed and time arrive unparsed and callers
 * must convert them.
 */
package ttc.mobile.apiUrbanos.responses.getPosicionesAutobusesResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Representa una posición de un autobús.
 */

public class PosicionesAutobuses {
    @SerializedName("ayto:vehiculo")
    public String vehiculo;
    @SerializedName("ayto:linea")
    public String linea;
    @SerializedName("ayto:indice")
    public String indice;
    @SerializedName("ayto:coche")
    public String coche;
    @SerializedName("uri")
    public String uri;
    @SerializedName("wgs84_pos:lat")
    public String posLat;
    @SerializedName("wgs84_pos:long")
    public String posLong;
    @SerializedName("gn:coordX")
    public String coordX;
    @SerializedName("gn:coordY")
    public String coordY;
    @SerializedName("ayto:instante")
    public String instante;
    @SerializedName("ayto:velocidad")
    public String velocidad;
    @SerializedName("ayto:servicio")
    public String servicio;
    /**
     * Filled from the ayto:estado key; unlike the other fields, its name does not follow its key.
     */
    @SerializedName("ayto:estado")
    public String nParada;
    @SerializedName("dc:modified")
    public String modified;


}
