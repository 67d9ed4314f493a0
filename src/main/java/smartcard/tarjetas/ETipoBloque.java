/*
 * Block kinds; loadBloque takes the bits for tbDatos and the integer for tbValor.
 */
package smartcard.tarjetas;

enum ETipoBloque
{
	 tbDatos ,
	 tbValor,
	 tbAccess
};
