/*
 * Card personalization record. Idioma is a three-char array and all three DateTime fields are
 * allocated per instance, so none starts null; the int fields default to zero.
 */
package ttc.mobile.negocio;

import comun.DateTime;

public class DatosPersonalizacion {

        public int   FlagPersonalizacion;
        public char[] Idioma = new char[3];
        public DateTime FechaNacimiento = new DateTime();
        public int   OperadorPersonalizacion;
        public int   PerfilEmpleado;
        public int   OperadorContrato1;
        public DateTime FechaActivacion= new DateTime();
        public DateTime FechaExpiracion = new DateTime();
        public int     OperadorContrato2;
        public int     OperadorContrato3;


    }
