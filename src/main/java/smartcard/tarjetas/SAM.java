package smartcard.tarjetas;

import smartcard.lectores.ETipoClave;

/**
 * Security module that supplies the Mifare sector keys for a card (identified by its serial
 * number) and key version. Keys are hex strings of at least 12 chars (6 bytes).
 */
public abstract class SAM {

	public abstract void clear();

	public abstract void SetNumSerie(long numSerie);

	public abstract void SetKeyVersion(int version);

	public abstract char[] GetMifareKey(int nSector, ETipoClave tipoClave);

	public abstract char[] GetMifareKey(int idOperador, int version, int nSector, ETipoClave tipoClave);

	public abstract void SetOperadorContrato(int numContrato, int op);

	public abstract void SetOperadoresContrato(int op1, int op2, int op3);
}
