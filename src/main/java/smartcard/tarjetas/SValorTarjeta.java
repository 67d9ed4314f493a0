/*
 * Field value plus the data type it is to be read as.
 */
package smartcard.tarjetas;

public class SValorTarjeta{
public SValor valor;
public ETipoDato tipovalor	;
public SValorTarjeta(){
	valor=new SValor();
}
}
