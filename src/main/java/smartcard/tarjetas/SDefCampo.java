/*
 * Definition of one card field. Its group name, field name and group number are the triple
 * TarjetaMifare.buscarCampo matches on. It also gives the sector and block that hold the field,
 * the starting bit setBits uses, and the data type that encodeBloque checks.
 */
package smartcard.tarjetas;

public class SDefCampo  {
	  char[] Grupo;
	  char[] Campo;
	  public int Sector ,
	  Bloque;
	  public int BitInicial
	  ,
	  BitFinal;
	  int NumGrupo,Longitud	 ;
	  public ETipoDato tipoDato;
	  char[] Descripcion;
	  public SDefCampo(){
		  Grupo=new char[4];
		  Campo=new char[16];
		  Descripcion=new char[80];
	  }
	  public SDefCampo(String Grupo_,String Campo_,int NumGrupo_,
				 String Descripcion_,int Longitud_,int Sector_,int Bloque_,int BitInicial_,
				 int BitFinal_,ETipoDato tipoDato_){
		  Grupo=Grupo_.toCharArray();
		  Campo=Campo_.toCharArray();
		  this.NumGrupo=NumGrupo_;
		  Descripcion=Descripcion_.toCharArray();
		  this.Longitud=Longitud_;
		  this.Sector=Sector_;
		  this.Bloque=Bloque_;
		  this.BitInicial=BitInicial_;
		  this.BitFinal=BitFinal_;
		  this.tipoDato=tipoDato_;
	  }
}
