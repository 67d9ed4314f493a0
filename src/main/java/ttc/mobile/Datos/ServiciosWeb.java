/*
 * Every public method passes its method name, result class and name/value pairs to llamar, which
 * builds the URL, makes the request, buffers the whole body and hands it to one shared Gson. The
 * three status fields are static and are reset when each call starts.
 * getFechaUltimaActualizacionSW adds a second step that parses the returned text into a Date and
 * can set the error flag itself.
 */
package ttc.mobile.Datos;

import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ttc.mobile.Clases.autobus.AutobusCercanias;
import ttc.mobile.Clases.autobus.ItCercaniasCantabria;
import ttc.mobile.Clases.autobus.LineaCantabria;
import ttc.mobile.Clases.autobus.Poblacion;
import ttc.mobile.Clases.feve.EstacionFEVE;
import ttc.mobile.Clases.feve.HorarioFEVE;
import ttc.mobile.Clases.feve.ParadaFEVE;
import ttc.mobile.Clases.feve.PosicionTren;
import ttc.mobile.Clases.feve.TarifaFEVE;
import ttc.mobile.Clases.renfe.EstacionRENFE;
import ttc.mobile.Clases.renfe.HorarioRENFE;
import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.Clases.tus.PasoParadaTUS;
import ttc.mobile.Clases.vuelos.HorarioAvion;

/**
 * Client of the web services: each method is an HTTP GET of
 * {ttc.serviciosweb.url}ServiciosWeb/{method}?{param}={value}&... (null arguments left out) whose
 * JSON body is the Gson form of the return type. On a non-200 answer or an IO or parse error the
 * method returns null and huboError() is true; an empty array means no results. huboError(),
 * getTiempoLlamada() (ms) and getBytesRecibidos() describe the last call.
 */
public class ServiciosWeb {
	/**
	 * A single Gson instance serves every call; Gson instances are thread-safe.
	 */
	private static final Gson gson = new Gson();
	/**
	 * Set back to false when llamar starts, and set to true on any failure, including a date that
	 * cannot be parsed.
	 */
	private static volatile boolean error;
	/**
	 * Wall-clock milliseconds from the start of llamar to its finally block, so failed calls are
	 * timed too.
	 */
	private static volatile long tiempoLlamada;
	/**
	 * Stays 0 when the call fails before the body has been read.
	 */
	private static volatile long bytesRecibidos;

	public static boolean huboError() {
		return error;
	}

	public static long getTiempoLlamada() {
		return tiempoLlamada;
	}

	public static long getBytesRecibidos() {
		return bytesRecibidos;
	}

	/**
	 * parametros are name/value pairs.
	 */
	private static <T> T llamar(String metodo, Class<T> tipo, Object... parametros) {
		error = false;
		bytesRecibidos = 0;
		long inicio = System.currentTimeMillis();
		HttpURLConnection conexion = null;
		try {
			// The path is appended straight after the base taken from the ttc.serviciosweb.url
			// property, so that base needs its trailing slash.
			StringBuilder url = new StringBuilder(System.getProperty("ttc.serviciosweb.url", "https://app.transit.example/"))
					.append("ServiciosWeb/").append(metodo);
			// A skipped null uses up no separator: ("linea", null, "parada", 5) gives ?parada=5,
			// and a lone null pair gives no query at all.
			char separador = '?';
			// Names and values are read in pairs, so parametros must have an even length.
			for (int i = 0; i < parametros.length; i += 2) {
				if (parametros[i + 1] == null)
					continue;
				// Values go through String.valueOf and then UTF-8 form encoding, so a boolean is
				// sent as true or false and a space as '+'.
				url.append(separador).append(parametros[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(parametros[i + 1]), "UTF-8"));
				separador = '&';
			}
			conexion = (HttpURLConnection) new URL(url.toString()).openConnection();
			conexion.setConnectTimeout(15000);
			conexion.setReadTimeout(30000);
			// getResponseCode is what sends the request; the timeouts set above apply to it.
			int codigo = conexion.getResponseCode();
			// Any status other than 200, including other 2xx codes, ends in the catch below as an
			// error.
			if (codigo != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + codigo + " en " + metodo);
			// The whole body is buffered so that its size can be recorded before parsing.
			ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
			try (InputStream in = conexion.getInputStream()) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; )
					cuerpo.write(buffer, 0, n);
			}
			// Counts raw body bytes, not decoded characters.
			bytesRecibidos = cuerpo.size();
			// Always decoded as UTF-8. Gson returns null for an empty body, and that null is not
			// flagged as an error.
			return gson.fromJson(new String(cuerpo.toByteArray(), StandardCharsets.UTF_8), tipo);
		} catch (Exception e) {
			error = true;
			Log.e("ServiciosWeb", "Error en " + metodo + ": " + e.getMessage());
			return null;
		} finally {
			tiempoLlamada = System.currentTimeMillis() - inicio;
			if (conexion != null)
				conexion.disconnect();
		}
	}

	/**
	 * The server's "yyyy-MM-dd" date, read in GMT like the local one.
	 */
	public static Date getFechaUltimaActualizacionSW() {
		// Expects the body to be a JSON string holding the date.
		String fecha = llamar("getFechaUltimaActualizacionSW", String.class);
		if (fecha == null)
			return null;
		try {
			SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			// In GMT the date is read as midnight UTC.
			formato.setTimeZone(TimeZone.getTimeZone("GMT"));
			// parse reads from the start of the text and does not require all of it to be used.
			return formato.parse(fecha);
		} catch (Exception e) {
			// Marks a failure even though the HTTP call itself succeeded.
			error = true;
			Log.e("ServiciosWeb", "Fecha no válida: " + fecha);
			return null;
		}
	}

	public static Poblacion[] getPoblacionesCantabria() {
		return llamar("getPoblacionesCantabria", Poblacion[].class);
	}

	public static AutobusCercanias[] getAutobusesCercanias(int operador, int linea, int trayecto, String idItinerario, boolean idaVuelta) {
		// idItinerario is dropped when null; the int values and the boolean are always sent.
		return llamar("getAutobusesCercanias", AutobusCercanias[].class, "operador", operador, "linea", linea,
				"trayecto", trayecto, "idItinerario", idItinerario, "idaVuelta", idaVuelta);
	}

	public static EstacionFEVE[] getEstacionesFEVE(int sistema) {
		return llamar("getEstacionesFEVE", EstacionFEVE[].class, "sistema", sistema);
	}

	public static EstacionRENFE[] getEstacionesRENFE() {
		return llamar("getEstacionesRENFE", EstacionRENFE[].class);
	}

	/**
	 * fecha is dd/MM/yyyy.
	 */
	public static HorarioFEVE[] getHorariosFEVE(int origen, int destino, String fecha) {
		return llamar("getHorariosFEVE", HorarioFEVE[].class, "origen", origen, "destino", destino, "fecha", fecha);
	}

	/**
	 * fecha is dd/MM/yyyy.
	 */
	public static ParadaFEVE[] getParadasFEVE(int idTren, String fecha) {
		return llamar("getParadasFEVE", ParadaFEVE[].class, "idTren", idTren, "fecha", fecha);
	}

	public static TarifaFEVE getTarifaFEVE(int origen, int destino) {
		// Returns a single object, not an array.
		return llamar("getTarifaFEVE", TarifaFEVE.class, "origen", origen, "destino", destino);
	}

	/**
	 * fecha is yyyyMMdd.
	 */
	public static HorarioRENFE[] getHorariosRENFE(String origen, String destino, String fecha) {
		return llamar("getHorariosRENFE", HorarioRENFE[].class, "origen", origen, "destino", destino, "fecha", fecha);
	}

	public static LineaCantabria[] getLineasCercaniasCantabriaPorPoblacion(String idPoblacion, int operador) {
		return llamar("getLineasCercaniasCantabriaPorPoblacion", LineaCantabria[].class,
				"idPoblacion", idPoblacion, "operador", operador);
	}

	public static ItCercaniasCantabria[] getItinerariosRutaCantabria(String idRuta) {
		return llamar("getItinerariosRutaCantabria", ItCercaniasCantabria[].class, "idRuta", idRuta);
	}

	public static LineaTUS[] getLineasTUSXML() {
		return llamar("getLineasTUSXML", LineaTUS[].class);
	}

	/**
	 * idLinea null gives the stops of every line.
	 */
	public static ParadaTUS[] getParadasLineaTUSXML(String idLinea) {
		// A null idLinea drops the parameter, which leaves the URL with no query.
		return llamar("getParadasLineaTUSXML", ParadaTUS[].class, "idLinea", idLinea);
	}

	public static ParadaTUS[] getLatLonParadasTUSXML() {
		return llamar("getLatLonParadasTUSXML", ParadaTUS[].class);
	}

	/**
	 * Next buses at stop parada; linea null gives every line.
	 */
	public static PasoParadaTUS[] getPasosParadaTUSXML(String linea, int parada) {
		// parada is an int and is always sent, while a null linea is dropped.
		return llamar("getPasosParadaTUSXML", PasoParadaTUS[].class, "linea", linea, "parada", parada);
	}

	/**
	 * peticion is the Base64 text of the encrypted request.
	 */
	public static PosicionTren[] getPosicionTrenesEstacion(String peticion) {
		// The Base64 text is URL-encoded, so '+', '/' and '=' reach the server percent-encoded.
		return llamar("getPosicionTrenesEstacion", PosicionTren[].class, "peticion", peticion);
	}

	public static HorarioAvion[] getVuelosSalida() {
		return llamar("getVuelosSalida", HorarioAvion[].class);
	}

	public static HorarioAvion[] getVuelosLlegada() {
		return llamar("getVuelosLlegada", HorarioAvion[].class);
	}
}
