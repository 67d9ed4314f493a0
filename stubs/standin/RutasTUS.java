// Stand-in for the app's web services (TUS Santander urban buses: ServiciosWeb ...TUSXML methods and the open-data datasets): written for local runs and tests.
package standin;

import static standin.RutasTrenes.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers handlers for the urban-bus service and dataset paths, all answering from the one
 * tus.json read at registration rather than from live data. Each route's stop distances are
 * great-circle metres between consecutive stops, summed. Arrival times and bus positions are
 * computed from each line's fixed timetable ("desde", "hasta", "cada") at the single speed
 * metrosPorMinuto. Every dataset path accepts only a query of the form ayto:Linea:<Id> and throws
 * IllegalArgumentException for any other.
 */
final class RutasTUS {
	private static final Pattern CONSULTA = Pattern.compile("(?i)ayto\\\\?:linea:(\\d+)");
	private static final DateTimeFormatter INSTANTE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
	/** Passes further away than this are not announced (minutos -1). */
	private static final int HORIZONTE = 90;

	/** A sub-line: its line, route, stops in order and the metres of each stop from the start. */
	private record Sub(JsonObject linea, JsonObject ruta, List<JsonObject> paradas, int[] pk) {
		int numero() {
			return linea.get("Id").getAsInt();
		}
	}

	static void registrar(Map<String, Ruta> rutas, File datos) {
		JsonObject tus = RutasTrenes.leer(datos, "tus.json").getAsJsonObject();
		double vel = tus.get("metrosPorMinuto").getAsDouble();
		Map<String, JsonObject> paradas = new HashMap<>();
		for (JsonElement p : tus.getAsJsonArray("paradas"))
			paradas.put(p.getAsJsonObject().get("NParada").getAsString(), p.getAsJsonObject());
		List<Sub> subs = new ArrayList<>();
		for (JsonElement l : tus.getAsJsonArray("lineas"))
			for (JsonElement r : l.getAsJsonObject().getAsJsonArray("rutas")) {
				List<JsonObject> ps = new ArrayList<>();
				r.getAsJsonObject().getAsJsonArray("paradas").forEach(n -> ps.add(paradas.get(n.getAsString())));
				int[] pk = new int[ps.size()];
				for (int i = 1; i < pk.length; i++)
					pk[i] = pk[i - 1] + (int) Math.round(metros(ps.get(i - 1), ps.get(i)));
				subs.add(new Sub(l.getAsJsonObject(), r.getAsJsonObject(), ps, pk));
			}
		String sw = "/ServiciosWeb/", ds = "/api/rest/datasets/";
		rutas.put(sw + "getLineasTUSXML", q -> {
			JsonArray a = new JsonArray();
			for (JsonElement l : tus.getAsJsonArray("lineas"))
				a.add(o("Id", l.getAsJsonObject().get("Id"), "Label", l.getAsJsonObject().get("Label"), "Nombre", l.getAsJsonObject().get("Nombre")));
			return a;
		});
		rutas.put(sw + "getParadasLineaTUSXML", q -> {
			JsonArray a = new JsonArray();
			Integer linea = q.get("idLinea") == null ? null : RutasTrenes.entero(q, "idLinea");
			for (Sub s : subs)
				if (linea == null || linea == s.numero())
					for (int i = 0; i < s.paradas.size(); i++)
						a.add(o("NParada", s.paradas.get(i).get("NParada"), "Ruta", s.ruta.get("Ruta").getAsString(), "Linea", "" + s.numero(),
								"EtiquetaLinea", s.linea.get("Label"), "PuntoKM", s.pk[i], "Seccion", i / 3 + 1, "SentidoRuta", s.ruta.get("SentidoRuta"),
								"NombreSublinea", s.ruta.get("NombreSublinea"), "NombreParada", s.paradas.get(i).get("NombreParada"),
								"PosX", s.paradas.get(i).get("PosX"), "PosY", s.paradas.get(i).get("PosY")));
			return a;
		});
		rutas.put(sw + "getLatLonParadasTUSXML", q -> {
			JsonArray a = new JsonArray();
			for (JsonElement p : tus.getAsJsonArray("paradas"))
				a.add(o("NParada", p.getAsJsonObject().get("NParada"), "Latitud", p.getAsJsonObject().get("Latitud"), "Longitud", p.getAsJsonObject().get("Longitud")));
			return a;
		});
		rutas.put(sw + "getPasosParadaTUSXML", q -> {
			String parada = "" + RutasTrenes.entero(q, "parada"), linea = q.get("linea");
			double ahora = ServidorStandIn.ahora().toLocalTime().toSecondOfDay() / 60.0;
			JsonArray a = new JsonArray();
			for (Sub s : subs) {
				if (linea != null && !linea.equals("" + s.numero()) && !linea.equals(s.linea.get("Label").getAsString()))
					continue;
				List<double[]> pasos = new ArrayList<>(); // {minutes to the stop, metres of the bus from it}
				boolean sirve = false;
				for (int i = 0; i < s.paradas.size() - 1; i++)
					if (s.paradas.get(i).get("NParada").getAsString().equals(parada)) {
						sirve = true;
						for (double salida : salidas(s.linea))
							if (salida + s.pk[i] / vel >= ahora && salida + s.pk[i] / vel <= ahora + HORIZONTE)
								pasos.add(new double[] {salida + s.pk[i] / vel - ahora, s.pk[i] - Math.max(0, (ahora - salida) * vel)});
					}
				if (!sirve)
					continue;
				pasos.sort((x, y) -> Double.compare(x[0], y[0]));
				JsonArray buses = new JsonArray();
				// Every sub-line serving the stop always gets exactly two buses, padded with
				// minutos -1 and metros 0 when fewer passes fall within HORIZONTE.
				for (int b = 0; b < 2; b++)
					buses.add(b < pasos.size() ? o("minutos", (int) pasos.get(b)[0], "metros", (int) Math.round(pasos.get(b)[1])) : o("minutos", -1, "metros", 0));
				a.add(o("idparada", Integer.parseInt(parada), "id", s.numero(), "Ruta", s.paradas.get(s.paradas.size() - 1).get("NombreParada"),
						"Linea", s.linea.get("Label"), "autobuses", buses));
			}
			return a;
		});
		rutas.put(ds + "lineas_bus_secuencia.json", q -> conjunto(subs, q, s -> {
			JsonArray a = new JsonArray();
			for (int i = 0; i < s.paradas.size(); i++) {
				JsonObject p = s.paradas.get(i);
				String id = s.numero() + "-" + s.ruta.get("Ruta").getAsString() + "-" + s.ruta.get("SentidoRuta").getAsString() + "-" + (i + 1);
				a.add(o("ayto:Linea", "" + s.numero(), "ayto:Ruta", s.ruta.get("Ruta").getAsString(), "ayto:NParada", p.get("NParada"),
						"ayto:NombreParada", p.get("NombreParada"), "ayto:PosX", p.get("PosX"), "ayto:PosY", p.get("PosY"), "ayto:PuntoKM", "" + s.pk[i],
						"ayto:NombreSublinea", s.ruta.get("NombreSublinea"), "ayto:SentidoRuta", s.ruta.get("SentidoRuta").getAsString(),
						"dc:EtiquetaLinea", s.linea.get("Label"), "dc:modified", INSTANTE.format(Instant.now()), "dc:identifier", id,
						"uri", ds + "lineas_bus_secuencia/" + id + ".json"));
			}
			return a;
		}));
		rutas.put(ds + "lineas_bus_paradas.json", q -> {
			Set<String> vistas = new LinkedHashSet<>();
			return conjunto(subs, q, s -> {
				JsonArray a = new JsonArray();
				for (JsonObject p : s.paradas)
					if (vistas.add(p.get("NParada").getAsString()))
						a.add(o("ayto:parada", p.get("NParada"), "wgs84_pos:lat", p.get("Latitud").getAsString(), "wgs84_pos:long", p.get("Longitud").getAsString(),
								"ayto:linea", "" + s.numero(), "gn:coordX", p.get("PosX"), "gn:coordY", p.get("PosY"), "dc:identifier", p.get("NParada"),
								"dc:modified", INSTANTE.format(Instant.now()), "uri", ds + "lineas_bus_paradas/" + p.get("NParada").getAsString() + ".json"));
				return a;
			});
		});
		rutas.put(ds + "control_flotas_posiciones.json", q -> conjunto(subs, q, s -> posiciones(s, subs.indexOf(s), vel)));
	}

	/** The dataset envelope {"resources":[...]} for the line of `query` (ayto\:Linea:<Id>, any case, backslash optional). */
	private static JsonObject conjunto(List<Sub> subs, Map<String, String> q, Function<Sub, JsonArray> filas) {
		Matcher m = CONSULTA.matcher(q.getOrDefault("query", ""));
		if (!m.matches())
			throw new IllegalArgumentException("query no válida");
		JsonArray a = new JsonArray();
		for (Sub s : subs)
			if (s.numero() == Integer.parseInt(m.group(1)))
				a.addAll(filas.apply(s));
		return o("resources", a);
	}

	/** Trip start times (minutes from today's 00:00) of a line, from yesterday to tomorrow; "hasta" before "desde" runs past midnight. */
	private static List<Double> salidas(JsonObject linea) {
		int desde = RutasTrenes.minutos(linea.get("desde").getAsString()), hasta = RutasTrenes.minutos(linea.get("hasta").getAsString());
		List<Double> r = new ArrayList<>();
		for (int d = -1440; d <= 1440; d += 1440)
			for (int t = desde; t <= (hasta < desde ? hasta + 1440 : hasta); t += linea.get("cada").getAsInt())
				r.add((double) t + d);
		return r;
	}

	/** Buses on the route now, each where its trip has got to at the line's speed; also its report of one minute before, when it was already out. */
	private static JsonArray posiciones(Sub s, int n, double vel) {
		JsonArray a = new JsonArray();
		List<Double> salidas = salidas(s.linea);
		for (int k = 0; k < salidas.size(); k++)
			for (int antes = 0; antes < 2; antes++) {
				double recorrido = (ServidorStandIn.ahora().toLocalTime().toSecondOfDay() / 60.0 - antes - salidas.get(k)) * vel;
				if (recorrido < 0 || recorrido > s.pk[s.pk.length - 1])
					continue;
				int i = 0;
				while (i < s.pk.length - 2 && recorrido > s.pk[i + 1])
					i++;
				double f = (recorrido - s.pk[i]) / Math.max(1, s.pk[i + 1] - s.pk[i]);
				String coche = "" + (s.numero() * 100 + n * 20 + k % 20);
				a.add(o("ayto:vehiculo", coche, "ayto:linea", "" + s.numero(), "wgs84_pos:lat", entre(s, i, f, "Latitud"), "wgs84_pos:long", entre(s, i, f, "Longitud"),
						"ayto:instante", INSTANTE.format(Instant.now().minusSeconds(60L * antes)), "ayto:velocidad", "" + (int) (vel * 60 / 1000),
						"ayto:estado", s.paradas.get(i + 1).get("NParada"), "ayto:servicio", "" + (k + 1), "ayto:indice", "" + (i + 1), "ayto:coche", coche,
						"gn:coordX", entre(s, i, f, "PosX"), "gn:coordY", entre(s, i, f, "PosY"), "dc:modified", INSTANTE.format(Instant.now()),
						"uri", "/api/rest/datasets/control_flotas_posiciones/" + coche + ".json"));
			}
		return a;
	}

	private static String entre(Sub s, int i, double f, String campo) {
		double x = s.paradas.get(i).get(campo).getAsDouble(), y = s.paradas.get(i + 1).get(campo).getAsDouble();
		return String.format(java.util.Locale.ROOT, campo.startsWith("Pos") ? "%.1f" : "%.6f", x + f * (y - x));
	}

	private static double metros(JsonObject a, JsonObject b) {
		double la1 = Math.toRadians(a.get("Latitud").getAsDouble()), la2 = Math.toRadians(b.get("Latitud").getAsDouble());
		double dla = la2 - la1, dlo = Math.toRadians(b.get("Longitud").getAsDouble() - a.get("Longitud").getAsDouble());
		double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
