/*
 * Describes a train relative to a station: scheduled and estimated times, origin and destination,
 * minutes, coordinates, heading, stop duration, delay and cancellation data. Numbers default to 0
 * and text to empty.
 */
package ttc.mobile.Clases.feve;

public class PosicionTren {
    public int IDTren = 0;
    public String Nombre = "";
    public int IDEstacion = 0;
    public String HoraPrevista = "";
    public String HoraEstimada = "";
    public String Origen = "";
    public String Destino = "";
    public int Minutos = 0;
    public String Latitud = "";
    public String Longitud = "";
    public int Rumbo = 0;
    public int Tipo = 0;
    public int DuracionParada = 0;
    public int Retraso = 0;
    /**
     * Cancelacion is the only numeric field that starts at 1.
     */
    public int Cancelacion = 1;
    public String MotivoCancelacion = "";
    /**
     * Tipo defaults to 0, which equals TIPO_INICIO.
     */
    public static final int TIPO_INICIO = 0;
    public static final int TIPO_PARADA = 1;
    public static final int TIPO_FIN = 2;
}
