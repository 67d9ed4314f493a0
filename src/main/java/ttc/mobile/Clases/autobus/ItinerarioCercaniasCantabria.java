/*
 * Holds one itinerary's codes, colour, endpoints and stop arrays for each direction, plus a static
 * lookup from itinerary id to a display label.
 */
package ttc.mobile.Clases.autobus;

import android.util.Log;

import java.util.List;

import ttc.mobile.apiBuses.responses.Parada;

public class ItinerarioCercaniasCantabria {

    public static int LineaComun=6077;
    /**
     * The ids in this array are the ones getName labels with Liencres, and the ids in the next
     * array are the ones it labels Santander.
     */
    public static int[] TratectosComun6077_1=new int[]{3,1,5};
    public static int[] TratectosComun6077_2=new int[]{4,2,6};

    public int ID;
    public int Operador;
    public int Linea;
    public int TrayectoIda ;
    public int TrayectoVuelta;
    public String Color;
    public String Origen;
    public String Destino;
    public String Descripcion;
    public String Nombre;
    public String CodigoIda;
    public String CodigoVuelta;
    public String Abreviatura;
    public String Tipo;

    public ParadaItinerarioCantabria[] paradasIda;
    public ParadaItinerarioCantabria[] paradasVuelta;
    public List<Parada> paradasLista;


    /**
     * Returns the label for ids 1 to 6 and an empty string for any other id; the chosen label,
     * empty or not, is also written to the debug log.
     */
    public static String getName(int idItinerario){

        String NombreItinerario="";

        switch (idItinerario)
        {
            case 1:
                NombreItinerario="[S8-Liencres]";
                break;
            case 2:
                NombreItinerario="[S8-Santander]";
                break;
            case 3:
                NombreItinerario="[S7-Sancib.-Liencres]";
                break;
            case 4:
                NombreItinerario="[S7-Sancib.-Santander]";
                break;
            case 5:
                NombreItinerario="[S9-Liencres-Mompia]";
                break;
            case 6:
                NombreItinerario="[S9-Santander]";
                break;
        }

        Log.d("NombreItinerario", NombreItinerario);

        return NombreItinerario;
    }

}
