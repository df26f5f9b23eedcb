/*
 * Stand-in for the fusion ad server, which is not to be had here: a small HTTP server on loopback that
 * answers the plugin's requests from the JSON data it is given:
 * {"codes": {codeId: {"groups": [[slot, ...], ...]} or {"code": n, "message": "..."}},
 *  "update": {"version": n, "url": "..."}, "files": {path: content}}.
 * It keeps every request it receives in `received` and prints each report.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer implements HttpHandler {
    public static final int NO_WATERFALL = 40400;

    public final List<String> received = new CopyOnWriteArrayList<String>();
    private final JSONObject data;
    private HttpServer server;

    public AdServer(String json) throws JSONException {
        data = new JSONObject(json);
    }

    public AdServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        received.add(exchange.getRequestURI().toString());
        String body = "";
        int status = 200;
        if (path.equals("config")) {
            JSONObject answer = data.optJSONObject("codes").optJSONObject(params.get("codeId"));
            body = answer != null ? answer.toString()
                    : "{\"code\":" + NO_WATERFALL + ",\"message\":\"no waterfall for code id\"}";
        } else if (path.equals("report")) {
            System.out.println("ad server got report " + params);
        } else if (path.equals("update")) {
            JSONObject update = data.optJSONObject("update");
            body = update != null ? update.toString() : "{\"version\":0}";
        } else {
            JSONObject files = data.optJSONObject("files");
            body = files != null ? files.optString(path) : "";
            status = body.isEmpty() ? 404 : 200;
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
