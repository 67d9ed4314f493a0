/*
 * Composite node identifier; num is the value Nodo and NodoTorrelavega store as a favourite's
 * IDOrigen.
 */
package ttc.mobile.api.responses.routes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdNodo implements Serializable {
    @SerializedName("num")
    public int num;

    @SerializedName("_tipo")
    public int _tipo;
}
