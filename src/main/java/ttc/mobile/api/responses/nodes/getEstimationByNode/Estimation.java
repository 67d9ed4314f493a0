/*
 * One estimate for a line: the line label plus a first and a second vehicle, each of which is null
 * when its key is absent.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Estimation implements Serializable{

    @SerializedName("line")
    public String line;

    @SerializedName("vh_first")
    public Vehicle vhFirst;

    @SerializedName("vh_second")
    public Vehicle vhSecond;
}
