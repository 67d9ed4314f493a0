/*
 * Retrofit turns each method into a GET to the URL the caller passes, because @Url supplies the
 * whole address, absolute or relative to the base URL. Nothing is sent until the returned Call is
 * executed or enqueued.
 */
package ttc.mobile.apiUrbanos;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import ttc.mobile.apiUrbanos.responses.getLatLongParadasResponse.GetLatLongParadasResponse;
import ttc.mobile.apiUrbanos.responses.getPosicionesAutobusesResponse.GetPosicionesAutobusesResponse;
import ttc.mobile.apiUrbanos.responses.getPostLineaUrbanosResponse.GetPosLineaUrbanosResponse;

public interface ApiServiceUrbanos {

    @GET
    Call<GetPosLineaUrbanosResponse> getPosLineaUrbanos(@Url String url);

    @GET
    Call<GetLatLongParadasResponse> getLatLongParadas(@Url String url);

    @GET
    Call<GetPosicionesAutobusesResponse> getPosicionesAutobuses(@Url String url);

}
