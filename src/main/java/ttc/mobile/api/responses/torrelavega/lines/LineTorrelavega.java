/*
 * One line with nombre and label; the JSON id object binds to the field ids, so the Java name
 * differs from the key.
 */
package ttc.mobile.api.responses.torrelavega.lines;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LineTorrelavega implements Serializable {
    @SerializedName("nombre")
    public String nombre;

    @SerializedName("label")
    public String label;

    @SerializedName("id")
    public IdsTorrelavega ids;
}
