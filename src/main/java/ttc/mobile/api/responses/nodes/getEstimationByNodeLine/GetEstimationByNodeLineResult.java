/*
 * Result of a node-and-line query, made of an error value and a PublicEstimation parsed from key
 * getEstimationByNodeLineResult.
 */
package ttc.mobile.api.responses.nodes.getEstimationByNodeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEstimationByNodeLineResult implements Serializable{

    @SerializedName("error")
    private Error error;

    @SerializedName("getEstimationByNodeLineResult")
    public PublicEstimation publicEstimation;

}
