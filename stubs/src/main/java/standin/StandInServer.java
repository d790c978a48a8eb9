/*
 * Stand-in for two outside services that the app asks over HTTP, served on loopback: the
 * translation service of TranslatorManager (machine translation is not rebuilt here) and the
 * location service of AdAnalytics. Runs and tests point the app at it through the
 * "translator.api.url" and "location.api.url" system properties.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    /**
     * Serves both services on 127.0.0.1 at the given port. The translation of q is q marked with
     * the target code, as "[es] hello"; the location is the given country. A port that is already
     * served is left as it is.
     */
    public static void start(int port, final String country) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/language/translate/v2/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                try {
                    // A repeated q keeps only its last value, and exactly one translation is
                    // returned, while the real translation API answers every q with its own entry.
                    // No key parameter is checked either, whereas the real API refuses a request
                    // without a valid key.
                    JSONObject translation = new JSONObject()
                            .put("translatedText", "[" + query.get("target") + "] " + query.get("q"))
                            .put("detectedSourceLanguage", query.get("source"));
                    JSONObject data = new JSONObject()
                            .put("translations", new JSONArray().put(translation));
                    answer(exchange, new JSONObject().put("data", data));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        server.createContext("/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, new JSONObject().put("country", country));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        server.start();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
