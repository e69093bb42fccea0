/*
 * Stand-in for the app's backend (api.example and backend.example), which cannot be had here. It
 * serves the app's webservices over HTTPS on 127.0.0.1:443 inside the JVM that runs the app (tests
 * and the start), with the certificate of the JVM's trust store. Its state is seeded from
 * stubs/data.json and kept in memory; every answer is computed from that state and the request.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend implements HttpHandler {
    private static Backend running;
    private final JSONObject data;
    private final Map<String, Integer> balances = new HashMap<>();
    /** What was credited once: "user day date" and "user task id". */
    private final Set<String> credited = new HashSet<>();

    private Backend(JSONObject data) throws JSONException {
        this.data = data;
        JSONObject users = data.getJSONObject("users");
        for (Iterator<String> ids = users.keys(); ids.hasNext(); ) {
            String id = ids.next();
            balances.put(id, users.getInt(id));
        }
    }

    /** Starts the server once per JVM. */
    public static synchronized void start() throws Exception {
        if (running != null) return;
        Backend backend = new Backend(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), UTF_8)));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the security providers before each test, and the
        // JDK's TLS classes cannot initialize after that: they initialize here, before any test.
        ssl.createSSLEngine();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/webservices/", backend);
        server.start();
        running = backend;
    }

    /** The balance that the server holds for a user. */
    public static synchronized int balance(String user) {
        return running.balances.get(user);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = params(exchange.getRequestURI().getRawQuery());
        request.putAll(params(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        synchronized (Backend.class) {
            try {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), request);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        byte[] body = (answer == null ? "" : answer.toString()).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject answer(String name, Map<String, String> request) throws JSONException {
        String user = request.containsKey("UserId") ? request.get("UserId") : request.get("user_id");
        Integer balance = balances.get(user);
        switch (name) {
            case "check_balance.php":
                if (balance == null) return failed("status", "Unknown user");
                return new JSONObject().put("status", "SUCCESS")
                        .put("bal", new JSONObject().put("balance", String.valueOf(balance)));
            case "daily_points.php":
                if (balance == null) return failed("daily_check_status", "Unknown user");
                if (!credited.add(user + " day " + LocalDate.now())) {
                    return failed("daily_check_status", "Today's points are already claimed");
                }
                return new JSONObject().put("daily_check_status", "SUCCESS").put("updated_balance",
                        new JSONObject().put("balance", credit(user, data.getInt("daily_points"))));
            case "rechargerequest.php":
                int points = Integer.parseInt(request.get("pointval"));
                if (balance == null) return failed("status", "Unknown user");
                if (request.get("MobileNo").trim().isEmpty()) return failed("status", "Enter your number");
                if (points > balance) return failed("status", "Not enough points");
                return success("Your request for " + request.get("Type") + " " + request.get("Amount") + " is sent",
                        credit(user, -points));
            case "redeem_list.php":
                return list("redeem", null);
            case "apps_list.php":
                return list("apps", null);
            case "web_list.php":
                return list("web", request.get("type"));
            case "web_points.php":
                JSONObject task = null;
                JSONArray tasks = data.getJSONArray("web");
                for (int i = 0; i < tasks.length(); i++) {
                    if (tasks.getJSONObject(i).getString("id").equals(request.get("id"))) task = tasks.getJSONObject(i);
                }
                if (balance == null || task == null) return failed("status", "Unknown user or task");
                if (!credited.add(user + " task " + task.getString("id"))) {
                    return failed("status", "This task is already credited");
                }
                return success("You earned " + task.getInt("point") + " points", credit(user, task.getInt("point")));
            default:
                return null;
        }
    }

    private String credit(String user, int points) {
        balances.put(user, balances.get(user) + points);
        return String.valueOf(balances.get(user));
    }

    /** The entries of one of the data file's lists, those of the given type only where one is given. */
    private JSONObject list(String name, String type) throws JSONException {
        JSONArray all = data.getJSONArray(name), entries = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (type == null || type.equals(all.getJSONObject(i).optString("type"))) entries.put(all.getJSONObject(i));
        }
        return new JSONObject().put("status", "SUCCESS").put("data", entries);
    }

    private static JSONObject success(String msg, String balance) throws JSONException {
        return new JSONObject().put("status", "SUCCESS").put("msg", msg).put("updated_balance", balance);
    }

    private static JSONObject failed(String statusKey, String msg) throws JSONException {
        return new JSONObject().put(statusKey, "FAILED").put("msg", msg);
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return params;
    }
}
