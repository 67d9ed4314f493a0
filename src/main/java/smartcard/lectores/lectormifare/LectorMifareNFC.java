/*
 * Talks to Mifare Classic cards through Android's MifareClassic. setTAG opens a handle on a
 * discovered Tag and records the card serial; hazLoginRead authenticates a sector with a hex key,
 * and leerBloqueDatos reads a block of that sector as hex characters. The write, value and wait
 * methods return 0 or null.
 */
package smartcard.lectores.lectormifare;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.util.Log;

import comun.Convert;
import comun.Utilidades;

import java.io.IOException;

public class LectorMifareNFC  extends LectorMifare {
	 protected MifareClassic tarjetaMifare  = null;
	 /**
	  * Hides LectorMifare's int field, as logSector and logKeyType hide theirs; setTAG and
	  * getNumSerieTarjeta here use this long one.
	  */
	 protected long  NumSerieTarjeta = 0;
	  protected int	  logSector       = -1; 	// Sector Activo 
	  protected int   logKeyType	  = -1;		// Clave Activa

	 public LectorMifareNFC() {}
	    
	 public boolean activar() {
		return false;
	 }

	  public boolean desactivar()  { return false; }

	  public boolean activo() {
		 return (tarjetaMifare != null);
	  }

	  public void setTAG(Object TAG_) {
		  tag                = TAG_;
		  // MifareClassic.get yields null when the tag or device lacks Mifare Classic support, and
		  // activo then reports false.
		  tarjetaMifare  = MifareClassic.get((Tag) tag);
          byte[] tagId       = ((Tag) tag).getId();
          String iod         = Utilidades.getHexStringInvert(tagId, tagId.length); 
          Log.d("ID", "Hex " + iod + " " + Convert.HexToDec(iod.toCharArray()));
          NumSerieTarjeta = Convert.HexToDec(iod.toCharArray());
	  }
	  
	 public int  esperaTarjeta(int Timeout) {
		   return 0;		 
	 }
	 public int  selectTarjeta() {
		 return 0;
	 }
	 
	 public void flushInBuffer() {
		
	 }
	 
	 public char[] getInBuffer() {
		return null;
	 }

	 public int  leerBloqueValor(int Sector, int Bloque) {
		  return 0;
	 }

	 public char[] leerBloqueDatos(int Sector, int NBloque) {
		 char[] valor        = null;
		 // NBloque is an offset from the sector's first block: on a 1K card sector 2 starts at
		 // block 8, so NBloque 1 reads block 9.
		 int    block        = tarjetaMifare.sectorToBlock(Sector);
		 byte[] data         = null;
		 try {
			data = tarjetaMifare.readBlock(block + NBloque);
			String ss = new String(data);
			valor = ss.toCharArray();
			valor = Convert.bytesToHex(data);
			Log.e("Leer bloque", new String(valor));
		 } catch (IOException e) {
			Log.e("Error: ", e.getMessage());
		 }
		 return valor;
	}

	 public int  escribirBloqueValor(int Sector, int Bloque, int Valor) {
		 return 0;
	 }
	 
	 public int  escribirBloqueDatos(int Sector, int Bloque, char[] hexBloque) {
		 return 0;
	 }
	 
	 public int  hazLoginRead(int nSector, char[] clave, char tipoClave) {
		 boolean Resultado = false;
		 byte [] keyA      = new byte[6];
		 
		 // Each hex char pair becomes one key byte, e.g. 'A','1' gives 0xA1, stored as -95; clave
		 // needs 12 chars, and a shorter one throws here, outside the try.
		 for (int i = 0; i < 6; i++) keyA[i] = (byte) Convert.HexToDec(String.format("%s%s", clave[2 * i], clave[2 * i + 1]).toCharArray());
		 try {
			// A key type other than 'A' or 'B' yields LECT_LOGIN_KEYERROR.
			switch (tipoClave) {
			  case 'A': {
				 Resultado = tarjetaMifare.authenticateSectorWithKeyA(nSector, keyA);
			     Log.e("Login", String.format("Clave A Sector %d clave %s  %s", nSector, keyA, Resultado ? "OK" : "ERROR"));
				 break;
			  }
			  case 'B': { 
				  Resultado = tarjetaMifare.authenticateSectorWithKeyB(nSector, keyA);
			      Log.e("Login", String.format("Clave B Sector %d clave %s  %s", nSector, keyA, Resultado ? "OK" : "ERROR"));
		          break;
			  }
			  default:
			}
		} catch (Exception e) {
			 System.out.println("Error hazLoginRead: " +  e.getMessage()); 
			 Resultado = false;
		}
		
		 return (Resultado) ? LECT_LOGIN_OK : LECT_LOGIN_KEYERROR;
	 }
	 
	 public int  hazLoginWrite(int nSector, char[] clave, char tipoClave) {
		return 0; 
	 }
	 
	 /**
	  * Keeps the tag and the MifareClassic handle, so activo is unchanged.
	  */
	 public void clear() {
		 logSector  = -1;
	     logKeyType	= 0;	
	     selectedCard = 0;
 	 }
	 
	 public long  getNumSerieTarjeta() {
		 return NumSerieTarjeta;
	 }
	 
	 public String  getErrorMessage() {
		 return null;
	 }
	
	   
	    // Metodos Heredados de LectorMifare
	 protected boolean  isPowerEnabled() {
		 return false;
	 }
	
	
	 protected char[] getResponse() { return null; }
	
	 protected int    getLenResponse(){ return 0;	}
	
     protected int ActivateSAM(int Nro) { return 0; }
} // End of Class
