/*
 * Named group of field definitions. TarjetaMifare.loadDefs fills its campos slots with the card's
 * Campo objects, one per definition in order. There are 30 slots, so a numCampos above 30 throws
 * ArrayIndexOutOfBoundsException there.
 */
package smartcard.tarjetas;

//----------------------------------------------------------------------------



public class GrupoFuncional {
		public static final int MAX_CAMPOSGRUPOFUNCIONAL=30;
		public GrupoFuncional(char[] name,SDefCampo[] camposTar,int numCampos){
			nombre=new String(name);
			camposGF=camposTar;
			this.numCampos=numCampos;
			for (int i=0;i<MAX_CAMPOSGRUPOFUNCIONAL;i++){
				campos[i]=null;
			}
		}
		
		public Campo campos[]=new Campo[MAX_CAMPOSGRUPOFUNCIONAL];
		String nombre;
		SDefCampo camposGF[];
		public int numCampos; //numero de campos del grupo
}
