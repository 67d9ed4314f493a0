// Stand-in for the Cantabria bus web services, for local runs and tests: the ServiciosWeb Cercanías/Búho
// methods (lines, itineraries, buses), ApiServiceBuses "servicioswebtransportes" (towns, interurban timetables,
// itineraries) and ApiService (routes, stop estimations, the Torrelavega network, card balance).
// Every answer is computed from stubs/datos/cantabria.json and poblaciones.json, the request and the current time.
// Line operators in the data: 1 Cercanías, 2 interurban, 3 Búho, 4 urban 690x, 5 Torrelavega urban.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class RutasCantabria {
	private static final Gson GSON = new Gson();
	private static final String DIAS = "LMXJVSD";
	private static final int INTERURBANO = 2, TORRELAVEGA = 5;
	private static final DateTimeFormatter FECHA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
			HORA = DateTimeFormatter.ofPattern("HH:mm");

	// Shapes of cantabria.json. An itinerary runs every "cada" minutes from "desde" to "hasta" (hours past 24 =
	// after midnight) on the weekdays in "dias"; "paradas" = [stop id, minutes from its first stop].
	static final class Red { String[] vigencia; Parada[] paradas; Linea[] lineas; Tarjeta[] tarjetas; }
	static final class Parada { int id, x, y; String nombre, pob; double lat, lon; }
	static final class Linea { String id, nombre, color, concesion, concesionario; int operador, linea, vehiculo, macro, orden; Integer trayectoIda; double[] tarifa; Itin[] itinerarios; }
	static final class Itin { String id, nombre, dias, desde, hasta; int trayecto, cada; int[][] paradas; transient Linea linea; transient int orden; }
	static final class Tarjeta { long id; Monedero[] monederos; }
	static final class Monedero { String nombre; double saldoInicial; Mov[] movimientos; }
	static final class Mov { String instante, tipo, linea, titulo; double importe; int bus, idTitulo; }

	/** One run of an itinerary that leaves its stop i at or after now. */
	private static final class Paso {
		final Itin it; final int i, k; final boolean ultimo; final LocalDateTime salida;
		Paso(Itin it, int i, int k, boolean ultimo, LocalDateTime salida) { this.it = it; this.i = i; this.k = k; this.ultimo = ultimo; this.salida = salida; }
		LocalDateTime llegada() { return salida.plusMinutes(it.paradas[i][1]); }
	}

	private final Red red;
	private final LocalDate inicio, fin;
	private final Map<Integer, Parada> paradas = new HashMap<>();
	private final Map<String, JsonObject> poblaciones = new LinkedHashMap<>();

	private RutasCantabria(File datos) {
		red = GSON.fromJson(leer(new File(datos, "cantabria.json")), Red.class);
		inicio = LocalDate.parse(red.vigencia[0]);
		fin = LocalDate.parse(red.vigencia[1]);
		for (Parada p : red.paradas) paradas.put(p.id, p);
		for (Linea l : red.lineas)
			for (int n = 0; n < l.itinerarios.length; n++) { l.itinerarios[n].linea = l; l.itinerarios[n].orden = n; }
		for (JsonElement e : leer(new File(datos, "poblaciones.json")).getAsJsonArray())
			poblaciones.put(e.getAsJsonObject().get("IDPoblacion").getAsString(), e.getAsJsonObject());
	}

	static void registrar(Map<String, Ruta> rutas, File datos) {
		RutasCantabria c = new RutasCantabria(datos);
		String sw = "/ServiciosWeb/", b = "/servicioswebtransportes/rest/";
		rutas.put(sw + "getLineasCercaniasCantabriaPorPoblacion", c::lineasSW);
		rutas.put(sw + "getItinerariosRutaCantabria", c::itinerariosSW);
		rutas.put(sw + "getAutobusesCercanias", c::autobusesSW);
		rutas.put(b + "poblacion/getPoblacionesByCodigoAlsa", c::poblacionesAlsa);
		rutas.put(b + "poblacion/getPoblacionesDesdeOrigen", c::poblacionesDesde);
		rutas.put(b + "hora/getOrigenDestino", c::horarios);
		rutas.put(b + "itinerarioFecha/getItinerario", c::itinerario);
		rutas.put("/Routes", q -> o("getRoutesResponse", c.rutas(q, false, "getRoutesResult")));
		rutas.put("/Routes/Torrelavega", q -> o("getRutasResponse", c.rutas(q, true, "getRutasResult")));
		rutas.put("/Lines/Torrelavega", c::lineasTorrelavega);
		rutas.put("/Nodes/GetEstimationByNodeLoc", q -> o("getEstimationByNodeLocResponse", c.estimaciones(q, "getEstimationByNodeLocResult", false)));
		rutas.put("/Nodes/GetRouteEstimationByNode", q -> o("getRouteEstimationByNodeResponse", c.estimaciones(q, "getRouteEstimationByNodeResult", true)));
		rutas.put("/Nodes/Torrelavega/GetEstimationByNode", q -> o("getEstimationByNodeResponse", c.estimaciones(q, "getEstimationByNodeResult", false)));
		rutas.put("/Nodes/GetEstimationByNodeLine", c::estimacionLinea);
		rutas.put("/CardBalance", c::saldo);
	}

	// ---- ServiciosWeb (field names of the app's domain classes) ----

	private Object lineasSW(Map<String, String> q) {
		String pob = q.getOrDefault("idPoblacion", "");
		int op = Integer.parseInt(req(q, "operador"));
		JsonArray r = new JsonArray();
		// A line's own trayectoIda, where the data gives one, stands for its first itinerary's (the night lines: -1, which marks Búho)
		for (Linea l : red.lineas)
			if (l.operador == op && (pob.isEmpty() || sirve(l, pob)))
				r.add(o("IDLinea", l.id, "Nombre", l.nombre, "Operador", l.operador, "Linea", l.linea,
						"TrayectoIda", l.trayectoIda != null ? l.trayectoIda : l.itinerarios[0].trayecto,
						"TrayectoVuelta", l.itinerarios[l.itinerarios.length - 1].trayecto, "Color", l.color));
		return r;
	}

	private Object itinerariosSW(Map<String, String> q) {
		Linea l = linea(req(q, "idRuta"), false);
		JsonArray r = new JsonArray();
		if (l != null)
			for (Itin it : l.itinerarios)
				r.add(o("idItinerario", it.id, "Nombre", it.nombre, "Operador", l.operador, "Linea", String.valueOf(l.linea), "Trayecto", it.trayecto));
		return r;
	}

	/** Buses now on the road on the chosen itinerary (or trayecto; both directions if idaVuelta), timed to their next stop. */
	private Object autobusesSW(Map<String, String> q) {
		int op = Integer.parseInt(req(q, "operador")), lin = Integer.parseInt(req(q, "linea")), tr = Integer.parseInt(req(q, "trayecto"));
		boolean ambos = Boolean.parseBoolean(q.get("idaVuelta"));
		LocalDateTime ahora = ServidorStandIn.ahora();
		JsonArray r = new JsonArray();
		for (Linea l : red.lineas)
			if (l.operador == op && l.linea == lin)
				for (Itin it : l.itinerarios)
					if (ambos || it.trayecto == tr || it.id.equals(q.get("idItinerario")))
						for (LocalDate d = ahora.toLocalDate().minusDays(1); !d.isAfter(ahora.toLocalDate()); d = d.plusDays(1))
							for (int k = 0, n = salidas(it, d, true); k < n; k++) {
								LocalDateTime s = salida(it, d, k);
								double a = avance(it, s, ahora);
								if (ahora.isBefore(s) || a >= it.paradas.length - 1) continue;
								int sig = (int) a + 1;
								double[] pos = punto(it, a);
								r.add(o("Autobus", vehiculo(it, k), "Destino", destino(it), "Latitud", pos[0], "Longitud", pos[1], "Linea", l.nombre,
										"MinutosParada", Duration.between(ahora, s.plusMinutes(it.paradas[sig][1])).toMinutes(), "MetrosParada", metros(it, a, sig)));
							}
		return r;
	}

	// ---- ApiServiceBuses (JAX-RS Response envelope) ----

	private Object poblacionesAlsa(Map<String, String> q) {
		int codigo = Integer.parseInt(req(q, "codigoAlsa"));
		JsonArray r = new JsonArray();
		for (JsonObject p : poblaciones.values())
			if (p.get("CodigoAlsa").getAsInt() == codigo) r.add(poblacion(p));
		return entidad(r);
	}

	/** Towns after the origin town on some interurban itinerary. */
	private Object poblacionesDesde(Map<String, String> q) {
		String origen = String.valueOf(Integer.parseInt(req(q, "idPoblacion")));
		Map<String, JsonObject> r = new TreeMap<>();
		for (Linea l : red.lineas)
			if (l.operador == INTERURBANO)
				for (Itin it : l.itinerarios)
					for (int i = indice(it, origen, 0) + 1; i > 0 && i < it.paradas.length; i++) {
						String p = parada(it, i).pob;
						if (!p.equals(origen) && poblaciones.containsKey(p)) r.put(nombrePob(p), poblacion(poblaciones.get(p)));
					}
		JsonArray a = new JsonArray();
		r.values().forEach(a::add);
		return entidad(a);
	}

	private Object horarios(Map<String, String> q) {
		String origen = req(q, "origen"), destino = req(q, "destino");
		LocalDate f = fecha(req(q, "fecha"));
		boolean filtrar = !"false".equals(q.get("filtrarDias"));
		List<JsonObject> r = new ArrayList<>();
		for (Linea l : red.lineas)
			if (l.operador == INTERURBANO)
				for (Itin it : l.itinerarios) {
					int i = indice(it, origen, 0), j = i < 0 ? -1 : indice(it, destino, i + 1);
					for (int k = 0, n = j < 0 ? 0 : salidas(it, f, filtrar); k < n; k++) {
						LocalDateTime s = salida(it, f, k);
						r.add(o("origen", nombrePob(origen), "destino", nombrePob(destino), "diaServicio", dias(it.dias), "fechaInicio", red.vigencia[0],
								"fechaFin", red.vigencia[1], "horaSalida", HORA.format(s.plusMinutes(it.paradas[i][1])),
								"horaLlegada", HORA.format(s.plusMinutes(it.paradas[j][1])), "idItinerario", it.id, "idRuta", l.id,
								"nombreConcesion", l.concesion, "nombreConcesionario", l.concesionario, "nombreItinerario", it.nombre, "nombreRuta", l.nombre,
								"observaciones", "", "precio", String.format(Locale.ROOT, "%.2f", l.tarifa[0] + l.tarifa[1] * (it.paradas[j][1] - it.paradas[i][1]))));
					}
				}
		r.sort(Comparator.comparing(h -> h.get("horaSalida").getAsString()));
		JsonArray a = new JsonArray();
		r.forEach(a::add);
		return entidad(a);
	}

	/** Stops of any itinerary with the times of each run on that date; an unknown itinerary gives a 404 envelope. */
	private Object itinerario(Map<String, String> q) {
		String id = req(q, "idItinerario");
		LocalDate f = fecha(req(q, "fecha"));
		for (Linea l : red.lineas)
			for (Itin it : l.itinerarios)
				if (it.id.equals(id)) {
					JsonArray ps = new JsonArray();
					for (int[] s : it.paradas) {
						Parada p = paradas.get(s[0]);
						JsonArray horas = new JsonArray();
						for (int k = 0, n = salidas(it, f, true); k < n; k++) {
							String h = FECHA_HORA.format(salida(it, f, k).plusMinutes(s[1]));
							horas.add(o("horaSalida", h, "horaLlegada", h, "horario", dias(it.dias)));
						}
						ps.add(o("idParada", String.valueOf(p.id), "nombre", p.nombre, "poblacion", nombrePob(p.pob), "latitud", String.valueOf(p.lat),
								"longitud", String.valueOf(p.lon), "idPoblacion", p.pob, "trasbordo", lineasEn(p.id) > 1, "listaHoras", horas));
					}
					return entidad(o("idItinerario", it.id, "nombre", it.nombre, "listaParadas", ps));
				}
		return o("status", 404);
	}

	// ---- ApiService ----

	/** Itineraries of a line as routes: nodes with lat/lon (Torrelavega: also UTM coords and a "lat,lon;..." string). */
	private JsonObject rutas(Map<String, String> q, boolean torrelavega, String clave) {
		Linea l = linea(req(q, "LabelLine"), torrelavega);
		boolean latLon = Boolean.parseBoolean(q.get("LatLon"));
		JsonArray r = new JsonArray();
		for (Itin it : l == null ? new Itin[0] : l.itinerarios) {
			JsonArray nodos = new JsonArray(), puntos = new JsonArray(), coords = new JsonArray();
			StringBuilder texto = new StringBuilder();
			for (int[] s : it.paradas) {
				Parada p = paradas.get(s[0]);
				JsonObject ll = o("lat", p.lat, "lon", p.lon), n = o("nombre", p.nombre, "visible", true, "label", String.valueOf(p.id),
						"id", o("num", p.id, "_tipo", 1), "latlon", ll);
				if (torrelavega) {
					n.add("coord", o("x", p.x, "y", p.y));
					coords.add(o("x", p.x, "y", p.y));
					texto.append(texto.length() > 0 ? ";" : "").append(p.lat).append(',').append(p.lon);
				}
				nodos.add(n);
				puntos.add(ll);
			}
			JsonObject ruta = o("ida", it.orden == 0, "id", Integer.parseInt(it.id), "nombre", it.nombre, "orden", it.orden + 1, "nodos", nodos);
			if (torrelavega) {
				ruta.add("coords", coords);
				ruta.addProperty("latlons", texto.toString());
			} else if (latLon)
				ruta.add("latlons", puntos);
			r.add(ruta);
		}
		JsonObject res = o(clave, r);
		if (!torrelavega) res.addProperty("err", l == null ? "Línea desconocida" : "");
		return res;
	}

	private Object lineasTorrelavega(Map<String, String> q) {
		JsonArray r = new JsonArray();
		for (Linea l : red.lineas)
			if (l.operador == TORRELAVEGA) r.add(o("nombre", l.nombre, "label", l.id, "id", o("macro", l.macro, "orden", l.orden)));
		return o("getLineasResponse", o("getLineasResult", r));
	}

	/** Per itinerary leaving the node: its next two buses (an Estimation) or, porRuta, a group of vehicles. */
	private JsonObject estimaciones(Map<String, String> q, String clave, boolean porRuta) {
		int nodo = Integer.parseInt(req(q, "Node"));
		Integer.parseInt(req(q, "Tipo"));
		LocalDateTime ahora = ServidorStandIn.ahora();
		JsonArray r = new JsonArray();
		for (List<Paso> p : pasos(nodo, null, ahora)) {
			Linea l = p.get(0).it.linea;
			if (porRuta) {
				JsonArray vh = new JsonArray();
				p.forEach(x -> vh.add(vh(x, ahora, true)));
				r.add(o("line", l.id, "destination", destino(p.get(0).it), "vh", vh));
			} else
				r.add(estimacion(l.id, p, ahora, ninguno()));
		}
		JsonObject res = o(clave, r);
		if (!clave.equals("getEstimationByNodeResult") && !paradas.containsKey(nodo)) res.addProperty("error", "Parada " + nodo + " desconocida");
		return res;
	}

	/** The next two buses of one line (without Line: the line of the first bus due) at a stop. */
	private Object estimacionLinea(Map<String, String> q) {
		int nodo = Integer.parseInt(req(q, "Stop"));
		String linea = q.get("Line");
		LocalDateTime ahora = ServidorStandIn.ahora();
		List<Paso> t = new ArrayList<>();
		pasos(nodo, linea, ahora).forEach(t::addAll);
		t.sort(Comparator.comparing(Paso::llegada));
		String l = linea != null ? linea : t.isEmpty() ? "" : t.get(0).it.linea.id;
		t.removeIf(p -> !p.it.linea.id.equals(l));
		return o("getEstimationByNodeLineResponse", o("getEstimationByNodeLineResult", o("publicEstimation", estimacion(l, t, ahora, null))));
	}

	/** Wallets of a card with their balance and last MaxVals movements, newest first; an unknown card has none. */
	private Object saldo(Map<String, String> q) {
		long id = Long.parseLong(req(q, "CardID"));
		int max = Integer.parseInt(req(q, "MaxVals"));
		if (max < 0) throw new IllegalArgumentException("MaxVals < 0");
		JsonArray wallets = new JsonArray();
		for (Tarjeta t : red.tarjetas)
			if (t.id == id)
				for (Monedero m : t.monederos) {
					double saldo = m.saldoInicial;
					LinkedList<JsonObject> v = new LinkedList<>();
					for (Mov x : m.movimientos) {
						saldo = Math.round((saldo + (x.tipo.equals("Recarga") ? x.importe : -x.importe)) * 100) / 100.0;
						v.addFirst(o("amount", x.importe, "bus", x.bus, "instant", x.instante, "line", x.linea, "movementType", x.tipo,
								"remainingBalance", saldo, "title", x.idTitulo, "titleName", x.titulo));
					}
					JsonArray vs = new JsonArray();
					v.stream().limit(max).forEach(vs::add);
					wallets.add(o("name", m.nombre, "balance", saldo, "validations", vs));
				}
		return o("getCardBalanceResult", o("wallets", wallets));
	}

	// ---- timetable arithmetic ----

	/** Number of runs of the itinerary on service date d (none outside the validity, nor on days it doesn't run if filtrar). */
	private int salidas(Itin it, LocalDate d, boolean filtrar) {
		if (d.isBefore(inicio) || d.isAfter(fin) || filtrar && it.dias.indexOf(DIAS.charAt(d.getDayOfWeek().ordinal())) < 0) return 0;
		return (minutos(it.hasta) - minutos(it.desde)) / it.cada + 1;
	}

	private static LocalDateTime salida(Itin it, LocalDate d, int k) {
		return d.atStartOfDay().plusMinutes(minutos(it.desde) + (long) k * it.cada);
	}

	/** The next two runs of every itinerary (of the line, if given) that leaves from the node, searching a week ahead. */
	private List<List<Paso>> pasos(int nodo, String linea, LocalDateTime ahora) {
		List<List<Paso>> r = new ArrayList<>();
		for (Linea l : red.lineas)
			if (linea == null || l.id.equals(linea))
				for (Itin it : l.itinerarios)
					for (int i = 0; i < it.paradas.length - 1; i++)
						if (it.paradas[i][0] == nodo) {
							List<Paso> p = new ArrayList<>();
							for (LocalDate d = ahora.toLocalDate().minusDays(1); p.size() < 2 && d.isBefore(ahora.toLocalDate().plusDays(8)); d = d.plusDays(1))
								for (int k = 0, n = salidas(it, d, true); k < n && p.size() < 2; k++)
									if (!salida(it, d, k).plusMinutes(it.paradas[i][1]).isBefore(ahora)) p.add(new Paso(it, i, k, k == n - 1, salida(it, d, k)));
							if (!p.isEmpty()) r.add(p);
						}
		return r;
	}

	/** A missing bus is given as ninguno: null where the reader skips a null vehicle, the -1 form where it checks -1. */
	private JsonObject estimacion(String linea, List<Paso> p, LocalDateTime ahora, JsonObject ninguno) {
		return o("line", linea, "vh_first", p.size() > 0 ? vh(p.get(0), ahora, false) : ninguno, "vh_second", p.size() > 1 ? vh(p.get(1), ahora, false) : ninguno);
	}

	private static JsonObject ninguno() {
		return o("vehicle", 0, "seconds", -1, "meters", -1, "destino", "", "latitude", 0.0, "longitude", 0.0, "cabecera", false);
	}

	/** A bus due at the run's stop: where it is now (at the first stop until it leaves) and how far in time and metres. */
	private JsonObject vh(Paso p, LocalDateTime ahora, boolean porRuta) {
		double a = avance(p.it, p.salida, ahora);
		double[] pos = punto(p.it, a);
		JsonObject v = o("vehicle", vehiculo(p.it, p.k), "seconds", Duration.between(ahora, p.llegada()).getSeconds(), "meters", metros(p.it, a, p.i),
				"latitude", pos[0], "longitude", pos[1]);
		if (porRuta) {
			v.addProperty("destination", destino(p.it));
			v.addProperty("partial_trip", false);
			v.addProperty("last_bus", p.ultimo);
		} else {
			v.addProperty("destino", destino(p.it));
			v.addProperty("cabecera", ahora.isBefore(p.salida));
		}
		return v;
	}

	/** Progress of a run at a time as a fractional stop index (0 before it leaves, last index once arrived). */
	private static double avance(Itin it, LocalDateTime salida, LocalDateTime ahora) {
		double m = Duration.between(salida, ahora).getSeconds() / 60.0;
		if (m <= 0) return 0;
		for (int j = 0; j < it.paradas.length - 1; j++)
			if (m < it.paradas[j + 1][1]) return j + (m - it.paradas[j][1]) / (it.paradas[j + 1][1] - it.paradas[j][1]);
		return it.paradas.length - 1;
	}

	private double[] punto(Itin it, double a) {
		int j = Math.min((int) a, it.paradas.length - 2);
		Parada p = parada(it, j), s = parada(it, j + 1);
		double f = a - j;
		return new double[] {Math.round((p.lat + (s.lat - p.lat) * f) * 1e6) / 1e6, Math.round((p.lon + (s.lon - p.lon) * f) * 1e6) / 1e6};
	}

	/** Metres along the stops from progress a to stop i. */
	private int metros(Itin it, double a, int i) {
		double[] pos = punto(it, a);
		double m = 0;
		for (int j = (int) Math.ceil(a); j <= i; j++) {
			Parada p = parada(it, j);
			double dLat = Math.toRadians(p.lat - pos[0]), dLon = Math.toRadians(p.lon - pos[1]);
			m += 12742000 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2)
					+ Math.cos(Math.toRadians(pos[0])) * Math.cos(Math.toRadians(p.lat)) * Math.pow(Math.sin(dLon / 2), 2)));
			pos = new double[] {p.lat, p.lon};
		}
		return (int) Math.round(m);
	}

	// ---- helpers ----

	private static int vehiculo(Itin it, int k) {
		return it.linea.vehiculo + 100 * it.orden + k % 100;
	}

	private Parada parada(Itin it, int i) {
		return paradas.get(it.paradas[i][0]);
	}

	private String destino(Itin it) {
		return parada(it, it.paradas.length - 1).nombre;
	}

	private int indice(Itin it, String pob, int desde) {
		for (int i = desde; i < it.paradas.length; i++)
			if (parada(it, i).pob.equals(pob)) return i;
		return -1;
	}

	private boolean sirve(Linea l, String pob) {
		for (Itin it : l.itinerarios)
			if (indice(it, pob, 0) >= 0) return true;
		return false;
	}

	private long lineasEn(int parada) {
		return Arrays.stream(red.lineas).filter(l -> Arrays.stream(l.itinerarios)
				.anyMatch(it -> Arrays.stream(it.paradas).anyMatch(s -> s[0] == parada))).count();
	}

	private Linea linea(String id, boolean torrelavega) {
		for (Linea l : red.lineas)
			if (l.id.equals(id) && (l.operador == TORRELAVEGA) == torrelavega) return l;
		return null;
	}

	private String nombrePob(String id) {
		JsonObject p = poblaciones.get(id);
		return p == null ? "" : p.get("Nombre").getAsString();
	}

	private static JsonObject poblacion(JsonObject p) {
		JsonObject m = p.getAsJsonObject("Municipio"), pr = m.getAsJsonObject("Provincia");
		return o("idPoblacion", p.get("IDPoblacion").getAsString(), "nombre", p.get("Nombre").getAsString(), "codigoAlsa", p.get("CodigoAlsa").getAsString(),
				"municipio", o("idMunicipio", m.get("IDMunicipio").getAsInt(), "nombre", m.get("Nombre").getAsString(),
						"provincia", o("idProvincia", pr.get("IDProvincia").getAsInt(), "nombre", pr.get("Nombre").getAsString())));
	}

	private static String dias(String d) {
		return d.equals(DIAS) ? "Diario" : d.equals("LMXJV") ? "Lunes a viernes" : String.join("-", d.split(""));
	}

	private static int minutos(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
	}

	private static LocalDate fecha(String s) {
		try {
			return LocalDate.parse(s);
		} catch (DateTimeParseException e) {
			throw new IllegalArgumentException("fecha no válida: " + s);
		}
	}

	private static String req(Map<String, String> q, String clave) {
		String v = q.get(clave);
		if (v == null) throw new IllegalArgumentException("falta " + clave);
		return v;
	}

	private static JsonObject entidad(JsonElement e) {
		return o("entity", e, "status", 200);
	}

	/** A JSON object from key/value pairs (null values left out). */
	private static JsonObject o(Object... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null) r.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return r;
	}

	private static JsonElement leer(File f) {
		try {
			return JsonParser.parseString(Files.readString(f.toPath()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
