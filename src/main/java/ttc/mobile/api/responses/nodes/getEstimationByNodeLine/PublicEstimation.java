/*
 * Adds one more level of nesting, because the single Estimation sits under key publicEstimation
 * inside the result object.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNodeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ttc.mobile.api.responses.nodes.getEstimationByNode.Estimation;

public class PublicEstimation implements Serializable {

    @SerializedName("publicEstimation")
    public Estimation publicEstimation;

}
