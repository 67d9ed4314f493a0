/*
 * Gson-mapped record holding a poblacion's codigoAlsa, nombre, idPoblacion and nested Municipio,
 * read and written only through plain getters and setters, and Serializable so it can travel
 * through Java serialization.
 */
package ttc.mobile.api.responses.poblaciones;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Poblacion implements Serializable {
    @SerializedName("codigoAlsa")
    private int codigoAlsa;

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("idPoblacion")
    private long idPoblacion;

    /**
     * Stays null when the JSON object has no municipio key, because Gson leaves missing fields at
     * their defaults.
     */
    @SerializedName("municipio")
    private Municipio municipio;

    public int getCodigoAlsa() { return codigoAlsa; }

    public void setCodigoAlsa(int codigoAlsa) { this.codigoAlsa = codigoAlsa; }

    public long getIdPoblacion() { return idPoblacion; }

    public void setIdPoblacion(long idPoblacion) { this.idPoblacion = idPoblacion; }

    public Municipio getMunicipio() { return municipio; }

    public void setMunicipio(Municipio municipio) { this.municipio = municipio; }

    public String getNombre() { return nombre; }

    public void setNombre(String nombre) { this.nombre = nombre; }
}
