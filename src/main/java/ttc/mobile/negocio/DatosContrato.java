/*
 * Mutable record of integer contract-title fields. FechaCargaTitulo gets its own DateTime with
 * each instance, so it never starts null.
 */
package ttc.mobile.negocio;

import comun.DateTime;

public class DatosContrato {

        public int CodigoTitulo;
        public int FormatoTitulo;
        public int ValidezGeografica;
        public int TipoDescuento;
        public DateTime FechaCargaTitulo = new DateTime();
        public int SaldoCargado;
        public int SaltosZonalesPermitidos;
        public int TransbordoPermitido;
        public int TipoFecha;
        public int TituloPersonal;
        public int VersionEstructuraDatos;
        public int Parada;

    }
