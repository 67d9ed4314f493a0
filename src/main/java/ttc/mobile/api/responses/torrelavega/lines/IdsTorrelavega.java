/*
 * Two-part line identifier read from a line's id object; macro and orden default to 0.
 */
package ttc.mobile.api.responses.torrelavega.lines;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdsTorrelavega implements Serializable {
    @SerializedName("macro")
    public int macro;

    @SerializedName("orden")
    public int orden;
}
