/*
 * Torrelavega stop read by Gson with both a LatLon and integer Coords, plus favourite handling
 * through Datos keyed by the fixed type 2 and id.num. esFavorita asks Datos. setFavorita inserts
 * or removes a Favorito and caches it in favorito. toString prints every field.
 */
package ttc.mobile.api.responses.torrelavega.routes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ttc.mobile.Clases.Favorito;
import ttc.mobile.Datos.Datos;
import ttc.mobile.api.responses.routes.IdNodo;
import ttc.mobile.api.responses.routes.LatLon;

public class NodoTorrelavega implements Serializable {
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

    @SerializedName("coord")
    public Coords coords;

    public Favorito favorito;
    public boolean esFavorita()
    {
        return Datos.esParadaFavorita(2, id.num);
    }
    /**
     * Adding happens only when Datos does not already list the stop, and a negative id from
     * insertarFavorito means failure. Removing fetches the Favorito if none is cached, deletes it
     * and clears the cache. Any exception, including one from a null id, returns false.
     */
    public boolean setFavorita(boolean estado)
    {
        try {
            if (estado && !esFavorita()) {
                Favorito fav = new Favorito();
                fav.Tipo = 2;
                fav.IDOrigen = id.num;
                fav.NombreOrigen = nombre;
                // The local id shadows the IdNodo field from here on, so id now means the new
                // favourite's id.
                int id = Datos.insertarFavorito(fav);
                if (id >= 0) {
                    fav.ID = id;
                    favorito = fav;
                    return true;
                } else
                    return false;
            } else if (!estado) {
                if (favorito == null) favorito = Datos.getFavorito(2, id.num);
                Datos.eliminarFavorito(favorito);
                favorito = null;
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public String toString() {
        return "NodoTorrelavega{" +
                "coords=" + coords +
                ", id=" + id +
                ", label='" + label + '\'' +
                ", latlon=" + latlon +
                ", nombre='" + nombre + '\'' +
                ", visible=" + visible +
                ", favorito=" + favorito +
                '}';
    }
}
