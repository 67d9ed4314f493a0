/*
 * Plain record of a fare between an origin and a destination station, all held as text: scope,
 * zone count and label, several price fields and an error field.
 */
package ttc.mobile.Clases.feve;

public class TarifaFEVE {
    public String IDOrigen;
    public String Origen;
    public String IDDestino;
    public String Destino;
    public String Ambito;
    public String NumZonas;
    public String LiteralZonas;
    public String Sencillo;
    public String IV;
    public String Km;
    public String BonoTren;
    public String Mensual;
    public String Error;

}
