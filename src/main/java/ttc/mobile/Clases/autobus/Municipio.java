/*
 * Holds a municipality with its province; the no-argument constructor fills every field with a
 * zero, empty or new value, so none starts null.
 */
package ttc.mobile.Clases.autobus;

import ttc.mobile.Clases.Provincia;

public class Municipio {
    public int IDMunicipio;
    public String Nombre;
    public Provincia Provincia;

    public Municipio(){
        IDMunicipio = 0;
        Nombre="";
        Provincia = new Provincia();
    }

    public Municipio(int IDMunicipio, String Nombre, Provincia Provincia)
    {
        this.IDMunicipio = IDMunicipio;
        this.Nombre = Nombre;
        this.Provincia = Provincia;
    }
}
