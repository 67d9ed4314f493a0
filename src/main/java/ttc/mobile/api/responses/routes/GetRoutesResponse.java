/*
 * Outer envelope: Gson unwraps the getRoutesResponse key into a GetRoutesResult that holds the
 * routes.
 */
package ttc.mobile.api.responses.routes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetRoutesResponse implements Serializable {
    @SerializedName("getRoutesResponse")
    public GetRoutesResult getRoutesResult;
}
