/*
 * Mutable issue and sale record. Every field is an int except FechaEmision, a DateTime created
 * with each instance.
 */
package ttc.mobile.negocio;

import comun.DateTime;

public class DatosEmisionVenta {

        public int       Operador;
        public DateTime    FechaEmision= new DateTime();
        public int       Equipo;
        public int       Linea;
        public int       Parada;
        public int       TipoMonedero;
        public int       FianzaTarjeta;
        public int       FlagActivacion;
        public int       Importeventa;

        
    }
