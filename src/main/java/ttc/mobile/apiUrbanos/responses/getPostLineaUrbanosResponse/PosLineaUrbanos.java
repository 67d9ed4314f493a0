/*
 * Gson-mapped record for one stop on a bus line and route, with stop number and name, position,
 * kilometre point, sub-line, route direction and identifier. Every field, the numeric-looking ones
 * included, is a String, so callers must parse the values themselves.
 */
package ttc.mobile.apiUrbanos.responses.getPostLineaUrbanosResponse;

import com.google.gson.annotations.SerializedName;

public class PosLineaUrbanos {
    /**
     * Despite its name, this field holds the "dc:modified" value, not a list of resources.
     */
    @SerializedName("dc:modified")
    public String resources;

    @SerializedName("uri")
    public String uri;

    @SerializedName("dc:EtiquetaLinea")
    public String etiqueta;

    @SerializedName("ayto:Linea")
    public String linea;

    @SerializedName("ayto:Ruta")
    public String ruta;

    @SerializedName("ayto:NParada")
    public String nParada;

    @SerializedName("ayto:NombreParada")
    public String nombreParada;

    @SerializedName("ayto:PosX")
    public String posX;

    @SerializedName("ayto:PosY")
    public String posY;

    @SerializedName("ayto:PuntoKM")
    public String puntoKM;

    @SerializedName("ayto:NombreSublinea")
    public String nombreSublinea;

    @SerializedName("ayto:SentidoRuta")
    public String sentidoRuta;

    @SerializedName("dc:identifier")
    public String identifier;

}
