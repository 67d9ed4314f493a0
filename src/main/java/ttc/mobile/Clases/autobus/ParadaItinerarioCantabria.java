/*
 * Holds one stop of an itinerary with its times, and reads or changes whether it is a favourite
 * through the static Datos store. The instance methods take the line, the outbound trip and the
 * operator from Datos.LineaCercaniasSeleccionada, which must be set first. The static overloads
 * take these values as arguments. Both setFavorita versions insert only when the stop is not yet a
 * favourite.
 */
package ttc.mobile.Clases.autobus;

import ttc.mobile.Datos.Datos;

public class ParadaItinerarioCantabria {

    public int Operador;
    public int Trayecto;
    public String IDItinerario;
    public int TipoBus;
    public String NombreItinerario;

    public String IDParada="";
    public String Latitud="";
    public String Longitud="";
    public String NombreEstacion="";
    public String CodigoItinerario="";
    public HoraItinerarioCantabria[] horas;
    public String Poblacion="";
    public Boolean Transbordo=false;



    public boolean esFavorita(){

        // Without a selected line there is nothing to look the stop up against, so it counts as
        // not a favourite.
        if (Datos.LineaCercaniasSeleccionada!=null)
            return Datos.esParadaFavoritaCercanias(1,Datos.LineaCercaniasSeleccionada.Linea,Datos.LineaCercaniasSeleccionada.TrayectoIda,Datos.LineaCercaniasSeleccionada.Operador,this.IDParada);
        else
            return false;

    }

    public static boolean esFavorita(int linea, int trayecto, int Operador, String IDParada){
        return Datos.esParadaFavoritaCercanias(1,linea,trayecto,Operador,IDParada);
    }

    /**
     * Returns true when a favourite was added or removed. Returns false when it was already a
     * favourite, or when no line is selected (Datos.LineaCercaniasSeleccionada), or when removal
     * threw.
     */
    public boolean setFavorita(boolean favorita){

        boolean aux=true;

        if (favorita && Datos.LineaCercaniasSeleccionada != null && !esFavorita()) {

            // The itinerary code comes from Datos.CodigoItinerarioSeleccionado, not from this
            // stop's own IDItinerario or CodigoItinerario field.
            Datos.insertarBusquedaCercanias(Integer.toString(Datos.LineaCercaniasSeleccionada.Linea),
                    Datos.LineaCercaniasSeleccionada.Nombre, Datos.CodigoItinerarioSeleccionado, Integer.toString(Datos.LineaCercaniasSeleccionada.TrayectoIda),
                    Integer.toString(Datos.LineaCercaniasSeleccionada.Operador), this.IDParada, this.NombreEstacion,1,1);

        } else {
            if (!favorita) {
                try {
                    Datos.eliminarFavoritoCercanias(1,Datos.LineaCercaniasSeleccionada.Linea,
                            Datos.LineaCercaniasSeleccionada.TrayectoIda,Datos.LineaCercaniasSeleccionada.Operador,this.IDParada);
                    return aux;
                }catch (Exception ex){}
            }

            aux=false;
        }

        return aux;


    }

    /**
     * Returns true after an insert, or after a removal that did not throw. Returns false when the
     * stop is already a favourite or when the removal threw. The int stop id is turned into a
     * string before every store call.
     */
    public static boolean setFavorita(boolean favorita
            ,int Linea
            ,String NombreLinea
            ,String IDItinerario
            ,int Trayecto
            ,int Operador
            ,int IDParada
            ,String NombreParada)
    {

        boolean aux=true;

        if (favorita && !esFavorita(Linea,Trayecto,Operador,Integer.toString(IDParada))) {

            Datos.insertarBusquedaCercanias(Integer.toString(Linea)
                    ,NombreLinea
                    , IDItinerario
                    , Integer.toString(Trayecto)
                    ,Integer.toString(Operador)
                    , Integer.toString(IDParada)
                    , NombreParada,1,1);

        } else {
            if (!favorita) {
                try {
                    Datos.eliminarFavoritoCercanias(1,Linea,Trayecto,Operador,Integer.toString(IDParada));
                    return aux;
                }catch (Exception ex){}
            }

            aux=false;
        }

        return aux;


    }


}
