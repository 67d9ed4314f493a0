/*
 * Company record made of an int id and a 64-char name buffer allocated with each instance.
 */
package ttc.mobile.negocio;

public class TTC_Empresas {

        public int id_ttc;
        public char[] nombre_empresa = new char[64];

        public TTC_Empresas() {
        }
}
