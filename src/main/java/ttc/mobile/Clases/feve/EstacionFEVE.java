/*
 * Holds a station's id, name, coordinates kept as text and a distance. toString returns the name,
 * so station lists show it, and getStrDistacia formats the distance as metres or kilometres.
 */
package ttc.mobile.Clases.feve;

public class EstacionFEVE {
    public int IDEstacion;
    public String Nombre;
    public String Latitud;
    public String Longitud;
    public float Distancia;

    public EstacionFEVE() {
        Latitud = "";
        Longitud = "";
        Distancia = -1;
    }

    public EstacionFEVE(int id, String nombre) {
        IDEstacion = id;
        Nombre = nombre;
        Latitud = "";
        Longitud = "";
        Distancia = -1;
    }

    public String toString() {
        return Nombre;
    }

    public String getStrDistacia() {
        String ret = "";
        try {
            // Below 1000 the distance prints in metres, otherwise in kilometres: 850 gives "850.0
            // m.", 2500 gives "2.5 Km.", and the default -1 gives "-1.0 m.".
            if (Distancia < 1000) {
                ret = String.format("%.1f m.", Distancia);
            } else {
                ret = String.format("%.1f Km.", Distancia / 1000);
            }
        } catch (Exception ex) {
        }
        return ret;
    }

}
