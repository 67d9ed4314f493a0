/*
 * One block's data plus the loaded, CRC and modified flags that TarjetaMifare keeps.
 */
package smartcard.tarjetas;

public class  SBloque  {
  ETipoBloque tipo ;
  boolean modified,loaded,crcOK;
	public UDatosBloque datos;
	public SBloque(){
	  datos=new UDatosBloque();
	}
}
