/*
 * Gson target for a JSON object with string key and value fields.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeyValueOf implements Serializable {

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;
}
