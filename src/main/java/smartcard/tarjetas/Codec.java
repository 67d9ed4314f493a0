/*
 * Computes checksums over card block data. CRC16_8 runs a reflected CRC-16 with polynomial 0x8408
 * over chars and folds the result to one byte. setCRC and CRC_OK apply it to the first 15 chars of
 * a block's 16-char form: setCRC writes the result to char 15, and CRC_OK compares it with char
 * 15. That form comes from Convert.BinToCharArray and Convert.ReverseCharArray, and setCRC
 * reverses back before rebuilding the bits. CheckSum8, XOR8, XOR4 and XOR16 are standalone checks
 * over chars or bit groups.
 */
package smartcard.tarjetas;

import comun.Convert;

import java.util.Arrays;

//----------------------------------------------------------------------------



public class Codec {

	public static final int POLY = 0x8408;

public void encode(char[] bin,Campo campo) {
	}

public void decode(char[] bin, SValorTarjeta valor,
			ETipoDato tipoDato) {
	}

	/*
	* CRC-16 CCITT (polinomio invertido POLY) reducido a un byte
	*/
	// ----------------------------------------------------------------------------
	char CRC16_8(char[] str, int len) {
		int crc = 0xffff;/* preload shift register */
		int data, pos = 0;
  	char i;

		// Needed because the do-while would otherwise read one char even when len is 0.
		if(len == 0)
			return((char) 0x0000);
		do {
			data = str[pos++] & 0xff;
			for (i = 0; i < 8; i++, data >>= 1) {
				if( ((crc & 0x0001) ^ ((int)data & 0x0001)) == 0x0001)
					crc = ( crc >> 1 ) ^ POLY;
				else
					crc >>= 1;
			}
		}
		while(--len>0);
		// Complements the register, then XORs its high and low bytes: a complemented value of
		// 0x1234 returns 0x12 ^ 0x34 = 0x26.
		crc = ~crc;    /* 1's comp CRC */
		/* fold the two CRC bytes into one */
		return (char) (((crc >> 8) & 0x00ff) ^ (crc & 0x00ff));
	}
	// ----------------------------------------------------------------------------
public void setCRC(SBloque bloque) {
		char[] str=new char[20];
		Convert.BinToCharArray(str, bloque.datos.bits);
		Convert.ReverseCharArray(str,16);
		str[15] = CRC16_8(str,15);
		str =Convert.ReverseCharArray(str,16);
		bloque.datos.bits = Convert.CharArrayToBin(bloque.datos.bits,str,16);
}
//----------------------------------------------------------------------------

public void setCRC(int nSector, int nBloque, SBloque bloque){
	
}

public boolean CRC_OK(SBloque bloque) {
		char[] str=new char[20];
		char crcbyte1, calc_crc;
		str=Convert.BinToCharArray(str, bloque.datos.bits);
		str=Convert.ReverseCharArray(str,16);
		calc_crc = CRC16_8(str,15);
		crcbyte1 = str[15];
		return calc_crc == crcbyte1;
}
// ----------------------------------------------------------------------------
public boolean CRC_OK(int nSector, int nBloque, SBloque bloque){
	return false;
}
// ----------------------------------------------------------------------------
protected char CheckSum8(char[] chars,int len) {
	     // Adds the low byte of each char; when the sum's high byte reaches 0xFF, the sum drops to
	     // its low byte plus one.
	     int chksum = 0;
	     for (int i = 0; i < len; i++) {
	       chksum += (int)(chars[i])&0xff;
	       if ((chksum&0xff00) == 0xFF00)
	          chksum = (chksum&0xff) + 1;
	     }
	     // Complement of the low sum byte, cast to char: a sum of 0x30 returns 0xFFCF.
	     return (char) ~((int)(chksum)&(int)(0xff));
	}
// ----------------------------------------------------------------------------
protected char XOR8(char[] chars,int len) {
		char chksum=0;
		for (int i = 0; i < len; i++) {    /* calculate data check 	sum */
		 	// XORs the low bytes: {0x0F, 0xF0} gives 0xFF, which is returned complemented as 0x00.
		 	chksum = (char) (((int)chars[i]&0xff)^((int)chksum));
		}
		return (char) (((int)(~(int) (chksum & 0xFF) & 0xFF))&0xFF);
}
// ----------------------------------------------------------------------------
protected char XOR4(char[] bits,int len) {
	char chksum=0;
	char[] p=bits.clone();
	// Reads len/4 groups of four chars through Convert.BinToDec; a remainder under four chars is
	// left out.
	for (int i = 0; i < len/4; i++) {
		 /* calculate data check */
		chksum = (char) ((0x0f&(int)Convert.BinToDec(Arrays.copyOfRange(p,i*4, (i*4) + 4), 4))^chksum);
	}
	return (char) (~(chksum & 0x0f) & 0x0f);
}
// ----------------------------------------------------------------------------
protected short XOR16(char[] chars,int len) {
	byte chk_low = 0;
	byte chk_high = 0;
	for (int i = 0; i < (len/2); i++) { /* calculate data check */
		// Odd-index chars feed the low byte and even-index chars the high byte. For example,
		// {0x12, 0x34} gives 0x1234, which is returned as 0xEDCB. An odd last char is ignored.
		chk_low = (byte) (((byte) (chars[i * 2 + 1])) ^ ((byte) chk_low));
		chk_high = (byte) (((byte) (chars[i * 2 + 0])) ^ ((byte) chk_high));
	}
	
	return (short) (((short) ((~(((short)(((short)((short)    (((short)chk_high) << 8) | ((short)(chk_low & 0x00FF))))) & 0xFFFF)) & 0xFFFF))));
}
// ----------------------------------------------------------------------------
}
