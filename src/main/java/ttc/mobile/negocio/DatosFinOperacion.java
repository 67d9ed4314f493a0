/*
 * Pairs an end-of-operation write flag with its own DatosOperacion, allocated with the object.
 */
package ttc.mobile.negocio;

public class DatosFinOperacion {

        public int		FlagGrabacionFinOperacion;
        public DatosOperacion	DFO = new DatosOperacion();

    }
