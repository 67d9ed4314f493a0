/*
 * Holds a town with its numeric code and municipality; the no-argument constructor fills empty
 * values and a new Municipio, and toString returns Nombre, so text displays show the name.
 */
package ttc.mobile.Clases.autobus;

public class Poblacion {
    public String IDPoblacion;
    public String Nombre;
    public int CodigoAlsa;
    public Municipio Municipio;

    public Poblacion(){
        IDPoblacion = "";
        Nombre = "";
        CodigoAlsa = 0;
        Municipio = new Municipio();
    }

    public Poblacion(String IDPoblacion, String Nombre, int CodigoAlsa, Municipio Municipio){
        this.IDPoblacion = IDPoblacion;
        this.Nombre = Nombre;
        this.CodigoAlsa = CodigoAlsa;
        this.Municipio = Municipio;
    }

    @Override
    public String toString() {
        return Nombre;
    }
}
