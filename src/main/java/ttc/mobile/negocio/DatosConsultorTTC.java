/*
 * Holds one contract array with 3 slots and one movement-history array with 12. The constructor
 * calls Inicializar, which creates empty arrays whose slots stay null.
 */
package ttc.mobile.negocio;

public class DatosConsultorTTC {

    public DatosContratoTTC DatContratoTTC [];
    public DatosHistoricoMovimientos HistMov [];

    public DatosConsultorTTC() {
        Inicializar();
    }

    public void Inicializar() {
        DatContratoTTC = new DatosContratoTTC[3];
        HistMov = new DatosHistoricoMovimientos[12];
    }

}
