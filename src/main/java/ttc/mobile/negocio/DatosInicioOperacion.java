/*
 * Start-of-operation record. It holds a write flag, a write counter, operation codes and its own
 * DatosOperacion.
 */
package ttc.mobile.negocio;

public class DatosInicioOperacion {

       public int     FlagGrabacionInicioOperacion;
       public int     ContadorGrabaciones;
       public DatosOperacion BckFO = new DatosOperacion();
       public int Operacion;
       public int SubOperacion;

    }
