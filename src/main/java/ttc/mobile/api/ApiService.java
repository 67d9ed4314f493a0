/*
 * Declares the Retrofit GET calls for lines, routes, stop nodes, arrival estimations, towns and
 * card balance; Gson maps each JSON reply into the response class named in the Call type. Every
 * method takes its endpoint through @Url, resolved against the base URL set in ApiAdapter, and
 * turns its other arguments into query pairs.
 */
package ttc.mobile.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import ttc.mobile.api.responses.cardBalance.GetCardBalanceResponse;
import ttc.mobile.api.responses.lines.GetLinesResponse;
import ttc.mobile.api.responses.nodes.getEstimationByLabel.GetEstimationByLabelResponse;
import ttc.mobile.api.responses.nodes.getEstimationByNode.GetEstimationByNodeResponse;
import ttc.mobile.api.responses.nodes.getEstimationByNodeLine.GetEstimationByNodeLineResponse;
import ttc.mobile.api.responses.nodes.getEstimationByNodeLoc.GetEstimationByNodeLocResponse;
import ttc.mobile.api.responses.nodes.getNodes.GetNodesResponse;
import ttc.mobile.api.responses.nodes.getRouteEstimationByNode.GetRouteEstimationByNodeResponse;
import ttc.mobile.api.responses.poblaciones.GetPoblacionesResponse;
import ttc.mobile.api.responses.routes.GetRoutesResponse;
import ttc.mobile.api.responses.torrelavega.estimationByNode.GetEstimationByNodeTorrelavegaResponse;
import ttc.mobile.api.responses.torrelavega.lines.GetLinesTorrelavegaResponse;
import ttc.mobile.api.responses.torrelavega.routes.GetRoutesTorrelavegaResponse;

public interface ApiService {
    /**
     * Each returned Call can run once, through execute off the main thread or through enqueue;
     * clone it to send the same request again.
     */
    @GET
    Call<GetLinesResponse> getLines(@Url String url);

    @GET
    Call<GetLinesTorrelavegaResponse> getLinesTorrelavega(@Url String url);

    /**
     * Example: line "1" and latLon true append ?LabelLine=1&LatLon=true; a null argument leaves
     * its pair out.
     */
    @GET
    Call<GetRoutesResponse> getRoutes(
            @Url String url, @Query("LabelLine") String line,
            @Query("LatLon") Boolean latLon
    );

    @GET
    Call<GetRoutesTorrelavegaResponse> getRoutesTorrelavega(
            @Url String url, @Query("LabelLine") String line
    );

    /**
     * Example: cardID 12345 and maxVals 10 give CardID=12345&MaxVals=10; cardID is a long, so card
     * numbers beyond the int range fit.
     */
    @GET
    Call<GetCardBalanceResponse> getCardBalance(
            @Url String url, @Query("CardID") long cardID,
            @Query("MaxVals") int maxVals
    );

    @GET
    Call<GetNodesResponse> getNodes(@Url String url, @Query("Tipo") int type);

    @GET
    Call<GetPoblacionesResponse> getPoblaciones(@Url String url);

    @GET
    Call<GetEstimationByNodeResponse> getEstimationByNode(
            @Url String url, @Query("Tipo") int type,
            @Query("Node") int node
    );

    @GET
    Call<GetEstimationByNodeLocResponse> getEstimationByNodeLoc(
            @Url String url, @Query("Tipo") int type,
            @Query("Node") int node
    );

    /**
     * Keys on Stop and Line rather than the Tipo and Node pair the other estimation calls use.
     */
    @GET
    Call<GetEstimationByNodeLineResponse> getEstimationByNodeLine(
            @Url String url, @Query("Stop") int stop,
            @Query("Line") String line
    );

    @GET
    Call<GetEstimationByLabelResponse> getEstimationByLabel(
            @Url String url, @Query("Label") String label
    );

    @GET
    Call<GetEstimationByNodeTorrelavegaResponse> getEstimationByNodeTorrelavega(
            @Url String url, @Query("Tipo") int type,
            @Query("Node") int node
    );

    @GET
    Call<GetRouteEstimationByNodeResponse> getRouteEstimationByNode(
            @Url String url, @Query("Tipo") int type,
            @Query("Node") int node
    );

    /**
     * Shares its response type with getEstimationByNodeTorrelavega, so both endpoints must return
     * the same JSON shape.
     */
    @GET
    Call<GetEstimationByNodeTorrelavegaResponse> getEstimationByLabelTorrelavega(
            @Url String url, @Query("Label") String label
    );
}
