/*
 * Collects the reader type codes and the status codes returned by contactless readers, and defines
 * the base methods that Mifare readers override. Here every method is a placeholder that does
 * nothing or returns false, 0 or null, except setTAG and clearTAG, which store and clear the tag
 * field. The protected selectedCard and tag fields are the state that subclasses share through
 * this class.
 */
package smartcard.lectores;

public class LectorSinContacto {
	// Tipos de Lector:
	// Se consideran Lectores VIRTUALES aquellos que no tienen comunicacion física
	// con la bibliòteca NFC. Se deben usar en el emulador.
	public static final int   VIRTUAL 				= 0;
	
	// TIPOS Lectores virtuales
	public static final int   CFACG 				= 1;
	public static final int   AFFIX					= 2;
	public static final int   CFPROMAG 				= 3;
	public static final int   GEMALTO 				= 4;
	
	public static final int   PCSC 					= 5;	//  Lector PCSC
	public static final int   NFC 					= 6;
	
	/**
	 * Every nonzero status code below lies between 0x201 and 0x22b, so each carries this 0x200
	 * bit, while the zero OK codes do not.
	 */
	public static final int   LECT_MASK             = 0x200;

	// Comunicacion con el Lector
	public static final int   LECT_OK               = 0;
	public static final int   LECT_OPENCOMM_OK      = 0x201;
	public static final int   LECT_OPENCOMM_ERROR   = 0x202;
	public static final int   LECT_CLOSECOMM_OK     = 0x203;
	public static final int   LECT_CLOSECOMM_ERROR  = 0x204;
	
	// Comunicacion con la Tarjeta
	public static final int   LECT_ACTIVATION_OK    = 0x205;
	public static final int   LECT_ACTIVATION_ERROR = 0x206;
	public static final int   LECT_WAITCARD_OK      = 0x20a;
	public static final int   LECT_WAITCARD_TIMEOUT = 0x20b;
	public static final int   LECT_SELECT_OK        = 0x20c;
	public static final int   LECT_SELECT_ERROR     = 0x20d;
	
	// LOGIN
	public static final int   LECT_LOGIN_OK         = 0x214;
	public static final int   LECT_LOGIN_NOSELECTED = 0x215;
	public static final int   LECT_LOGIN_ACCESSKEY  = 0x216;	
	public static final int   LECT_LOGIN_KEYERROR    = 0x217;
	public static final int   LECT_LOGIN_NOSECTOR    = 0x218;
	public static final int   LECT_LOGIN_TIMEOUT 	 =  0x219;
	
	// LECTURA
	public static final int   LECT_READ_OK		    = 0;
	/**
	 * LECT_READ_OK and LECT_WRITE_OK are 0 like LECT_OK, so a zero result means success for any
	 * operation.
	 */
	public static final int   LECT_READ_TIMEOUT		= 0x21f;
	public static final int   LECT_READ_ERROR		= 0x220;
	public static final int   LECT_READ_NOLOGIN	    = 0x221;

	// ESCRITURA
	public static final int   LECT_WRITE_OK		    = 0;
	public static final int   LECT_WRITE_TIMEOUT	= 0x229;
	public static final int   LECT_WRITE_ERROR		= 0x22a;
	public static final int   LECT_WRITE_NOLOGIN	= 0x22b;

	/**
	 * Reset to 0 by the clear methods of both Mifare readers.
	 */
	protected int    	   	selectedCard;
	/**
	 * Stored untyped by setTAG and nulled by clearTAG; LectorMifareNFC casts it to an Android Tag.
	 */
	protected Object 		tag                 = null;
	
	public boolean    desactivar() { return false; }
	public boolean    activar()    { return false; }
	public boolean 	  activo()    { return false; }	
	public void       setTAG(Object tag_) { tag = tag_; }	
	public void       clearTAG() { tag = null; }
	/**
	 * Returns 0 whatever the timeout, which equals LECT_OK rather than LECT_WAITCARD_OK (0x20a).
	 */
	public int        esperaTarjeta(int timeout) {return 0; }
	public int        selectTarjeta() { return 0; }
	public void       flushInBuffer() {};
	public char[]     getInBuffer() { return null; }
	
	protected int     openComm() {
	   return 0;
	}
	protected int     closeComm() {
	   return 0;
	}
	protected int     enciendeAntena() { return 0; }
	protected int     apagaAntena() { return 0; }
	protected boolean isPowerEnabled() {
	   return false;
	}
	protected boolean enablePower() {
	   return false;
	}
	protected boolean disablePower() {
	   return false;
	}	
}
