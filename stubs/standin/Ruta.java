// Stand-in for the app's web services (route contract of the local server): written for local runs and tests.
package standin;

import java.util.Map;

/** One path of the stand-in server: the answer is written as Gson JSON; null -> 404, IllegalArgumentException -> 400. */
public interface Ruta {
	Object responder(Map<String, String> consulta) throws Exception;
}
