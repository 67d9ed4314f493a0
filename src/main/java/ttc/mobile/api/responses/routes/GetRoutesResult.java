/*
 * Routes payload: the Route list from getRoutesResult plus an err string, each null when its key
 * is absent.
 */
package ttc.mobile.api.responses.routes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetRoutesResult implements Serializable {
    @SerializedName("getRoutesResult")
    public List<Route> routes;

    @SerializedName("err")
    public String err;
}
