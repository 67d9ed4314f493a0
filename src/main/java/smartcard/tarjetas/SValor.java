/*
 * Holds the integer, bit, text and date forms of a field value.
 */
package smartcard.tarjetas;

import comun.DateTime;

public class SValor  {
	public int entero;
	public int bit;
	public 	char[]cadena;
	public DateTime fecha;
	public SValor(){
		cadena=new char[20];
		fecha=new DateTime();
	}

}
