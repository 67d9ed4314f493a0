/*
 * Default text value for a field named by group, field name and group number. The no-argument
 * constructor preallocates zeroed arrays; the other constructor takes its arrays from the strings.
 */
package smartcard.tarjetas;

public class SDefaultValue  {
	  public SDefaultValue(){
		  Grupo=new char[4];
		  Campo=new char[8];
		  Value=new char[50];
	  }
	  public SDefaultValue(String Grupo_, String Campo_, int NumGrupo_, String Value_){
		  Grupo=Grupo_.toCharArray();
		  NumGrupo=NumGrupo_;
		  Campo=Campo_.toCharArray();
		  Value=Value_.toCharArray();
		  
	  }
	  char[] Grupo;
	  char[] Campo;
	  char[] Value;
	  int NumGrupo;
}
