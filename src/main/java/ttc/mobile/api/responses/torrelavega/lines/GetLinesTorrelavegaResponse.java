/*
 * Envelope whose getLineasResponse key Gson maps into a LinesTorrelavegaResult that holds the
 * lines.
 */
package ttc.mobile.api.responses.torrelavega.lines;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetLinesTorrelavegaResponse  implements Serializable {
    @SerializedName("getLineasResponse")
    public LinesTorrelavegaResult linesResult;
}
