/*
 * Integer x and y point, used per stop in NodoTorrelavega and as the path list of RutaTorrelavega.
 */
package ttc.mobile.api.responses.torrelavega.routes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coords implements Serializable {
    @SerializedName("x")
    public int x;
    @SerializedName("y")
    public int y;
}
