/*
 * Block type and key-access settings, the same fields MapBloque carries.
 */
package smartcard.tarjetas;

import smartcard.lectores.ETipoClave;

class SDefBloque {
  ETipoBloque tipoBloque;
  ETipoClave availKeys, writeAccess, readAccess, incAccess, decAccess;
};
