/*
 * Running validation state. It holds the first-validation DateTime, allocated per instance, plus
 * int fields for station, elapsed time, balance, counters, type and accumulated discount that
 * start at zero. DatosTTC keeps one as UltimaValidacion.
 */
package ttc.mobile.negocio;

import comun.DateTime;

public class DatosValidacion {

        public DateTime FechaPrimeraValidacion= new DateTime();
        public int EstacionPrimeraValidacion;
        public int EstacionActual;
        public int TiempoDesdePrimeraValidacion;
        public int Saldo;
        public int ContadorViajeros;
        public int ContadorTransbordos;
        public int ContadorSalidasConsecutivas;
        public int ContadorEntradasConsecutivas;
        public int TipoValidacion;
        public int ValorDescontadoAcumulado;
  
        }
