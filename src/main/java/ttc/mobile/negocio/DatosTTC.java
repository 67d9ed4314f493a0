/*
 * Gathers one card's data into a single object made of the other record types. The constructor
 * delegates to Inicializar, so a new instance already has each member allocated.
 */
package ttc.mobile.negocio;

public class DatosTTC {

        public DatosInicializacion DatIni;
        public DatosPersonalizacion DatPerso;
        public DatosEmisionVenta DatEmision;
        public DatosHistoricoMovimientos[] HistMov;
        public DatosContrato DatContrato;
        public DatosValidacion UltimaValidacion;
        public RegistroOperacion RegOper;

        public DatosTTC() {
            Inicializar();
        }

        /**
         * Replaces every member with a fresh instance, which discards earlier contents. HistMov
         * gets twelve slots that stay null until they are assigned.
         */
        public void Inicializar () {
            DatIni = new DatosInicializacion();
            DatPerso = new DatosPersonalizacion();
            DatEmision = new DatosEmisionVenta();
            HistMov = new DatosHistoricoMovimientos[12];
            DatContrato = new DatosContrato();
            UltimaValidacion = new DatosValidacion();
            RegOper = new RegistroOperacion();
        }

    }
