/*
 * Models a card of 16 sectors by 4 blocks in memory and maps named fields onto block bits. The
 * constructor creates 1000 Campo slots and resets all blocks with clear. loadDefs then copies
 * every group's definitions into the flat campos array, links them into their GrupoFuncional and
 * indexes them per block in MapBloque. Raw data enters through loadBloque, or through
 * datosToBloque followed by loadBloque. Field values go back into the blocks through Codec.encode
 * and setBits, either per block with encodeBloque or for modified fields with encodeCampos, and
 * setBits marks each touched block modified.
 */
package smartcard.tarjetas;

import comun.CharArrayUtil;
import comun.Convert;

import java.util.Date;

public class TarjetaMifare {
	 public static final int MAXCAMPOSTARJETA =1000; //numero max. de campos en la tarjeta
	 public static final int MAXGRUPOS_FUNCIONALES =60;
	 MapBloque[][] bloques=new MapBloque[Mifare.NUM_SECTORES][Mifare.NUM_BLOQUES];

  	 SSector[] sectores;
  	 public GrupoFuncional[] gruposFuncionales;
	 int numGruposFuncionales;
	 /**
	  * Preallocated so that the Campo objects exist before clear and loadDefs touch them; after
	  * loadDefs, only the first numCampos entries carry a definition.
	  */
	 Campo[] campos = new Campo[MAXCAMPOSTARJETA];
	int numCampos;
	 Codec codec;
	  /**
	   * Order matters here. The Campo pool must exist before clear resets it, and clear builds the
	   * sectors that everything else indexes. Only the first _numGruposFuncionales entries of
	   * def_grupos_funcionales are read, and there is room for at most 60.
	   */
	  public TarjetaMifare( Codec acodec,int _numGruposFuncionales, SInfoGrupoFuncional[] def_grupos_funcionales)
	  {
		  gruposFuncionales=new GrupoFuncional[MAXGRUPOS_FUNCIONALES];
		  sectores=new SSector[Mifare.NUM_SECTORES];
		  this.numGruposFuncionales=_numGruposFuncionales;
		  codec = acodec;
		  numCampos=0;
		  for (int i=0;i<campos.length;i++){
			  campos[i]=new Campo();
		  }
		  clear();
		  loadDefs(def_grupos_funcionales);
	  }
	  public void destroy(){
		  
	  }
  /**
   * Replaces every sector and block with new objects: typed tbDatos, not loaded, CRC not OK,
   * unmodified, and with all 128 bit chars set to '0'. Fields keep their definitions and values
   * and lose only their flags.
   */
  public void clear(){
	  for(int i=0; i<Mifare.NUM_SECTORES; i++) {
		  sectores[i]= new SSector();
		  for(int j=0; j<Mifare.NUM_BLOQUES; j++) {
			  sectores[i].bloques[j]=new SBloque();
			  sectores[i].bloques[j].tipo=ETipoBloque.tbDatos;
			  sectores[i].bloques[j].loaded = false;
			  sectores[i].bloques[j].crcOK = false;
			  sectores[i].bloques[j].modified = false;
			  for (int k=0;k<Mifare.BITS_BLOQUE;k++){
				  sectores[i].bloques[j].datos.bits[k]='0';
			  }
		  }
	  }
	  for (int i=0;i<MAXCAMPOSTARJETA;i++){
		  campos[i].clear();
	  }
  }

  /**
   * Bit positions count from 1 at the block's last char, so bitIni 1 and bitFin 8 copy indices 120
   * to 127. The extra slot holds a 0 terminator, the marker setBits stops at.
   */
  public char[] getBits( int nSector, int nBloque, int bitIni, int bitFin){
	  char[] bits=new char[bitFin-bitIni+2];
	  CharArrayUtil.strncpy(bits,0,sectores[nSector].bloques[nBloque].datos.bits,Mifare.BITS_BLOQUE-bitFin, bitFin-bitIni+1);
	  bits[bitFin-bitIni+1]=0;
	  return bits;
  }
  public void setBits(char[] bits, int nSector, int nBloque, int bitIni) {

	  int len=0;
	  while (len<bits.length && bits[len]!=0) len++;
	  // The chars before the first 0 terminator (or the whole array) are written, so that run must
	  // be the field width; an 8-char array with bitIni 1 lands at bits[120..127].
	  CharArrayUtil.strncpy(sectores[nSector].bloques[nBloque].datos.bits,(Mifare.BITS_BLOQUE-1)-(len-1)-(bitIni-1),bits,0,len);
	  sectores[nSector].bloques[nBloque].modified = true;
  }

  /**
   * Returns the stored object itself, so changes made through it alter the card; returns null
   * while the block is not loaded.
   */
  public SBloque getBloque(int nSector, int nBloque) {
     SBloque bloque = null;
     if (sectores[nSector].bloques[nBloque].loaded)
       bloque = sectores[nSector].bloques[nBloque];
     return (bloque);
  }
  /**
   * For tbDatos, the caller's object takes the slot outright, still shared with the caller, and
   * its crcOK is recomputed from its bits. tbValor copies only the integer into the existing slot,
   * and tbAccess changes only the type. Each path then marks the slot loaded and returns 1.
   */
  public int loadBloque(int nSector, int nBloque, SBloque bloque)
  {

	  switch (bloque.tipo) {
     case tbDatos:
        sectores[nSector].bloques[nBloque] = bloque;
        sectores[nSector].bloques[nBloque].crcOK = codec.CRC_OK(bloque);
  		break;
  		case tbValor:
        sectores[nSector].bloques[nBloque].datos.valor = bloque.datos.valor;
  		break;
  		default:
  		break;
	  }
     sectores[nSector].bloques[nBloque].tipo = bloque.tipo;
     sectores[nSector].bloques[nBloque].loaded = true;
     return (1);
  }

  public boolean isLoadedBloque (int nSector, int nBloque)
  {
     return (sectores[nSector].bloques[nBloque].loaded);
  }
  public boolean getCRCBloque (int nSector, int nBloque)
  { return  (sectores[nSector].bloques[nBloque].crcOK); }

  public int comparaBloques( int nSector1 , int nBloque1 , int nSector2 , int nBloque2 )
  {
     // Returns 1 only when both blocks are loaded and all 128 bit chars match; the && skips memcmp
     // when either block is unloaded.
     return((isLoadedBloque(nSector1, nBloque1) && isLoadedBloque(nSector2, nBloque2) &&
       (CharArrayUtil.memcmp(sectores[nSector1].bloques[nBloque1].datos.bits,
			      sectores[nSector2].bloques[nBloque2].datos.bits, Mifare.BITS_BLOQUE)==0)) ? 1 : 0);
  }

  public void copiaBloque (int sectDest, int bloqDest, int sectSrc, int bloqSrc){
         // The destination gets its own copy of the source block, so later changes stay separate.
         SBloque src = sectores[sectSrc].bloques[bloqSrc];
         // Type, flags and integer are carried over, and the copy is marked modified whatever the
         // source's flag.
         SBloque copia = new SBloque();
         copia.tipo = src.tipo;
         copia.loaded = src.loaded;
         copia.crcOK = src.crcOK;
         copia.datos.valor = src.datos.valor;
         copia.datos.bits = src.datos.bits.clone();
         sectores[sectDest].bloques[bloqDest] = copia;
         sectores[sectDest].bloques[bloqDest].modified = true;
    }
// ----------------------------------------------------------------------------
    public Campo buscarCampo(String grupo, String nombreCampo, int numGrupo)
   {
     Campo campo = null;
     String auxGrupo,auxCampo;

     for( int i = 0; i < numCampos; i++) {
       auxGrupo = new String(campos[i].def.Grupo);
       auxCampo = new String(campos[i].def.Campo);

       if (auxGrupo.equals(grupo) && auxCampo.equals(nombreCampo) && campos[i].def.NumGrupo == numGrupo) {
         campo = campos[i];
         return (campo);
       }
     }
     return (campo);
   }
    public SValor buscarValor(String grupo, String campo, int numGrupo) {
        Campo c=buscarCampo(grupo,campo,numGrupo);
        // Returns the field's live value object; writes through it don't set modified, so
        // encodeCampos won't pick them up.
        return ((c!=null) ? c.valor.valor : null);
    }
 // ----------------------------------------------------------------------------
    public void setValor ( String grupo, String campo,int numGrupo, int valor) {
        // When no field matches, the next line throws NullPointerException, since the null is not
        // checked.
        Campo c=buscarCampo(grupo,campo,numGrupo);
        c.valor.valor.entero = valor;
        char[] bin=new char[Mifare.BITS_BLOQUE];
        // setBits writes the chars before the first 0 in bin at the field's starting bit and marks
        // the block modified; the field's own modified flag is left as it was.
        codec.encode(bin, c);
        setBits(bin, c.def.Sector, c.def.Bloque, c.def.BitInicial);
   }

// ----------------------------------------------------------------------------
    public void setValor (char[] grupo, char[] campo,int numGrupo, Date fecha){
    }
// ----------------------------------------------------------------------------
    public void setValor (char[] grupo,char[] campo, int numGrupo,char[] cadena){
    
   }
// ----------------------------------------------------------------------------
    public void loadDefs(SInfoGrupoFuncional[]defGruposFuncionales)
    {
      for( int i=0;i<numGruposFuncionales;i++)
      {
    	  gruposFuncionales[i]=new GrupoFuncional(defGruposFuncionales[i].nombre, defGruposFuncionales[i].defGrupoFuncional, defGruposFuncionales[i].numCampos);
      }
      for(int i=0; i<Mifare.NUM_SECTORES; i++){
        for(int j=0; j<Mifare.NUM_BLOQUES; j++)
        {
        	bloques[i][j]=new MapBloque(i,j);
        }
      }
      // Iniciliza el nuevo vector de campos
		for(int i = 0; i < MAXCAMPOSTARJETA; i++)
		{
			campos[i].def=null;
			campos[i].valor.valor.entero = 0;
		}
		// Copia en el vector de campos todos los campos de los grupos funcionales
		for(int i=0; i<numGruposFuncionales; i++)
		{
			for(int j=0; j<defGruposFuncionales[i].numCampos; j++)
			{
				campos[numCampos].def= defGruposFuncionales[i].defGrupoFuncional[j];
				campos[numCampos].valor.valor.entero = 0;

				// The group slot and the card array hold the same Campo, so a change through one
				// shows in the other.
				gruposFuncionales[i].campos[j] = campos[numCampos];
				numCampos++;
			}
		}
		assert numCampos< MAXCAMPOSTARJETA;
        int nSector=0,nBloque=0;
		for (int i=0;i<numCampos;i++) {

			 // Each definition's Sector must be 0-15 and its Bloque 0-3, or indexing bloques
			 // throws.
			 nSector = campos[i].def.Sector;
			 nBloque = campos[i].def.Bloque;
	         bloques[nSector][nBloque].addCampo(campos[i]);
		}
	}


  public MapBloque getMapBloque(int nSector,int nBloque){

    return(bloques[nSector][nBloque]);
  }


  public void decode(char[] bin , SValorTarjeta valor,  ETipoDato tipoDato)
  {
     codec.decode(bin, valor, tipoDato);
  }


  public void encode(char[] bin , Campo campo)
  {
     codec.encode(bin, campo);
  }
// ----------------------------------------------------------------------------

  public ETipoBloque getTipoBloque(int nSector, int nBloque)
  {
	  return(sectores[nSector].bloques[nBloque].tipo);
  }

  public void setCRC(int nSector,int nBloque)
  {
     codec.setCRC( nSector, nBloque, sectores[nSector].bloques[nBloque]);
  }
  public void setCRC(int nSector,int nBloque, SBloque bloque)
  {
     codec.setCRC( nSector, nBloque, bloque);
  }
  public void setCRCFalse(int nSector,int nBloque)
  {
     // Only clears the flag; loadBloque sets it again from the bits for tbDatos.
     sectores[nSector].bloques[nBloque].crcOK = false;
  }

  public boolean CRC_OK(int nSector, int nBloque, SBloque bloque)
  {
    return codec.CRC_OK( nSector, nBloque, bloque) ;
  }
  public void setBloqueUnModified(int nSector, int nBloque)
  {
     sectores[nSector].bloques[nBloque].modified = false;
  }

// ----------------------------------------------------------------------------
  public void getBinToHex( int nSector,int nBloque,char[] dst)
  {
     // datosToBloque applies the same Convert.Reverse step of 2 before turning hex back into bits.
     Convert.BinToHex(dst, sectores[nSector].bloques[nBloque].datos.bits);
    Convert.Reverse(dst, 2);
  }
// ----------------------------------------------------------------------------
  public int getValor( int nSector,  int nBloque)
  {
    return(sectores[nSector].bloques[nBloque].datos.valor);
  }
// ----------------------------------------------------------------------------
  public boolean isModified(int nSector, int nBloque)
  {
     return(sectores[nSector].bloques[nBloque].modified);
  }
// ----------------------------------------------------------------------------
  public SBloque datosToBloque(char[] datos)
   {
     SBloque bloque = new SBloque();
	 char hex[]=new char[255];
     // A datos array longer than 255 chars makes arraycopy throw.
     System.arraycopy(datos,0,hex,0,datos.length);
     Convert.Reverse(hex, 2);
     bloque.datos.bits=Convert.HexToBin(bloque.datos.bits,hex);
     bloque.tipo = ETipoBloque.tbDatos;
     // The block is neither loaded nor CRC-checked until it goes through loadBloque.
     return(bloque);
   }
// ----------------------------------------------------------------------------
  SBloque valorToBloque( int valor,SBloque bloque)
  {
	  return null;
  }
// ----------------------------------------------------------------------------
  public void encodeBloque(int nSector, int nBloque) {
		 MapBloque b = getMapBloque(nSector, nBloque);
		// bin is reused for each field without being cleared, so each encode decides what setBits
		// writes up to the first 0.
		char bin[]=new char[255];
		for (int i = 0; i < b.getNumCampos(); i++) {
			Campo campo = b.campos[i];
			// Fields typed tdBloqueValor are skipped. All other fields are written whatever their
			// modified flag, and that flag is left alone.
			if (campo.def.tipoDato != ETipoDato.tdBloqueValor) {
				encode(bin, campo);
				setBits(bin, nSector, nBloque, campo.def.BitInicial);
			}
		}
  	}
// ----------------------------------------------------------------------------
  public void encodeCampos() {
	  char bin[]=new char[255];
	  for (int i = 0; i < numCampos; i++) {
		  // Only flagged fields are written, each to its own sector and block. The flag is cleared
		  // afterwards, so a repeat call writes nothing new.
		  if(campos[i].modified){
			  int nSector = campos[i].def.Sector;
			  int nBloque = campos[i].def.Bloque ;
			  encode(bin, campos[i]);
			  setBits(bin, nSector, nBloque, campos[i].def.BitInicial);
			  campos[i].modified = false;
		  }

	  }
  }
// ----------------------------------------------------------------------------
  void getLogStrCampo(char[] logstr , Campo campo , char[] bin) {
	  return;
}

}
