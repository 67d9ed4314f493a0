/*
 * Gson maps one stop position of an urban line, binding namespaced JSON keys such as wgs84_pos:lat
 * to plain field names.
 */
package ttc.mobile.apiUrbanos.responses.getLatLongParadasResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Representa las coordenadas de las pardas de una línea urbana.
 */

public class LatLongParadas implements Serializable{
    @SerializedName("ayto:linea")
    public String linea;
    /**
     * The value is kept as a string, so callers must parse it to a number before use.
     */
    @SerializedName("wgs84_pos:lat")
    public String posLat;
    @SerializedName("wgs84_pos:long")
    public String posLong;
    @SerializedName("uri")
    public String uri;
    @SerializedName("ayto:parada")
    public String parada;
    @SerializedName("gn:coordX")
    public String coordX;
    @SerializedName("gn:coordY")
    public String coordY;
    @SerializedName("dc:identifier")
    public String identifier;
    @SerializedName("dc:modified")
    public String modified;
}
