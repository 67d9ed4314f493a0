/*
 * Plain record of one stop on a train's route, all kept as text: station id and name, arrival and
 * departure times, stop duration and stop type. Each public field also has a getter and setter
 * pair that reads or overwrites it directly, with no checks or conversion.
 */
package ttc.mobile.Clases.feve;

public class ParadaFEVE {
    public String IDEstacion;
    public String Nombre;
    public String HoraLlegada;
    public String HoraSalida;
    public String DuracionParada;
    public String TipoParada;

    public String getIDEstacion() {
        return IDEstacion;
    }

    public void setIDEstacion(String valor) {
        IDEstacion = valor;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String valor) {
        Nombre = valor;
    }

    public String getHoraLlegada() {
        return HoraLlegada;
    }

    public void setHoraLlegada(String valor) {
        HoraLlegada = valor;
    }

    public String getHoraSalida() {
        return HoraSalida;
    }

    public void setHoraSalida(String valor) {
        HoraSalida = valor;
    }

    public String getDuracionParada() {
        return DuracionParada;
    }

    public void setDuracionParada(String valor) {
        DuracionParada = valor;
    }

    public String getTipoParada() {
        return TipoParada;
    }

    public void setTipoParada(String valor) {
        TipoParada = valor;
    }
}
