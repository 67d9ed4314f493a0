/*
 * Gson-mapped stop record that also reads and toggles its own favourite state, using the line
 * currently held in the static Datos.LineaCercaniasSeleccionada. Both favourite methods key the
 * lookup on that selected line's Linea, TrayectoIda and Operador plus this stop's idParada, so
 * their results change when the selection changes. Instances sort alphabetically by nombre.
 */
package ttc.mobile.apiBuses.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ttc.mobile.Datos.Datos;
import ttc.mobile.apiBuses.responses.getHorariosCercanias.Horas;

public class Parada implements Serializable, Comparable<Parada> {

    @SerializedName("altitud")
    public String altitud;
    @SerializedName("idParada")
    public String idParada;
    @SerializedName("idPoblacion")
    public String idPoblacion;
    @SerializedName("latitud")
    public String latitud;
    @SerializedName("listaHoras")
    public List<Horas> listaHoras = null;
    @SerializedName("longitud")
    public String longitud;
    @SerializedName("nombre")
    public String nombre;
    @SerializedName("poblacion")
    public String poblacion;
    /**
     * The JSON key "trasbordo" fills the differently spelled field transbordo.
     */
    @SerializedName("trasbordo")
    public boolean transbordo;

    // indica si la parada es favorita o no
    public boolean esFavorita()
    {
        // With no selected line there is nothing to look up, so the answer defaults to false.
        boolean esFavorita = false;

        if(Datos.LineaCercaniasSeleccionada != null)
        {
            esFavorita = Datos.esParadaFavoritaCercanias(1, Datos.LineaCercaniasSeleccionada.Linea, Datos.LineaCercaniasSeleccionada.TrayectoIda, Datos.LineaCercaniasSeleccionada.Operador, this.idParada);
        }
        return esFavorita;
    }

    // marca la parada como favortia o no
    public boolean setFavorita(boolean esFavorita)
    {
        boolean res = false;

        // marcar como favorita
        if(esFavorita && Datos.LineaCercaniasSeleccionada != null && !esFavorita())
        {
            // Insertion happens only when marking is requested, a line is selected and the stop is
            // not already a favourite. Marking an existing favourite therefore returns false and
            // adds no duplicate.
            Datos.insertarBusquedaCercanias(Integer.toString(Datos.LineaCercaniasSeleccionada.Linea), Datos.LineaCercaniasSeleccionada.Nombre,
                    Datos.CodigoItinerarioSeleccionado, Integer.toString(Datos.LineaCercaniasSeleccionada.TrayectoIda),
                    Integer.toString(Datos.LineaCercaniasSeleccionada.Operador), this.idParada, this.nombre, 1, 1);

            res = true;
        }
        // desmarcar como favorita
        else if (!esFavorita)
        {
            // This branch does not check the selected line for null. A null selection throws
            // inside the try, the empty catch swallows it, and res stays false. A request to mark
            // that fails the first test also lands here only if it was an unmark.
            try {
                Datos.eliminarFavoritoCercanias(1, Datos.LineaCercaniasSeleccionada.Linea, Datos.LineaCercaniasSeleccionada.TrayectoIda, Datos.LineaCercaniasSeleccionada.Operador, this.idParada);
                res = true;
            }catch(Exception e){

            }
        }
        return res;
    }

    public int compareTo(Parada p) {
        // Case-sensitive String ordering, so "Zamora" sorts before "avenida"; a null nombre on
        // either stop throws NullPointerException.
        return this.nombre.compareTo(p.nombre);
    }
}
