package smartcard.tarjetas;

/**
 * Kinds of access to a block: none, read, write, both.
 */
enum EAccessMode
{ amNone ,	/*none*/
	amRead,	/*readonly*/
	amWrite,	/*writeonly*/
	amReadWrite, /*readwrite*/

};
