/*
 * A sector's four block slots, null until TarjetaMifare.clear fills them.
 */
package smartcard.tarjetas;

class SSector  {
  
	SBloque []bloques=new SBloque[Mifare.NUM_BLOQUES];
}
