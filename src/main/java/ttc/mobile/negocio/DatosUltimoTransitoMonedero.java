/*
 * Last purse transit record. It holds a per-instance DateTime, the cancelling machine's
 * identifiers down to the bus, the trip amount, the transfer, traveller, entry and exit counters,
 * and the previous operator and amount. All fields except the date are ints that start at zero.
 */
package ttc.mobile.negocio;

import comun.DateTime;

public class DatosUltimoTransitoMonedero {


            public DateTime FechaUltimoTransito = new DateTime();
            public int MaqCancel_Operador;
            public int MaqCancel_Equipo;
            public int MaqCancel_Linea;
            public int MaqCancel_Trayecto;
            public int MaqCancel_Parada;
            public int MaqCancel_Autobus;
            public int ImporteViaje;
            public int ContadorTransbordos;
            public int ContadorViajerosJuntos;
            public int ContadorEntradasConsecutivas;
            public int ContadorSalidasConsecutivas;
            public int OperadorAnterior;
            public int ImporteViajeAnterior;
        
    }
