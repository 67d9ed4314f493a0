/*
 * Route stop read by Gson that can also save and remove itself as a favourite through Datos, keyed
 * by the static Datos.TipoRouteTUSSeleccionada at call time plus id.num. estimation and favorito
 * have no SerializedName and are filled by the app, not the JSON.
 */
package ttc.mobile.api.responses.routes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ttc.mobile.Clases.Favorito;
import ttc.mobile.Datos.Datos;
import ttc.mobile.api.responses.nodes.getEstimationByNode.Estimation;

public class Nodo implements Serializable {
    @SerializedName("nombre")
    public String nombre;
    
    @SerializedName("visible")
    public boolean visible;
    
    @SerializedName("label")
    public String label;
    
    @SerializedName("id")
    public IdNodo id;
    
    @SerializedName("latlon")
    public LatLon latlon;

    public Estimation estimation;
    public Favorito favorito;
    public boolean esFavorita()
    {
        return Datos.esParadaFavorita(Datos.TipoRouteTUSSeleccionada, id.num);
    }
    /**
     * Adding inserts only when the stop is not already a favourite, and it succeeds only when
     * insertarFavorito returns zero or more. Removing looks up the Favorito if none is cached,
     * deletes it and reports true. Adding an existing favourite, or any exception, gives false.
     */
    public boolean setFavorita(boolean estado)
    {
        try {
            if (estado && !esFavorita()) {
                Favorito fav = new Favorito();
                fav.Tipo = Datos.TipoRouteTUSSeleccionada;
                fav.IDOrigen = id.num;
                fav.NombreOrigen = nombre;
                // This local id shadows the IdNodo field for the rest of the branch.
                int id = Datos.insertarFavorito(fav);
                if (id >= 0) {
                    fav.ID = id;
                    favorito = fav;
                    return true;
                } else
                    return false;
            } else if (!estado) {
                if (favorito == null) favorito = Datos.getFavorito(Datos.TipoRouteTUSSeleccionada, id.num);
                Datos.eliminarFavorito(favorito);
                favorito = null;
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
