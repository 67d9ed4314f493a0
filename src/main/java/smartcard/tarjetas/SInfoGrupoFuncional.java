/*
 * Input to TarjetaMifare.loadDefs: a group's name, its field definitions and how many of those
 * definitions are read.
 */
package smartcard.tarjetas;

public class SInfoGrupoFuncional {

	public SInfoGrupoFuncional(){
		nombre=new char[40];
	}
	public SInfoGrupoFuncional(SDefCampo[] defGrupoFuncional_,String nombre_,int numCampos_){
		defGrupoFuncional=defGrupoFuncional_;
		nombre=nombre_.toCharArray();
		numCampos=numCampos_;
	}
	SDefCampo[] defGrupoFuncional;
	char []nombre;
	int numCampos;
}
