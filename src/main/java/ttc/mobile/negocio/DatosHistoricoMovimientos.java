/*
 * One movement-history entry: operation codes, a per-instance DateTime, machine identifiers, an
 * amount and counters. DatosTTC and DatosConsultorTTC each hold twelve-slot arrays of these
 * entries.
 */
package ttc.mobile.negocio;

import comun.DateTime;

public class DatosHistoricoMovimientos {

    	public int   Operacion;
        public int   SubOperacion;
    	public DateTime FechaUltimoMovimiento = new DateTime();
    	public int   Maq_Operador;
    	public int   Maq_Equipo;
    	public int   Maq_Linea;
    	public int   Maq_Parada;
    	public int   Maq_Trayecto;
    	public int   ImporteCobradoRecargado;
    	public int   ContadorViajerosJuntos;
        public int   CodigoTituloContrato;
    	public int   FlagTransbordo;


    }
