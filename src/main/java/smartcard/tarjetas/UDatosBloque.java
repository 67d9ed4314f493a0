/*
 * Block data: 128 bit chars and a separate integer for value blocks.
 */
package smartcard.tarjetas;

public class UDatosBloque  {
  public UDatosBloque (){
	  bits= new char[Mifare.BITS_BLOQUE];
  }
	public char[] bits;// cadena de bits
	int valor;


};
