package ttc.mobile.Clases;

import ttc.mobile.Clases.feve.ProvinciaFEVE;

/**
 * A province (IDProvincia, Nombre): same fields as ProvinciaFEVE.
 */
public class Provincia extends ProvinciaFEVE {
}
