/*
 * Data types a field definition can carry; encodeBloque skips fields typed tdBloqueValor.
 */
package smartcard.tarjetas;

public enum ETipoDato
{tdBit,
 tdEntero,
 tdWord,
 tdCadena,
 tdCadenaHex,
 tdBCD,
 tdNIF,
 tdFechaDM,
 tdFechaMA,
 tdFechaDMA ,
 tdFechaDMAHM,
 tdFechaDMAHMS,
 tdFechaDMAHM2000,
 tdFechaDMA2000,
 tdFechaDMAHM5b2000,
 tdFechaDMAHMS5b2000,
 tdFecha1900,
 tdFechaDecMDHM,
 tdHora,
 tdBloqueValor
};
