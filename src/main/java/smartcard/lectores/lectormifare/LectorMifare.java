/*
 * Adds Mifare block, value and login operations, plus card serial and login-state fields, to the
 * contactless reader base. The reader, block and login methods all return false, 0 or null here,
 * and clear() resets the login state and drops the stored tag.
 */
package smartcard.lectores.lectormifare;

import smartcard.lectores.LectorSinContacto;

/** <p> Implementa funcionalidad comun de los Lectores de Tarjetas Mifare</p>
 */
public class LectorMifare extends LectorSinContacto {

  protected int   NumSerieTarjeta = 0;
  protected int	  logSector       = -1; 	// Sector Activo 
  protected int   logKeyType	  = -1;		// Clave Activa
    
  public LectorMifare() {
	   super();
       NumSerieTarjeta  = 0;
  }

  public boolean activar() {
      return false;
  }

  public boolean desactivar() {
      return false;
  }

  public boolean activo() {
      return false;
  }

  public int esperaTarjeta(int timeout) {
      return 0;
  }

  public int selectTarjeta() {
      return 0;
  }

  public void flushInBuffer() {
  }

  public char[] getInBuffer() {
      return null;
  }

  public int leerBloqueValor(int nSector, int nBloque) {
      return 0;
  }

  public char[] leerBloqueDatos(int nSector, int nBloque) {
      return null;
  }

  public int escribirBloqueValor(int nSector, int nBloque, int valor) {
      return 0;
  }

  public int escribirBloqueDatos(int nSector, int nBloque, char[] hexbloque) {
      return 0;
  }

  public int hazLoginRead(int sector, char[] key, char keyType) {
      return 0;
  }

  public int hazLoginWrite(int sector, char[] key, char keyType) {
      return 0;
  }

  /**
   * The sector goes back to its initial -1, but the key type becomes 0 rather than the -1 it
   * starts with; clearTAG then nulls the tag.
   */
  public void clear() {
      logSector    = -1;
      logKeyType   = 0;
      selectedCard = 0;
      clearTAG();
  }

   /**
    * Returns the int field widened to long; nothing in this class sets it to anything but 0.
    */
   public long getNumSerieTarjeta() {
	 return NumSerieTarjeta;
   }

  public String getErrorMessage() {
      return null;
  }
	  
  protected boolean isPowerEnabled() {
      boolean result = false;

   	  return result;
   }

  protected char[] getResponse() {
      return null;
  }

  protected int getLenResponse() {
      return 0;
  }

   protected int ActivateSAM(int A) {
   	  return 0;
   }
} // end of class
