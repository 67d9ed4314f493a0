/*
 * Operation log record with two DateTime fields allocated per instance, a long serial number, and
 * int amounts, counts and identifiers. DatosTTC holds one as RegOper.
 */
package ttc.mobile.negocio;

import comun.DateTime;

public class RegistroOperacion {

    public DateTime FechaActivacion = new DateTime();
    public long NumSerie ;
    public int Importe;
    public int SaldoAnterior;
    public int   IDOperacion;
    public DateTime FechaCaducidad = new DateTime();
    public int NumGrabaciones;
    public int OperadorContrato1;
    public int CodigoTitulo;
    public int ImporteFianza;
    public int NTMonedero;
    public int IDContrato;
    public int OperadorContrato2;
    public int OperadorContrato3;

}
