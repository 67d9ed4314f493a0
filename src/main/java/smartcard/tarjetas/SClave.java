/*
 * Keys A and B as chars; each array takes its string's length, not TAM_CLAVE.
 */
package smartcard.tarjetas;

public class SClave {
	public SClave(String keyA,String keyB){
		claveA=keyA.toCharArray();
		claveB=keyB.toCharArray();
	}
  public char[] claveA=new char[Mifare.TAM_CLAVE];
  public char[] claveB=new char[Mifare.TAM_CLAVE];
};
