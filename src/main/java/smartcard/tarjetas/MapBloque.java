/*
 * Index of the fields stored in one block. TarjetaMifare.loadDefs calls addCampo for each field
 * whose definition names this sector and block, and encodeBloque walks campos from 0 to numCampos
 * to re-encode them.
 */
package smartcard.tarjetas;

import smartcard.lectores.ETipoClave;

//----------------------------------------------------------------------------



public class MapBloque {
	public static final int MAX_CAMPOSBLOQUE =100;
	private int numCampos; //numero de campos en el bloque
	public Campo campos[]=new Campo[MAX_CAMPOSBLOQUE];

	int nSector, nBloque;
	boolean modified;
	ETipoBloque tipoBloque;
	ETipoClave availKeys, writeAccess, readAccess, incAccess, decAccess;
	// ----------------------------------------------------------------------------
	public MapBloque(int anSector,int anBloque){
              this.nSector=anSector;
              this.nBloque=anBloque;
              setNumCampos(0);
              modified=false;
              for (int i=0;i<MAX_CAMPOSBLOQUE;i++){
            	  campos[i]=null;
              }
	}
	// ----------------------------------------------------------------------------
	void addCampo(Campo campo) {
			  // Appends at the current count. The assert runs after the increment, so with
			  // assertions enabled the 100th field already fails it. Without assertions, a 101st
			  // field throws ArrayIndexOutOfBoundsException.
			  campos[getNumCampos()]=campo;
			  setNumCampos(getNumCampos() + 1);
			  assert( getNumCampos() < MAX_CAMPOSBLOQUE ) ;
    }
	// ----------------------------------------------------------------------------

	public int getNumCampos() {
		return numCampos;
	}

	public void setNumCampos(int numCampos) {
		this.numCampos = numCampos;
	}
}
