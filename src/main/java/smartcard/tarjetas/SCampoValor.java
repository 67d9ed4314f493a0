/*
 * Pairs a field definition with a value; both start null.
 */
package smartcard.tarjetas;

class  SCampoValor  {
  SDefCampo def ;
	SValorTarjeta valor;
  	}
