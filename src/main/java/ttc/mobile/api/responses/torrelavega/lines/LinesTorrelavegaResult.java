/*
 * Line list taken from getLineasResult; it is null rather than empty when the key is absent.
 */
package ttc.mobile.api.responses.torrelavega.lines;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LinesTorrelavegaResult implements Serializable {
    @SerializedName("getLineasResult")
    public List<LineTorrelavega> lines;
}
