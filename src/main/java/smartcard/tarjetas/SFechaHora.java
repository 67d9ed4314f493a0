/*
 * Plain date-and-time holder with one integer per part.
 */
package smartcard.tarjetas;

class SFechaHora  {
	int day, month, year, hour, min, sec;
}
