/*
 * Lists key choices for a card: none, key A, key B, or both.
 */
package smartcard.lectores;

public enum ETipoClave {
	tcNone,
	tcKeyA,
	tcKeyB,
	tcBoth
}
