/*
 * Stand-in for the app's backend, which can't be reached here: the JDK's HttpServer on
 * 127.0.0.1:80 and, for the https hosts, :443. It answers the app's requests from
 * stubs/backend/data.json and records the emails and tokens posted to it. stubs/backend/hosts
 * (-Djdk.net.hosts.file) points the app's host names at it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads data.json once, then serves the plain and the TLS listener through one handler. The
 * handler merges query and body parameters, records plain-http paths and returns 503 while down is
 * set for a matching path. Otherwise it sends a JSON answer from answer, or, for /files/ paths
 * that data.json names, a generated PDF or a PNG from files, or else a 404. JSON lists go out
 * wrapped under the key messa, and a JSONException becomes a 500 with its text.
 */
public final class Backend {

    private static final Path DIR = Paths.get("stubs/backend");
    private static final char[] PASSWORD = "stubpass".toCharArray();

    /** Every send_email request, as its parameters. */
    public static final List<Map<String, String>> emails = new CopyOnWriteArrayList<>();
    /** Every device token registered, once each. */
    public static final List<String> tokens = new CopyOnWriteArrayList<>();

    /** Every path asked for over plain http. */
    public static final List<String> plainHttp = new CopyOnWriteArrayList<>();

    /** While set, every request under downUnder fails with 503 and this body, as when the backend is down. */
    public static volatile String down;
    public static volatile String downUnder = "/";

    private static String text;
    private static JSONObject data;

    private Backend() {
    }

    public static synchronized void start() throws Exception {
        // A second call, such as the one from each test class's @BeforeClass, returns here, so the
        // ports are bound only once per JVM.
        if (data != null) {
            return;
        }
        text = new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8);
        data = new JSONObject(text);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", Backend::handle);
            server.start();
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stubs/keystore.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            // Body parameters are put after the query ones, so a key present in both takes the
            // body's value.
            params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String path = exchange.getRequestURI().getPath();
            if (!(exchange instanceof HttpsExchange)) {
                plainHttp.add(path);
            }
            if (down != null && path.startsWith(downUnder)) {
                send(exchange, 503, "text/plain", down.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer = answer(path, params);
            if (answer != null) {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && text.contains(path)) {
                String name = path.substring("/files/".length());
                if (name.endsWith(".pdf")) {
                    send(exchange, 200, "application/pdf", pdf(name));
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("files").resolve(name)));
                }
            } else {
                send(exchange, 404, "text/plain", "No encontrado".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/api/products/bycategory":
                JSONArray products = data.getJSONArray("products");
                JSONArray category = new JSONArray();
                for (int i = 0; i < products.length(); i++) {
                    if (products.getJSONObject(i).getString("category").equals(params.get("category"))) {
                        category.put(products.getJSONObject(i));
                    }
                }
                return messa(category);
            case "/api/polvos/products":
                return messa(data.getJSONArray("polvos"));
            case "/api/lacteas/products":
                return messa(data.getJSONArray("lacteas"));
            case "/api/valoracion/questionsrenal":
                return messa(data.getJSONArray("questionsrenal"));
            case "/api/valoracion/questionsnutricion":
                return messa(data.getJSONArray("questionsnutricion"));
            case "/api/options/tycandpolitics":
                return messa(data.getJSONArray("tycandpolitics"));
            case "/api/notification/notifications":
                return messa(page(Integer.parseInt(params.get("limit")), Integer.parseInt(params.get("page"))));
            case "/api/notification/register":
                if (!tokens.contains(params.get("token"))) {
                    tokens.add(params.get("token"));
                }
                return new JSONObject().put("cod", 1);
            case "/api/options/send_email":
                emails.add(params);
                String email = params.get("email");
                return new JSONObject().put("cod", email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? 1 : 0);
            default:
                return null;
        }
    }

    /** Page number page (from 0) of limit notifications, newest first. */
    private static JSONArray page(int limit, int page) throws JSONException {
        JSONArray all = data.getJSONArray("notifications");
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            sorted.add(all.getJSONObject(i));
        }
        sorted.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
        JSONArray result = new JSONArray();
        // For example, limit 10 and page 2 copy sorted indices 20 to 29, fewer if the list ends
        // sooner, and none past its end.
        for (int i = page * limit; i < Math.min(sorted.size(), (page + 1) * limit); i++) {
            result.put(sorted.get(i));
        }
        return result;
    }

    private static JSONObject messa(JSONArray array) throws JSONException {
        return new JSONObject().put("messa", array);
    }

    private static Map<String, String> params(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return params;
    }

    /** A one-page PDF that shows its own name. */
    private static byte[] pdf(String name) {
        String content = "BT /F1 24 Tf 72 760 Td (" + name + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                    + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
