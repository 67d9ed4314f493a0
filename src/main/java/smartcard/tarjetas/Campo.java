/*
 * Holds one card field: its definition, its value and two flags. Each setter asserts read, which
 * is checked only when assertions are enabled, and then marks the field modified.
 * TarjetaMifare.encodeCampos re-encodes modified fields into block bits and then clears the flag.
 */
package smartcard.tarjetas;

import comun.DateTime;

//----------------------------------------------------------------------------



public class Campo  {
		public boolean read;
	  public SDefCampo def;
	  public SValorTarjeta valor;      /* El tipo de valor para el campo depende del definicion del campo */
	  boolean modified;
	  public Campo() {
	  	def=new SDefCampo();
	  	valor=new SValorTarjeta();
	  }
		// ----------------------------------------------------------------------------
		public void clear() {
			// Resets only the flags; the definition and the stored value are kept.
			read=false;
	    modified=false;
		}
	  // ----------------------------------------------------------------------------
		public void set(int ivalor) {
			assert(read==true);
	    valor.valor.entero=(ivalor);
	    modified=true;
	  }
		
		public void add(int ivalor) {
			assert(read==true);
	    valor.valor.entero+=(ivalor);
	    modified=true;
	  }
	  // ----------------------------------------------------------------------------
		public void increment() {
			assert(read==true);
	    valor.valor.entero++;
	    modified=true;
	  }
	  // ----------------------------------------------------------------------------
		public void set(char[] svalor) {
			  assert(read==true);
	      // Stores a copy, so later changes to the caller's array don't reach the field.
	      valor.valor.cadena= svalor.clone();
	      modified=true;
	  }
		// ----------------------------------------------------------------------------
		public void set(DateTime dvalor) {
			 assert(read==true);
	     // Keeps the caller's DateTime object itself, unlike the char[] setter.
	     valor.valor.fecha =dvalor;
	     modified=true;
	 }
  	// ----------------------------------------------------------------------------
}
