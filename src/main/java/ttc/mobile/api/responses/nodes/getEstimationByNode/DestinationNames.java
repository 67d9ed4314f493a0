/*
 * Holds one KeyValueOf value read from key keyValueOfstringstring, and is shared by several
 * estimation and vehicle models.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DestinationNames implements Serializable {

    @SerializedName("keyValueOfstringstring")
    public KeyValueOf keyValueOfstringstring;

}
