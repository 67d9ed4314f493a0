// Stand-in for the app's web services (ServiciosWeb: update date, towns, FEVE, RENFE and flights): written for local runs and tests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers handlers for the update-date, towns, FEVE, RENFE and flight paths, each answering from
 * JSON files read once from the data folder. Timetables are generated from each line's first and
 * last departure and interval, so every day has the same trains except that lines marked
 * soloLaborables skip Saturday and Sunday. Delays, train positions and flight states are computed
 * from the clock and fixed rules rather than reported.
 */
final class RutasTrenes {
	/** Datos.cl, the suffix of the daily key of the train-position request, as the app has it. */
	private static final String CL = "<KEY_SUFFIX>";
	private static final Pattern POS = Pattern.compile("FVPOS(\\d{5})(\\d{4})");

	/** One call of a train: station, arrival and departure (minutes of its day), dwell, stop type, km on its line. */
	private record Parada(int est, int llega, int sale, int espera, int tipo, int km) {}

	/** A train running on one day: id, line, calls in travel order. */
	private record Tren(int id, JsonObject linea, List<Parada> paradas) {
		int indice(int est) {
			for (int i = 0; i < paradas.size(); i++)
				if (paradas.get(i).est == est)
					return i;
			return -1;
		}
	}

	static void registrar(Map<String, Ruta> rutas, File datos) {
		JsonObject feve = leer(datos, "feve.json").getAsJsonObject(), renfe = leer(datos, "renfe.json").getAsJsonObject();
		JsonObject vuelos = leer(datos, "vuelos.json").getAsJsonObject();
		String fecha = leer(datos, "fecha.json").getAsJsonObject().get("fechaUltimaActualizacion").getAsString();
		JsonElement poblaciones = leer(datos, "poblaciones.json");
		String sw = "/ServiciosWeb/";
		rutas.put(sw + "getFechaUltimaActualizacionSW", q -> new JsonPrimitive(fecha));
		rutas.put(sw + "getPoblacionesCantabria", q -> poblaciones);
		rutas.put(sw + "getEstacionesFEVE", q -> {
			JsonArray r = new JsonArray();
			for (JsonElement e : feve.getAsJsonArray("estaciones"))
				if (e.getAsJsonObject().get("Sistema").getAsInt() == entero(q, "sistema"))
					r.add(o("IDEstacion", e.getAsJsonObject().get("IDEstacion"), "Nombre", e.getAsJsonObject().get("Nombre"),
							"Latitud", e.getAsJsonObject().get("Latitud"), "Longitud", e.getAsJsonObject().get("Longitud")));
			return r;
		});
		rutas.put(sw + "getEstacionesRENFE", q -> renfe.get("estaciones"));
		rutas.put(sw + "getHorariosFEVE", q -> horariosFEVE(feve, entero(q, "origen"), entero(q, "destino"), dia(q, "dd/MM/yyyy")));
		rutas.put(sw + "getParadasFEVE", q -> {
			JsonArray r = new JsonArray();
			for (Tren t : trenes(feve, dia(q, "dd/MM/yyyy")))
				if (t.id == entero(q, "idTren"))
					for (int i = 0; i < t.paradas.size(); i++) {
						Parada p = t.paradas.get(i);
						r.add(o("IDEstacion", "" + p.est, "Nombre", nombre(feve, p.est), "HoraLlegada", i == 0 ? "" : hm(p.llega),
								"HoraSalida", i == t.paradas.size() - 1 ? "" : hm(p.sale), "DuracionParada", "" + p.espera, "TipoParada", "" + p.tipo));
					}
			return r;
		});
		rutas.put(sw + "getTarifaFEVE", q -> tarifa(feve, entero(q, "origen"), entero(q, "destino")));
		rutas.put(sw + "getPosicionTrenesEstacion", q -> posiciones(feve, q.get("peticion")));
		rutas.put(sw + "getHorariosRENFE", q -> {
			JsonArray r = new JsonArray();
			int o = entero(q, "origen"), d = entero(q, "destino");
			for (Tren t : trenes(renfe, dia(q, "yyyyMMdd"))) {
				int i = t.indice(o), j = t.indice(d);
				if (i >= 0 && i < j)
					r.add(o("Linea", t.linea.get("nombre"), "HoraSalida", hm(t.paradas.get(i).sale), "HoraLlegada", hm(t.paradas.get(j).llega),
							"Duracion", hm(t.paradas.get(j).llega - t.paradas.get(i).sale)));
			}
			return ordenar(r, "HoraSalida");
		});
		rutas.put(sw + "getVuelosSalida", q -> vuelos(vuelos.getAsJsonArray("salidas"), true));
		rutas.put(sw + "getVuelosLlegada", q -> vuelos(vuelos.getAsJsonArray("llegadas"), false));
	}

	static JsonElement leer(File datos, String nombre) {
		try {
			return JsonParser.parseString(Files.readString(new File(datos, nombre).toPath(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A JSON object from name/value pairs (String, Number, Boolean or JsonElement values). */
	static JsonObject o(Object... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			r.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
					: v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
		}
		return r;
	}

	static int entero(Map<String, String> q, String nombre) {
		String v = q.get(nombre);
		if (v == null)
			throw new IllegalArgumentException("falta " + nombre);
		return Integer.parseInt(v.trim());
	}

	/** Minutes of a day as "HH:MM" (a later day wraps). */
	static String hm(int min) {
		return String.format("%02d:%02d", Math.floorMod(min, 1440) / 60, Math.floorMod(min, 60));
	}

	static int minutos(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	static int ahora() {
		LocalDateTime t = ServidorStandIn.ahora();
		return t.getHour() * 60 + t.getMinute();
	}

	private static LocalDate dia(Map<String, String> q, String patron) {
		try {
			return LocalDate.parse(q.getOrDefault("fecha", ""), DateTimeFormatter.ofPattern(patron));
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("fecha no válida");
		}
	}

	private static JsonArray ordenar(JsonArray a, String campo) {
		List<JsonElement> l = a.asList();
		l.sort(Comparator.comparing(e -> e.getAsJsonObject().get(campo).getAsString()));
		return a;
	}

	private static String nombre(JsonObject red, int est) {
		for (JsonElement e : red.getAsJsonArray("estaciones"))
			if (e.getAsJsonObject().get("IDEstacion").getAsInt() == est)
				return e.getAsJsonObject().get("Nombre").getAsString();
		return null;
	}

	private static String coord(JsonObject red, int est, String campo) {
		for (JsonElement e : red.getAsJsonArray("estaciones"))
			if (e.getAsJsonObject().get("IDEstacion").getAsInt() == est)
				return e.getAsJsonObject().get(campo).getAsString();
		return "";
	}

	/**
	 * The trains of a network on a day: each line runs from "primero" every "cada" minutes until "ultimo", both ways
	 * (lines "soloLaborables" Monday to Friday only). Train id = line * 1000 + 500 on the way back + number of the run.
	 */
	private static List<Tren> trenes(JsonObject red, LocalDate dia) {
		List<Tren> r = new ArrayList<>();
		boolean laborable = dia.getDayOfWeek() != DayOfWeek.SATURDAY && dia.getDayOfWeek() != DayOfWeek.SUNDAY;
		for (JsonElement e : red.getAsJsonArray("lineas")) {
			JsonObject l = e.getAsJsonObject();
			if (l.get("soloLaborables").getAsBoolean() && !laborable)
				continue;
			JsonArray ps = l.getAsJsonArray("paradas");
			int total = ps.get(ps.size() - 1).getAsJsonArray().get(1).getAsInt();
			for (int vuelta = 0; vuelta < 2; vuelta++)
				for (int k = 0, salida = minutos(l.get("primero").getAsString()); salida <= minutos(l.get("ultimo").getAsString()); k++, salida += l.get("cada").getAsInt()) {
					List<Parada> paradas = new ArrayList<>();
					for (int i = 0; i < ps.size(); i++) {
						JsonArray p = ps.get(vuelta == 0 ? i : ps.size() - 1 - i).getAsJsonArray();
						int min = p.get(1).getAsInt(), espera = p.size() > 2 ? p.get(2).getAsInt() : 0;
						// On the way back each call is mirrored from the line's end: with calls at
						// minutes 0, 10 (dwell 1) and 20, the back run reaches them 0, 9 (leaving
						// at 10) and 20 minutes after its start.
						int llega = salida + (vuelta == 0 ? min : total - min - espera);
						paradas.add(new Parada(p.get(0).getAsInt(), llega, llega + espera, espera, p.size() > 3 ? p.get(3).getAsInt() : 0,
								p.size() > 4 ? p.get(4).getAsInt() : 0));
					}
					r.add(new Tren(l.get("id").getAsInt() * 1000 + vuelta * 500 + k, l, paradas));
				}
		}
		r.sort(Comparator.comparingInt(t -> t.paradas.get(0).sale));
		return r;
	}

	/** Direct trips; when no train joins the two stations, trips with one change where the first train meets a train of another line. */
	private static JsonArray horariosFEVE(JsonObject feve, int origen, int destino, LocalDate dia) {
		List<Tren> trenes = trenes(feve, dia);
		JsonArray r = new JsonArray();
		for (Tren t : trenes) {
			int i = t.indice(origen), j = t.indice(destino);
			if (i >= 0 && i < j)
				r.add(viaje(feve, t, i, null, 0, 0, t, j));
		}
		if (r.size() > 0 || origen == destino)
			return r;
		Map<Integer, JsonObject> transbordos = new LinkedHashMap<>();
		int minimo = feve.get("transbordoMinimo").getAsInt();
		for (Tren t1 : trenes) {
			int i = t1.indice(origen);
			buscar:
			for (int x = i + 1; i >= 0 && x < t1.paradas.size(); x++)
				for (Tren t2 : trenes) {
					int a = t2.indice(t1.paradas.get(x).est), b = t2.indice(destino);
					if (t2.linea != t1.linea && a >= 0 && a < b && t2.paradas.get(a).sale >= t1.paradas.get(x).llega + minimo) {
						transbordos.put(t2.id, viaje(feve, t1, i, t1.paradas.get(x), t2.id, t2.paradas.get(a).sale, t2, b));
						break buscar;
					}
				}
		}
		transbordos.values().forEach(r::add);
		return ordenar(r, "HoraSalidaOrigen");
	}

	private static JsonObject viaje(JsonObject feve, Tren t1, int i, Parada trans, int idTren2, int saleTrans, Tren t2, int j) {
		Parada o = t1.paradas.get(i), d = t2.paradas.get(j);
		return o("IDTrenOrigen", "" + t1.id, "IDEstacionOrigen", "" + o.est, "EstacionOrigen", nombre(feve, o.est), "HoraSalidaOrigen", hm(o.sale),
				"HoraLlegadaTransbordo", trans == null ? "" : hm(trans.llega), "IDTrenTransbordo", trans == null ? "" : "" + idTren2,
				"IDEstacionTransbordo", trans == null ? "" : "" + trans.est, "EstacionTransbordo", trans == null ? "" : nombre(feve, trans.est),
				"HoraSalidaTransbordo", trans == null ? "" : hm(saleTrans), "HoraLlegadaDestino", hm(d.llega), "IDEstacionDestino", "" + d.est,
				"EstacionDestino", nombre(feve, d.est), "DuracionViaje", hm(d.llega - o.sale));
	}

	/** Fare by track distance (through the nearest common station of two lines): zones of "kmPorZona"; up to "maxZonasCercanias" it is Cercanías ("C"). */
	private static JsonObject tarifa(JsonObject feve, int origen, int destino) {
		int km = Integer.MAX_VALUE;
		for (JsonElement l1 : feve.getAsJsonArray("lineas"))
			for (JsonElement l2 : feve.getAsJsonArray("lineas"))
				for (JsonElement pt1 : l1.getAsJsonObject().getAsJsonArray("paradas"))
					for (JsonElement pt2 : l2.getAsJsonObject().getAsJsonArray("paradas")) {
						Integer ko = km(l1, origen), kd = km(l2, destino);
						JsonArray t1 = pt1.getAsJsonArray(), t2 = pt2.getAsJsonArray();
						if (ko != null && kd != null && t1.get(0).getAsInt() == t2.get(0).getAsInt())
							km = Math.min(km, Math.abs(ko - t1.get(4).getAsInt()) + Math.abs(kd - t2.get(4).getAsInt()));
					}
		if (km == Integer.MAX_VALUE)
			return null;
		JsonObject t = feve.getAsJsonObject("tarifa");
		int zonas = km / t.get("kmPorZona").getAsInt() + 1;
		boolean c = zonas <= t.get("maxZonasCercanias").getAsInt();
		// Prices come from fixed multiples of the single fare: IV 1.8 times, BonoTren 6 times,
		// Mensual 25 plus 12 per extra zone, the last two only for Cercanías. For example, 2 zones
		// with base 1.00 and porZona 0.50 give 1,50, 2,70, 9,00 and 37,00.
		double sencillo = t.get("base").getAsDouble() + t.get("porZona").getAsDouble() * (zonas - 1);
		Locale es = new Locale("es", "ES");
		return o("IDOrigen", "" + origen, "Origen", nombre(feve, origen), "IDDestino", "" + destino, "Destino", nombre(feve, destino),
				"Ambito", c ? "C" : "R", "NumZonas", "" + zonas, "LiteralZonas", c ? zonas + (zonas == 1 ? " zona" : " zonas") : "",
				"Sencillo", String.format(es, "%.2f", sencillo), "IV", String.format(es, "%.2f", sencillo * 1.8), "Km", "" + km,
				"BonoTren", c ? String.format(es, "%.2f", sencillo * 6) : "", "Mensual", c ? String.format(es, "%.2f", 25 + 12.0 * (zonas - 1)) : "", "Error", "");
	}

	private static Integer km(JsonElement linea, int est) {
		for (JsonElement p : linea.getAsJsonObject().getAsJsonArray("paradas"))
			if (p.getAsJsonArray().get(0).getAsInt() == est)
				return p.getAsJsonArray().get(4).getAsInt();
		return null;
	}

	/**
	 * Trains due at a station within the asked minutes. The request is "FVPOS" + station (5) + minutes (4), AES/ECB with the first
	 * 16 bytes of ddyyyyMM + Datos.cl (today, yesterday or tomorrow), Base64. A train is late by 2 min when its id % 4 == 1, by
	 * 6 when id % 10 == 7; a train not yet started has no estimate ("No disponible").
	 */
	private static JsonArray posiciones(JsonObject feve, String peticion) throws Exception {
		if (peticion == null)
			throw new IllegalArgumentException("falta peticion");
		byte[] cifrado = Base64.getDecoder().decode(peticion.trim().replace(' ', '+'));
		Matcher m = null;
		for (int d : new int[] {0, -1, 1}) {
			byte[] clave = java.util.Arrays.copyOf((LocalDate.now().plusDays(d).format(DateTimeFormatter.ofPattern("ddyyyyMM")) + CL)
					.getBytes(StandardCharsets.UTF_8), 16);
			try {
				Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
				c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(clave, "AES"));
				m = POS.matcher(new String(c.doFinal(cifrado), StandardCharsets.ISO_8859_1));
				if (m.matches())
					break;
			} catch (java.security.GeneralSecurityException e) {
				// not this day's key
			}
			m = null;
		}
		if (m == null)
			throw new IllegalArgumentException("peticion no válida");
		int estacion = Integer.parseInt(m.group(1)), ventana = Integer.parseInt(m.group(2)), ahora = ahora();
		JsonArray r = new JsonArray();
		for (int d = -1; d <= 1; d++)
			for (Tren t : trenes(feve, LocalDate.now().plusDays(d))) {
				int i = t.indice(estacion), n = t.paradas.size(), reloj = ahora - d * 1440;
				boolean sinDatos = reloj < t.paradas.get(0).sale;
				int retraso = sinDatos ? 0 : t.id % 4 == 1 ? 2 : t.id % 10 == 7 ? 6 : 0;
				reloj -= retraso;
				if (i < 0)
					continue;
				int tipo = i == 0 ? 0 : i == n - 1 ? 2 : 1;
				Parada p = t.paradas.get(i);
				int prevista = tipo == 0 ? p.sale : p.llega, minutos = prevista - reloj;
				if (minutos < 0 || minutos > ventana)
					continue;
				String[] pos = posicion(feve, t, reloj);
				// Rumbo and Cancelacion are always 0 and MotivoCancelacion empty, so no train is
				// ever reported as cancelled or given a heading.
				r.add(o("IDTren", t.id, "Nombre", nombre(feve, estacion), "IDEstacion", estacion, "HoraPrevista", hm(prevista),
						"HoraEstimada", sinDatos ? "No disponible" : hm(prevista + retraso), "Origen", nombre(feve, t.paradas.get(0).est),
						"Destino", nombre(feve, t.paradas.get(n - 1).est), "Minutos", minutos, "Latitud", pos[0], "Longitud", pos[1], "Rumbo", 0,
						"Tipo", tipo, "DuracionParada", p.espera, "Retraso", retraso, "Cancelacion", 0, "MotivoCancelacion", ""));
			}
		r.asList().sort(Comparator.comparingInt(e -> e.getAsJsonObject().get("Minutos").getAsInt()));
		return r;
	}

	/** Where a train is at a minute of its day: at a station while stopped, else between the two stations in proportion to time. */
	private static String[] posicion(JsonObject feve, Tren t, int reloj) {
		Parada a = t.paradas.get(0);
		for (Parada b : t.paradas) {
			if (reloj <= b.llega) {
				double f = b.llega == a.sale ? 1 : Math.max(0, (double) (reloj - a.sale) / (b.llega - a.sale));
				String[] r = new String[2];
				for (int c = 0; c < 2; c++) {
					String campo = c == 0 ? "Latitud" : "Longitud", ca = coord(feve, a.est, campo), cb = coord(feve, b.est, campo);
					r[c] = ca.isEmpty() || cb.isEmpty() ? "" : String.format(Locale.ROOT, "%.5f",
							Double.parseDouble(ca) + f * (Double.parseDouble(cb) - Double.parseDouble(ca)));
				}
				return r;
			}
			if (reloj <= b.sale)
				return new String[] {coord(feve, b.est, "Latitud"), coord(feve, b.est, "Longitud")};
			a = b;
		}
		return new String[] {coord(feve, a.est, "Latitud"), coord(feve, a.est, "Longitud")};
	}

	/** Today's flights; estimate = scheduled + delay; state from the time now. */
	private static JsonArray vuelos(JsonArray lista, boolean salida) {
		JsonArray r = new JsonArray();
		int ahora = ahora();
		for (JsonElement e : lista) {
			JsonObject v = e.getAsJsonObject();
			int hora = minutos(v.get("Hora").getAsString()), retraso = v.get("Retraso").getAsInt(), estimada = hora + retraso;
			boolean cancelado = v.has("Cancelado") && v.get("Cancelado").getAsBoolean();
			// Only departures pass through "Embarcando", from 40 minutes before the estimate; a
			// cancelled flight gets an empty HoraEstimada.
			String estado = cancelado ? "Cancelado" : ahora >= estimada ? (salida ? "Despegado" : "Aterrizado")
					: salida && ahora >= estimada - 40 ? "Embarcando" : retraso > 0 ? "Retrasado" : "Programado";
			r.add(o("Vuelo", v.get("Vuelo"), "Fecha", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "HoraProgramada", hm(hora),
					"Origen", v.get("Aeropuerto"), "HoraEstimada", cancelado ? "" : hm(estimada), "Estado", estado));
		}
		return r;
	}
}
