/*
 * Pairs a province id with its name; toString returns the name, so widgets that render objects as
 * text show it.
 */
package ttc.mobile.Clases.feve;

public class ProvinciaFEVE {
    public int IDProvincia;
    public String Nombre;

    public ProvinciaFEVE() {
    }

    public ProvinciaFEVE(int id, String nombre) {
        IDProvincia = id;
        Nombre = nombre;
    }

    public String toString() {
        return Nombre;
    }


}
