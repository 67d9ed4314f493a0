/*
 * Card initialization record. CodigoProvincia and CodigoCiudad are three-char arrays, and
 * FechaInicializacion is a DateTime, all allocated per instance. The remaining int fields default
 * to zero.
 */
package ttc.mobile.negocio;

import comun.DateTime;

public class DatosInicializacion {

        public char[] CodigoProvincia = new char[3];
        public char[] CodigoCiudad = new char[3];
        public int   CodigoPais;
        public int   MaquinaInicializadora;
        public int   CategoriaTarjeta;
        public int   CodigoAplicacion;
        public DateTime FechaInicializacion = new DateTime();
        public int   VersionMapa;
        public int   IdentificadorSAM;
        public     int   IdentificadorClaveSAM;
        public int   NumeroSerieInicializacion;


    }
