// Stand-in for the app's web services (the local HTTP server for ServiciosWeb and the three REST APIs): written for local runs and tests.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class ServidorStandIn {
	private static final Gson GSON = new Gson();
	private final HttpServer servidor;
	private final ServerSocket entrada;
	private final Map<String, Ruta> rutas = new HashMap<>();

	private ServidorStandIn(int puerto) throws IOException {
		File datos = new File(System.getProperty("standin.datos", "stubs/datos"));
		RutasTrenes.registrar(rutas, datos);
		RutasTUS.registrar(rutas, datos);
		RutasCantabria.registrar(rutas, datos);
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", this::atender);
		servidor.start();
		// The app sends a raw '\' in dataset queries (OkHttp leaves it as is) and HttpServer refuses it
		// with 400, so the public port relays each connection to the HttpServer writing '\' as %5C.
		entrada = new ServerSocket(puerto, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (!entrada.isClosed())
				try {
					Socket c = entrada.accept();
					Socket s = new Socket(InetAddress.getByName("127.0.0.1"), servidor.getAddress().getPort());
					hilo(() -> copiar(s, c, false));
					hilo(() -> copiar(c, s, true));
				} catch (IOException e) {
					// closed by parar(), or one failed connection
				}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void hilo(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private static void copiar(Socket de, Socket a, boolean escapar) {
		try (InputStream in = de.getInputStream(); OutputStream out = a.getOutputStream()) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) {
				ByteArrayOutputStream o = new ByteArrayOutputStream();
				for (int i = 0; i < n; i++)
					if (escapar && b[i] == '\\')
						o.write("%5C".getBytes(), 0, 3);
					else
						o.write(b[i]);
				o.writeTo(out);
			}
		} catch (IOException e) {
			// the other side closed
		} finally {
			try {
				de.close();
				a.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public static ServidorStandIn iniciar(int puerto) throws IOException {
		return new ServidorStandIn(puerto);
	}

	public String url() {
		return "http://127.0.0.1:" + entrada.getLocalPort() + "/";
	}

	public void apuntarAjustes() {
		for (String clave : new String[] {"ttc.serviciosweb.url", "ttc.api.url", "ttc.apibuses.url", "ttc.apiurbanos.url"})
			System.setProperty(clave, url());
	}

	public void parar() {
		try {
			entrada.close();
		} catch (IOException e) {
			// already closed
		}
		servidor.stop(0);
	}

	private void atender(HttpExchange ex) throws IOException {
		int estado = 200;
		String cuerpo;
		try {
			Ruta ruta = rutas.get(ex.getRequestURI().getPath());
			Object r = ruta == null ? null : ruta.responder(consulta(ex.getRequestURI().getRawQuery()));
			if (r == null) {
				estado = 404;
				cuerpo = "";
			} else
				cuerpo = r instanceof JsonElement ? r.toString() : GSON.toJson(r);
		} catch (IllegalArgumentException e) {
			estado = 400;
			cuerpo = String.valueOf(e.getMessage());
		} catch (Exception e) {
			estado = 500;
			cuerpo = String.valueOf(e);
		}
		byte[] b = cuerpo.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(estado, b.length == 0 ? -1 : b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private static Map<String, String> consulta(String q) {
		Map<String, String> m = new HashMap<>();
		if (q != null)
			for (String par : q.split("&")) {
				int i = par.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8);
				String v = i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8);
				m.putIfAbsent(k, v);
			}
		return m;
	}

	/** Now; the setting standin.hora ("HH:mm") fixes the time of day, so that a run at night still sees daytime services. */
	public static java.time.LocalDateTime ahora() {
		String hora = System.getProperty("standin.hora");
		return hora == null ? java.time.LocalDateTime.now() : java.time.LocalDate.now().atTime(java.time.LocalTime.parse(hora));
	}

	public static void main(String[] a) throws IOException {
		ServidorStandIn s = iniciar(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
		System.out.println("Stand-in server at " + s.url());
	}
}
