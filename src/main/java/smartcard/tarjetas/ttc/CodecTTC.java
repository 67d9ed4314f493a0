/*
 * Converts card fields between bit strings and typed values (numbers, text, hex, BCD, dates and
 * times), and writes and checks the checksums stored in the blocks of a card laid out in sectors
 * and blocks. setCRC writes checksum bytes or a nibble into a block's bit array at positions
 * chosen by sector and block. CRC_OK recomputes the 8- or 16-bit value with the same XOR helpers
 * inherited from Codec and compares it with the stored one. decode reads a field's bits into
 * SValorTarjeta according to ETipoDato. encode builds a Campo's bits by appending the parts in the
 * order decode reads them. The month-of-decade date type goes through calculaMesAnio, which uses
 * today's date, so the same bits can decode to different years at different times.
 */
package smartcard.tarjetas.ttc;

import comun.CharArrayUtil;
import comun.Convert;
import comun.DateTime;

import java.util.Arrays;

import smartcard.tarjetas.Campo;
import smartcard.tarjetas.Codec;
import smartcard.tarjetas.ETipoDato;
import smartcard.tarjetas.SBloque;
import smartcard.tarjetas.SValorTarjeta;

public class CodecTTC extends Codec {

    public CodecTTC() {
        super();
    }

    @Override
    public void setCRC(int nSector, int nBloque, SBloque bloque) {
        char[] data = null;
        char[] bin = null;
        int chksum = 0;

        // Packs the bit string into characters, one per eight bits, so data[0] is the block's
        // first byte; the 16 chars written back below cover the 128-bit block.
        data = Convert.BinToCharArray(data, bloque.datos.bits);
        // In these blocks byte 0 holds the checksum of the following bytes. copyOfRange past the
        // end pads the last slot with a zero char, so the copy keeps the full length.
        if ((nSector== 0) && (nBloque== 1 || nBloque== 2) || (nSector== 1) && (nBloque== 0)) {
            data[0] = (char) XOR8(Arrays.copyOfRange(data, 1, data.length + 1), 15);
            Convert.CharArrayToBin(bloque.datos.bits, data, 16);
        }
        if ((nSector== 1) && (nBloque== 1)) {
            // Checksum 4 bits
            chksum = XOR4(Arrays.copyOfRange(bloque.datos.bits, 96, bloque.datos.bits.length - 1), 28);
            // The nibble goes into bits 124-127. data was packed before this write, and the 8-bit
            // checksum below covers only bytes 0-10, so writing the nibble first does not change
            // that checksum.
            bin = Convert.DecToBin(bin, chksum, 4);
            CharArrayUtil.memcpy(bloque.datos.bits, 124, bin, 0, 4);

            // Checksum 8 bits
            chksum = XOR8(data, 11);
            // The 8-bit value is stored in byte 11 (bits 88-95), just after the eleven bytes
            // passed to XOR8.
            bin = Convert.DecToBin(bin, chksum, 8);
            CharArrayUtil.memcpy(bloque.datos.bits, 88, bin, 0, 8);
        }
        if ((nSector== 1) && (nBloque== 2)) {
            // Repacks data from the current bits; the 16-bit result is stored in the last two
            // bytes (bits 112-127).
            Convert.BinToCharArray(data, bloque.datos.bits);
            chksum = XOR16(data, 14);
            bin = Convert.DecToBin(bin, chksum, 16);
            CharArrayUtil.memcpy(bloque.datos.bits, 112, bin, 0, 16);
        }
        // Sectors 10-12 use the byte-0 layout of the first case for every block.
        if (nSector== 10 || nSector== 11 || nSector== 12) {
            data[0] = (char) XOR8(Arrays.copyOfRange(data, 1, data.length + 1), 15);
            Convert.CharArrayToBin(bloque.datos.bits, data, 16);
        }
    }

    /**
     * Returns false only when the recomputed checksum differs from the stored one; sectors and
     * blocks with no rule here return true. For sector 1 block 1 only the 8-bit value is checked,
     * not the nibble that setCRC also writes.
     */
    @Override
    public boolean CRC_OK(int nSector, int nBloque, SBloque bloque) {
        boolean ok = true;
        short chksum1 = 0, chksum2 = 0;
        char[] data = new char [20];
        char[] bin = new char [20];

        // The buffers are larger than a 16-byte block and are prefilled, so copyOfRange up to
        // length-1 stays in bounds and still yields more entries than the 15 passed to XOR8.
        Arrays.fill(data,'0');
        Arrays.fill(bin,'0');

        Convert.BinToCharArray(data, bloque.datos.bits);
        if ((nSector== 0) && (nBloque== 1 || nBloque== 2) || (nSector== 1) && (nBloque== 0)) {
            // Both sides are masked to 8 bits, so any higher bits in the char values are ignored.
            chksum1 = (short) (XOR8(Arrays.copyOfRange(data,1,data.length - 1), 15) & 0xFF);
            chksum2 = (short) (data[0] & 0xFF);
            if (chksum1 != chksum2) {
                ok = false;
            }
        } else if ((nSector== 1) && (nBloque== 1)) {
            chksum1 = (short) (XOR8(data, 11) & 0xFF);
            // Copies the stored byte at bits 88-95 and reads it as a number.
            CharArrayUtil.memcpy(bin, 0, bloque.datos.bits, 88, 8);
            chksum2 = (short) (Convert.BinToDec(bin, 8)) ;
            if (chksum1 != chksum2) {
                ok = false;
            }
        } else if ((nSector== 1) && (nBloque== 2)) {
            data = Convert.BinToCharArray(data, bloque.datos.bits);
            chksum1 = (short) (XOR16(data, 14));
            CharArrayUtil.memcpy(bin, 0, bloque.datos.bits, 112, 16);
            // The stored 16 bits are narrowed to short like the recomputed value, so values of
            // 0x8000 and above become the same negative number on both sides.
            short s1 = (short) (Convert.BinToDec(bin, 16));
            chksum2 = s1;
            if (chksum1 != chksum2) {
                ok = false;
            }
        } else if (nSector== 10 || nSector== 11 || nSector== 12) {
            // Unlike the first case, neither side is masked here.
            chksum1 = (short) (XOR8(Arrays.copyOfRange(data,1, data.length-1), 15));
            chksum2 = (short) (data[0]);
            if (chksum1 != chksum2) {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Turns a month-of-decade count, where 1 is the first month of the decade, into
     * year*100+month. For example, 40 gives month 40%12 = 4 and year getDecada()+39/12 =
     * getDecada()+3; 12 gives month 12 and year getDecada()+0.
     */
    public int calculaMesAnio(int MesDecada)
    {
        int Mes, Anio;
        DateTime fecha = new DateTime();

        Mes = MesDecada % 12;

        if (Mes== 0) {
            Mes = 12;
        }
        fecha.today();
        Anio = (MesDecada - 1) / 12 + fecha.getDecada();
        // A result more than five years away from the current year is taken as belonging to the
        // previous decade. For example, an offset of 9 while the current year is one past the
        // decade start differs by 8, so 10 is subtracted.
        if ( Math.abs(Anio - fecha.getYear()) > 5) {
            Anio-= 10;
        }
        return Anio * 100 + Mes;
    }

    /**
     * Sets tipovalor first, so it is set even for types with no case here. An all-zero field gives
     * a null date (fecha.val = 0). h, n, s and offset start at 0, so a case entered without a
     * prefix gets zero time parts and reads from bit 0.
     */
    @Override
    public void decode(char[] bin, SValorTarjeta valor, ETipoDato tipoDato) {
        char[] cs;

        int val, h = 0, n = 0, s = 0, y, m, d, offset = 0;
        valor.tipovalor = tipoDato;
        switch (tipoDato) {
            case tdBit:
            case tdEntero:
            case tdWord:
                valor.valor.entero = (Convert.BinToDec(bin));
                break;
            case tdCadena:
                // The bits go through Convert.Reverse with group size 8 before conversion; encode
                // makes the same call after converting.
                cs = Convert.Reverse(bin, 8);
                valor.valor.cadena =Convert.BinToString(valor.valor.cadena, cs);
                break;
            case tdCadenaHex:
                cs = Convert.Reverse(bin, 8);
                valor.valor.cadena = Convert.BinToHex(valor.valor.cadena, cs);
                break;
            case tdBCD:
                valor.valor.cadena = Convert.BinToBCD(valor.valor.cadena, bin);
                break;
            case tdFechaMA:
                val = Convert.BinToDec(bin);
                // The month is bits 6-9 of the value and the year is 2000 plus its low six bits.
                // For example, 197 gives month 3 and year 5 past 2000. The day is set to the last
                // day of that month.
                m = (val >> 6) & 0xF;
                if (val != 0) {
                    y = (val & 63) + 2000;
                    d = DateTime.GETLASTDAY(y, m);
                    valor.valor.fecha.encodeDate( y, m, d);
                } else {
                    valor.valor.fecha.val = 0;
                }
                break;
            // Minutes (6 bits) and hour (5 bits) come first. offset 11 makes the date code below
            // skip them, and with no break control falls through to it.
            case tdFechaDMAHM2000:
                n = Convert.BinToDec(bin, 6);
                h = Convert.BinToDec(bin, 6, 5);
                offset = 11;
            // Day is 5 bits, month 4 and year 7 from offset. When this case is entered directly, h
            // and n stay 0.
            case tdFechaDMA2000:
                val = Convert.BinToDec(bin);
                d = Convert.BinToDec(bin, offset, 5);
                m = Convert.BinToDec(bin, offset + 5, 4);
                y = Convert.BinToDec(bin, offset + 9, 7) + 2000;
                if (val != 0) {
                    valor.valor.fecha.encodeDateTime( y, m, d, h, n, s, 0);
                } else {
                    valor.valor.fecha.val = 0;
                }
                break;
            // Layout is seconds 6, minutes 6, hour 5, day 5, month 4 and year 5 bits, so the year
            // ranges over 2000-2031. offset 6 skips the seconds in the code below.
            case tdFechaDMAHMS5b2000:
                s = Convert.BinToDec(bin, 6);
                offset = 6;
            case tdFechaDMAHM5b2000:
                val = Convert.BinToDec(bin);
                n = Convert.BinToDec(bin, offset, 6);
                h = Convert.BinToDec(bin, offset + 6, 5);
                d = Convert.BinToDec(bin, offset + 11, 5);
                m = Convert.BinToDec(bin, offset + 16, 4);
                y = Convert.BinToDec(bin, offset + 20, 5) + 2000;
                if (val != 0) {
                    valor.valor.fecha.encodeDateTime( y, m, d, h, n, s, 0);
                }else {
                    valor.valor.fecha.val = 0;
                }
                break;
            case tdFechaDecMDHM:        // minutos(6) hora(5) dia(5) mes de la decada(7)
                val = Convert.BinToDec(bin);
                if (val != 0) {
                    n = Convert.BinToDec(bin, 6);
                    h = Convert.BinToDec(bin, 6, 5);
                    d = Convert.BinToDec(bin, 11, 5);
                    // The 7-bit count goes through calculaMesAnio, so the year depends on today's
                    // date; seconds are always 0.
                    int dec = Convert.BinToDec(bin, 16, 7);
                    int res = calculaMesAnio(dec);
                    y = res / 100;
                    m = res % 100;
                    valor.valor.fecha.encodeDateTime( y, m, d, h, n, 0, 0);
                } else {
                    valor.valor.fecha.val = 0;
                }
                break;
            case tdHora:
                val = Convert.BinToDec(bin);
                // Hour is bits 0-4, minutes bits 5-10 and seconds bits 11-16.
                h = Convert.BinToDec(bin, 5);
                n = Convert.BinToDec(bin, 5, 6);
                s = Convert.BinToDec(bin, 11, 6);
                if (val != 0) {
                    valor.valor.fecha.encodeTime( h, n, s, 0);
                }else {
                    valor.valor.fecha.val = 0;
                }
                break;
        }
    }

    /**
     * len is the field's inclusive bit range: BitInicial 8 and BitFinal 15 give 8. Only the number
     * and text cases use it; the date cases append fixed-width parts.
     */
    @Override
    public void encode(char[] bin, Campo campo) {
        char[] tmp=null;
        int len = campo.def.BitFinal - campo.def.BitInicial + 1;
        // A NUL in the first slot makes bin an empty string, so the strcat calls below start
        // appending at index 0.
        bin[0] = 0;

        switch (campo.def.tipoDato) {
            case tdBit:
            case tdEntero:
            case tdWord:
                Convert.DecToBin(bin, campo.valor.valor.entero, len);
                break;
            case tdCadena:
                Convert.Reverse(Convert.StringToBin(bin, campo.valor.valor.cadena, len),8);
                break;
            case tdCadenaHex:
                Convert.Reverse(Convert.HexToBin(bin, campo.valor.valor.cadena),8);
                break;
            // Writes minutes and hour, then falls through to day, month and year, matching the
            // 11-bit offset decode uses. These two parts are written even for a null date.
            case tdFechaDMAHM2000:
                tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getMin(), 6);
                CharArrayUtil.strcat(bin, tmp);
                tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getHour(), 5);
                CharArrayUtil.strcat(bin, tmp);
            case tdFechaDMA2000:
                if (campo.valor.valor.fecha.isNull()) {
                    // 16 zeros cover the 5+4+7 date bits, which decode reads back as a null date.
                    CharArrayUtil.strcat(bin, "0000000000000000".toCharArray());
                } else {
                    tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getDay(), 5);
                    CharArrayUtil.strcat(bin, tmp);
                    tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getMonth(), 4);
                    CharArrayUtil.strcat(bin, tmp);
                    tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getYear()- 2000, 7);
                    CharArrayUtil.strcat(bin, tmp);
                }
                break;

            case tdFechaDMAHMS5b2000:
                tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getSec(), 6);
                CharArrayUtil.strcat(bin, tmp);
            case tdFechaDMAHM5b2000:
                tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getMin(), 6);
                CharArrayUtil.strcat(bin, tmp);
                tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getHour(), 5);
                CharArrayUtil.strcat(bin, tmp);

                if (campo.valor.valor.fecha.isNull()) {
                    // 14 zeros cover day, month and year (5+4+5); the time parts before them are
                    // still written from the date.
                    CharArrayUtil.strcat(bin, "00000000000000".toCharArray());
                } else {
                    tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getDay(), 5);
                    CharArrayUtil.strcat(bin, tmp);
                    tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getMonth(), 4);
                    CharArrayUtil.strcat(bin, tmp);
                    tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getYear() - 2000, 5);
                    CharArrayUtil.strcat(bin, tmp);
                }
                break;
            case tdFechaDecMDHM:
                if (campo.valor.valor.fecha.isNull()) {
                    // 23 zeros cover all 6+5+5+7 bits.
                    CharArrayUtil.strcat(bin, "00000000000000000000000".toCharArray());
                } else {
                    tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getMin(), 6);
                    CharArrayUtil.strcat(bin, tmp);
                    tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getHour(), 5);
                    CharArrayUtil.strcat(bin, tmp);
                    tmp = Convert.DecToBin(tmp, campo.valor.valor.fecha.getDay(), 5);
                    CharArrayUtil.strcat(bin, tmp);
                    // Month of decade: a year three past getDecada with month 4 gives 3*12+4 = 40,
                    // which calculaMesAnio turns back into month 4 and year getDecada()+3.
                    int dec = ((campo.valor.valor.fecha.getYear() - campo.valor.valor.fecha.getDecada()) * 12) + campo.valor.valor.fecha.getMonth();
                    tmp = Convert.DecToBin(tmp, dec, 7);
                    CharArrayUtil.strcat(bin, tmp);
                }
                break;
            default:
                break;
        }
    }
}
