/*
 * Sector number paired with a permission value held as chars.
 */
package smartcard.tarjetas;

public class SPermisosSector  {
	public char[] valor;
	public int Sector ;

	public SPermisosSector(){valor=new char[10];}
	public SPermisosSector(int Sector_,String valor_){
		Sector=Sector_;
		valor=valor_.toCharArray();
	};
}
