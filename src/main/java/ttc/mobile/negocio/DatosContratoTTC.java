/*
 * Mutable record of one contract's identifiers, counts and balance. FechaCaducidad is allocated
 * with each instance.
 */
package ttc.mobile.negocio;

import comun.DateTime;

public class DatosContratoTTC {

    public int IDOperador;
    public int IDTitulo;
    public int TipoContrato;
    public DateTime FechaCaducidad = new DateTime();
    public int Viajes;
    public int Saldo;
    public int ViajesRecargaFutura;

}
