/*
 * One purse top-up history entry. It holds a per-instance DateTime, the recharging machine's
 * identifiers, the recharged value and the balance before the top-up.
 */
package ttc.mobile.negocio;

import comun.DateTime;

public class DatosHistoricoRecargaMonedero {

        public DateTime FechaRecarga = new DateTime();
        public int MaqRecarga_Equipo;
        public int MaqRecarga_Linea;
        public int MaqRecarga_Operador;
        public int MaqRecarga_Parada;
        public int ValorRecargado;
        public int SaldoAnteriorMonedero;



    }
