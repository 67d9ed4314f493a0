/*
 * Retrofit interface for bus and poblacion lookups. Each method takes its URL through @Url, so the
 * address is given per call, and sends its other arguments as query parameters. Each call comes
 * back unexecuted; the caller runs execute or enqueue and gets the named response type parsed by
 * the Retrofit instance's converter.
 */
package ttc.mobile.apiBuses;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import ttc.mobile.apiBuses.responses.getHorariosCercanias.GetItinerarioResponse;
import ttc.mobile.apiBuses.responses.getHorariosOrigenDestino.GetHorariosOrigenDestinoResponse;
import ttc.mobile.apiBuses.responses.getItinerariosRutaNucleoPoblacion.GetItinerariosRutaNucleoPoblacionResponse;
import ttc.mobile.apiBuses.responses.getParadasPorPoblacion.GetParadasPorPoblacionResponse;
import ttc.mobile.apiBuses.responses.getPoblaciones.GetPoblacionesResponse;
import ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa.GetPoblacionesByCodigoAlsaResponse;
import ttc.mobile.apiBuses.responses.getPoblacionesDesdeOrigen.GetPoblacionesDesdeOrigenResponse;
import ttc.mobile.apiBuses.responses.getRutasPorPoblacion.GetRutasPorPoblacionResponse;
import ttc.mobile.apiBuses.responses.getSoloItinerarioPorID.GetSoloItinerarioResponse;

public interface ApiServiceBuses {
    @GET()
    Call<GetParadasPorPoblacionResponse> getParadasPorPoblacion(@Url String url,
                                                                @Query("idPoblacion") int idPoblacion);

    /**
     * idPoblacion is a String here but an int in the other two idPoblacion methods; a null String
     * leaves the parameter out of the query.
     */
    @GET()
    Call<GetRutasPorPoblacionResponse> getRutasPorPoblacion(@Url String url,
                                                            @Query("idPoblacion") String idPoblacion);

    @GET()
    Call<GetPoblacionesResponse> getPoblaciones(@Url String url);

    @GET()
    Call<GetPoblacionesDesdeOrigenResponse> getPoblacionesDesdeOrigen(@Url String url,
                                                                      @Query("idPoblacion") int idPoblacion);

    @GET()
    Call<GetPoblacionesByCodigoAlsaResponse> getPoblacionesByCodigoAlsa(@Url String url,
                                                                        @Query("codigoAlsa") int codigoAlsa);

    /**
     * filtrarDias goes out as the text true or false, and fecha is sent exactly as passed, so
     * callers must format it themselves.
     */
    @GET()
    Call<GetHorariosOrigenDestinoResponse> getHorarioOrigenDestino(@Url String url,
                                                                   @Query("origen") String origen,
                                                                   @Query("destino") String destino,
                                                                   @Query("fecha") String fecha,
                                                                   @Query("filtrarDias") boolean filtrarDias);

    /**
     * Mixes an int idTipoLinea with a String idNucleoPoblacion; both are added after any query the
     * URL already carries.
     */
    @GET()
    Call<GetItinerariosRutaNucleoPoblacionResponse> getItinerariosRutaNucleoPoblacion(@Url String url,
                                                                                      @Query("idTipoLinea") int idTipoLinea,
                                                                                      @Query("idNucleoPoblacion") String idNucleoPoblacion);

    /**
     * Sends idItinerario with fecha; the response class comes from the getHorariosCercanias
     * package.
     */
    @GET()
    Call<GetItinerarioResponse> getItinararioPorFecha(@Url String url,
                                                      @Query("idItinerario") String idItinerario,
                                                      @Query("fecha") String fecha);

    /**
     * Same idItinerario parameter without fecha, answered with GetSoloItinerarioResponse.
     */
    @GET()
    Call<GetSoloItinerarioResponse> getSoloItinerarioPorID(@Url String url,
                                                           @Query("idItinerario") String idItinerario);
}
