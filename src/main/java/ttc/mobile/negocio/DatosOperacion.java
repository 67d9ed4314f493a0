/*
 * Flat record of one operation's state. It has no initializers, so every int field starts at zero.
 * The contract fields repeat in three numbered groups of title state, future recharge, purse
 * pointer and transit pointer, one group per contract slot. DatosFinOperacion and
 * DatosInicioOperacion each embed one of these records.
 */
package ttc.mobile.negocio;

public class DatosOperacion {

        public int Operacion;
        public int FlagsTarjeta;
        public int NTMonedero;
        public int PunteroMonedero;
        public int PunteroTransitoMonedero;
        public int FlagsContra1_EstadoTitulo;
        public int FlagsContra1_EstadoRecargaFutura;
        public int PunteroMonederoContrato1;
        public int PunteroTransitoContrato1;
        public int FlagsContra2_EstadoTitulo;
        public int FlagsContra2_EstadoRecargaFutura;
        public int PunteroMonederoContrato2;
        public int PunteroTransitoContrato2;
        public int FlagsContra3_EstadoTitulo;
        public int FlagsContra3_EstadoRecargaFutura;
        public int PunteroMonederoContrato3;
        public int PunteroTransitoContrato3;
        public int SubOperacion;
        public int UltimoMovimiento;
        public int ImportePendientePagoMonedero;
        public int PunteroRecargaMonedero;
}
