/*
 * Coordinates a Mifare card reader, a SAM key module and an in-memory card model so that card
 * fields can be read and decoded. A session is opened with activar, then esperaTarjeta detects and
 * selects a card and passes its serial number to the SAM. Block data is fetched from the reader
 * only on first access and then cached in the TarjetaMifare, so getBits, decodeBloque, getCampo
 * and decodeGrupoFuncional all read from that cache after the first read. Edits through setBits
 * and setValor change only the cached model, while the escribir methods write to the reader
 * directly.
 */
package ttc.mobile.smartcard.negocio;

import java.util.Date;

import smartcard.lectores.ETipoClave;
import smartcard.lectores.lectormifare.LectorMifare;
import smartcard.tarjetas.Campo;
import smartcard.tarjetas.Codec;
import smartcard.tarjetas.ETipoDato;
import smartcard.tarjetas.MapBloque;
import smartcard.tarjetas.SAM;
import smartcard.tarjetas.SBloque;
import smartcard.tarjetas.SInfoGrupoFuncional;
import smartcard.tarjetas.SValor;
import smartcard.tarjetas.TarjetaMifare;

/**
 * Wraps a reader, a SAM and a card model, forwarding most calls and adding lazy block loading and
 * field decoding on top.
 */
public class ControllerMifare {
	LectorMifare lector;
	TarjetaMifare tarjeta;
	SAM sam;
	Codec codec;
	boolean setGoodCRC;


	/**
	 * The card model is built here from the codec and the functional group definitions, while the
	 * reader and SAM are supplied by the caller.
	 */
	public ControllerMifare(LectorMifare lectorMifare, SAM samModulo, Codec codecTarjeta, int num_grupos_funcionales,
			SInfoGrupoFuncional[] def_grupos_funcionales) {
		super();
		this.lector = lectorMifare;
		this.sam=samModulo;
		this.setGoodCRC=true;
		this.tarjeta = new TarjetaMifare(codecTarjeta, num_grupos_funcionales, def_grupos_funcionales);
	}

	/**
	 * Returns true without calling the reader when it is already active, so repeated calls are
	 * harmless.
	 */
	public boolean activar(){
		if (!lector.activo()) 
			return lector.activar();
		else
			return true;
	}
	
	public boolean desactivar(){
		return lector.desactivar();
	};
	
	public boolean activo(){
		return lector.activo();
	};
	
	/**
	 * Resets the cached card model, the reader state and the SAM state, in that order.
	 */
	public void clear(){
		tarjeta.clear();
		lector.clear();
		sam.clear();
	};
	
	public long getNumSerieTarjeta(){
		return lector.getNumSerieTarjeta();
	};
	
	
	
	
	/**
	 * Returns 522 only when the wait returned 522 and the following select returned 524; any other
	 * code from either step is returned unchanged. Example: wait gives 522 and select gives 524,
	 * so the serial is pushed to the SAM and 522 is returned.
	 */
	public int esperaTarjeta(int timeout){
		int res = lector.esperaTarjeta(timeout);
		if(res!=522){
			return res;
		}
		else{
			res = lector.selectTarjeta();
			if(res!=524){
				return res;
			}
			else{
				this.SetNumSerieToSAM();
			}
		}
			
		return 522;
		
	}
	
	/**
	 * The SAM is given the serial number reported by the reader after the new tag is set.
	 */
	public void setTAG(Object tag){
		lector.setTAG(tag); 
		this.SetNumSerieToSAM();
	}
	
	public void clearTAG(){
		lector.clearTAG(); 
	}

	public int SetNumSerieToSAM() {
		sam.SetNumSerie(this.getNumSerieTarjeta());
		return 1;
	};	
	
	
	/**
	 * Loads the block from the reader into the card model on first use, then extracts the bit
	 * range from the cached copy. Returns null if the reader gives no data.
	 */
	public char[] getBits(int nSector, int nBloque, int bitIni, int bitFin){
		
		char [] hexbloque = new char[40];
		SBloque bloque = null;
		
		
		if(!tarjeta.isLoadedBloque(nSector, nBloque)){
		    hexbloque = lector.leerBloqueDatos(nSector, nBloque);
			if (hexbloque == null){
				return null;
			}
			bloque = tarjeta.datosToBloque(hexbloque);
			tarjeta.loadBloque(nSector, nBloque, bloque);
		}
		
		return tarjeta.getBits(nSector, nBloque, bitIni, bitFin);
		
		
	};
	
	/**
	 * Changes only the in-memory block and always returns 1; nothing is sent to the reader here.
	 */
	public int setBits(char[] bits, int nSector, int nBloque, int bitIni){
		tarjeta.setBits(bits, nSector, nBloque, bitIni);
		return 1;
	};
	
	/**
	 * Returns 544 when the reader yields no data and 0 otherwise. When the block is already
	 * cached, the reader is not contacted.
	 */
	public int leerBloqueDatos(int nSector, int nBloque){
		
		char [] hexbloque = new char[0];
		if(tarjeta.isLoadedBloque(nSector, nBloque)){
			tarjeta.getBloque(nSector, nBloque);
		}
		else{
			hexbloque = lector.leerBloqueDatos(nSector, nBloque);
			if (hexbloque == null){
				return 544;
			}
			SBloque bloque = tarjeta.datosToBloque(hexbloque);
			tarjeta.loadBloque(nSector, nBloque, bloque);
		}
		return 0;
	};
	
	public int leerBloqueValor(int nSector, int nBloque){
		return 0;
	};
	
	public boolean CRC_OK(int nSector, int nBloque){
		return tarjeta.getCRCBloque(nSector, nBloque);
	};
	
	public int comparaBloques(int nSector1, int nBloque1, int nSector2, int nBloque2){
		return tarjeta.comparaBloques(nSector1, nBloque1, nSector2, nBloque2);
	};
	
	
	public void copiaBloque(int sectDest, int bloqDest, int sectSrc, int bloqSrc){
		tarjeta.copiaBloque(sectDest, bloqDest, sectSrc, bloqSrc);
	};
	
	public TarjetaMifare getTarjeta(){
		return tarjeta;
	}
	
	
	/**
	 * Decodes every field of the block except value-block fields. It stops at the first field
	 * whose bits cannot be read and marks that field unread. The return is 0 either way, so
	 * callers check each field's read flag.
	 */
	public int decodeBloque(int nSector, int nBloque){
		char [] bin;

		MapBloque b = tarjeta.getMapBloque(nSector, nBloque);
		for (int i=0; i< b.getNumCampos(); i++){
			if (b.campos[i].def.tipoDato != ETipoDato.tdBloqueValor) {
				bin = getBits(nSector, nBloque, b.campos[i].def.BitInicial, b.campos[i].def.BitFinal);
				if (bin == null){
					b.campos[i].read = false;
					return 0;
				}
				b.campos[i].read = true;
		    tarjeta.decode(bin, b.campos[i].valor, b.campos[i].def.tipoDato);
			}
		}
		return 0;
	};
	
	public void encodeBloque(int nSector, int nBloque){
		tarjeta.encodeBloque(nSector, nBloque);
	};
	
	/**
	 * Returns null when the field is still unread after decoding, unless it is a value-block
	 * field. An unread value-block field is returned as is, because decodeBloque returns 0 and the
	 * second test is false for that type.
	 */
	Campo getCampo(String grupo, String campo, int numGrupo){
		Campo c = tarjeta.buscarCampo(grupo, campo, numGrupo);
		
		if(!c.read){
			if (this.decodeBloque(c.def.Sector, c.def.Bloque) != 0 || (!c.read && c.def.tipoDato != ETipoDato.tdBloqueValor)){
				c=null;
			};
		}
		return c;
	};

	
	public void encodeCampos(){
		tarjeta.encodeCampos();
	};

	public SValor buscarValor(String grupo, String campo, int numGrupo) {
		return tarjeta.buscarValor(grupo, campo, numGrupo);
	}

	public void setValor(String grupo, String campo, int numGrupo, int valor) {
		tarjeta.setValor(grupo, campo, numGrupo,valor);
	}

	public void setValor(char[] grupo, char[] campo, int numGrupo, Date fecha) {
		tarjeta.setValor(grupo, campo, numGrupo,fecha);
	}

	public void setValor(char[] grupo, char[] campo, int numGrupo, char[] cadena) {
		tarjeta.setValor(grupo, campo, numGrupo,cadena);
	}

	public void setBloqueUnModified(int nSector, int nBloque){
		tarjeta.setBloqueUnModified(nSector,nBloque);
	}

  public SBloque getBloque(int nSector, int nBloque){
    return tarjeta.getBloque(nSector,nBloque);
	}
	

	public void SetKeyVersion(int version) {
		sam.SetKeyVersion(version);
	}


	public char[] GetMifareKey(int nSector, ETipoClave tipoClave) {
		return sam.GetMifareKey(nSector, tipoClave);
		
	};

	public char[] GetMifareKey(int IDOperador, int version, int nSector, ETipoClave tipoClave) {
		return sam.GetMifareKey(IDOperador, version, nSector,tipoClave);		
	}


	public void SetOperadorContrato(int numcontrato, int op) {
		sam.SetOperadorContrato(numcontrato, op);
	}

	
	public void SetOperadoresContrato(int op1, int op2, int op3) {
		sam.SetOperadoresContrato(op1, op2, op3);
	}


	public int hazLoginRead(int sector, char[] key, char keyType) {
		return lector.hazLoginRead(sector, key, keyType);
	}
	
	public int hazLoginWrite(int sector, char[] key, char keyType){
		return lector.hazLoginWrite(sector, key, keyType);
	}
	

	public int escribirBloqueValor(int nSector, int nBloque, int valor){
		return lector.escribirBloqueValor(nSector,nBloque,valor);
	};
	
	public int escribirBloqueDatos(int nSector, int nBloque, char[] hexbloque){
		return lector.escribirBloqueDatos(nSector, nBloque, hexbloque);
	}
	
	
	public String getErrorMessage(){
		return lector.getErrorMessage();
	}
	
	
	public void setCRC(int nSector, int nBloque, SBloque bloque){
		
		tarjeta.setCRC(nSector, nBloque, bloque);
		
		return;
	}
	
	public boolean CRC_OK(int nSector, int nBloque, SBloque bloque){
		
		return tarjeta.CRC_OK(nSector, nBloque, bloque);
	}

	/**
	 * For each field of the group at idx, fetches key A for the field's sector from the SAM and
	 * logs in for reading. Then, for fields that are not value blocks, it reads and decodes the
	 * bits. It returns 544 at the first failed read, leaving earlier fields decoded, and 0 when
	 * all reads succeed.
	 */
	public int decodeGrupoFuncional(int idx){
		
		for(int i=0; i<tarjeta.gruposFuncionales[idx].numCampos; i++){
			int nsector = tarjeta.gruposFuncionales[idx].campos[i].def.Sector;
			int nbloque = tarjeta.gruposFuncionales[idx].campos[i].def.Bloque;
			char [] clave = GetMifareKey(nsector, ETipoClave.tcKeyA);
			hazLoginRead(nsector,clave,'A');
			if (tarjeta.gruposFuncionales[idx].campos[i].def.tipoDato != ETipoDato.tdBloqueValor) {
				
				char [] res = getBits(nsector, nbloque, tarjeta.gruposFuncionales[idx].campos[i].def.BitInicial, tarjeta.gruposFuncionales[idx].campos[i].def.BitFinal);
				if (res==null)
					return 544;
			    tarjeta.decode(res, tarjeta.gruposFuncionales[idx].campos[i].valor, tarjeta.gruposFuncionales[idx].campos[i].def.tipoDato);
			}
		}
		
		
		return 0;
	}
	
}
