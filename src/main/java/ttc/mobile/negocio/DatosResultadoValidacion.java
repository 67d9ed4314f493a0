/*
 * Outcome of one validation. It holds a per-instance DateTime, a long card serial, int fields for
 * contract, operation, station, amounts and travellers, and a Regularizacion flag.
 */
package ttc.mobile.negocio;

import comun.DateTime;

public class DatosResultadoValidacion {

    public DateTime fechaHora= new DateTime();
    public long numSerieTarjeta;
    public int numContrato;
    public int Operacion;
    public int SubOperacion;
    public int IDEstacion;
    public int TV;
    public boolean Regularizacion;
    public int Importe;
    public int Saldo;
    public int Viajeros;
    public int ImporteRegularizacion;
    public int ultVal;
    }
