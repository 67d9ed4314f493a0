/*
 * Card geometry: 16 sectors of 4 blocks, each block 16 bytes, or 128 bit chars.
 */
package smartcard.tarjetas;

public class Mifare {
	public static final int BYTES_BLOQUE=16;
	public static final int BITS_BLOQUE=128;
	public static final int NUM_BLOQUES=4;
	public static final int NUM_SECTORES=16;
	public static final int TAM_CLAVE=13;

}
