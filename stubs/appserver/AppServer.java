// Stand-in for the app's own server, which can't be had: a small HTTP server on this machine that
// answers the client as common.support.net sends its requests. It checks each request's
// GK-Signature (MD5 of key, timestamp, nonce and secret, through the secure engine's stand-in, in
// Base64), decodes signed POST bodies (Base64 JSON), the typing engine's Base64 bodies (answered
// in Base64) and multipart forms, keeps what it is sent (and the objects that the cloud-storage
// client puts, when its endpoint is set to this server), and answers in the
// BaseResponse form ({"code":200,"message":...,"data":...}) with the data that a run stores under
// an endpoint's path (or the failure code and message stored for it), or with the bytes of a file that a run stores there. It runs on the test host (the JDK's HTTP server), not on a device.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lzy.okgo.OkGo;

import common.support.net.Urls;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AppServer {
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";

    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, List<JsonElement>> received = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> errors = new HashMap<>();
    private HttpServer server;
    private OkHttpClient previousClient;

    /** Starts on a free port of this machine and points the app's hosts (Urls and its client) at it. */
    public AppServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        Urls.baseUrl = url() + "/app";
        Urls.userUrl = url() + "/user";
        Urls.publicUrl = url() + "/bus";
        Urls.jddUrl = url() + "/";
        // The fixed hosts (Urls' constants and literal roots) reach it too: the app's HTTP client
        // sends every request to this server, keeping the request's path.
        final int port = server.getAddress().getPort();
        previousClient = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(previousClient.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            return chain.proceed(request.newBuilder()
                    .url(request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build());
        }).build());
        return this;
    }

    public void stop() {
        OkGo.getInstance().setOkHttpClient(previousClient);
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stores what the endpoint at this path (e.g. "/bus/config/module") answers from now on. */
    public synchronized void put(String path, JsonElement value) {
        data.put(path, value);
    }

    /** Makes the endpoint at this path answer a failure with this business code and message from now on. */
    public synchronized void putError(String path, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        errors.put(path, error);
    }

    /** Stores a file that a GET of this path (e.g. a font or an APK on the app's CDN) answers as it is. */
    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The bodies (POST) or query parameters (GET) that the client sent to this path, oldest first. */
    public synchronized List<JsonElement> received(String path) {
        List<JsonElement> list = received.get(path);
        return list == null ? new ArrayList<JsonElement>() : new ArrayList<>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] file;
        synchronized (this) {
            file = files.get(path);
        }
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            OutputStream out = exchange.getResponseBody();
            out.write(file);
            out.close();
            return;
        }
        if ("PUT".equals(exchange.getRequestMethod())) {
            // An object put to cloud storage (the endpoint set to this server): it is kept and a
            // GET of its path answers it.
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                files.put(path, body);
                JsonObject sent = new JsonObject();
                sent.addProperty("size", body.length);
                received.computeIfAbsent(path, p -> new ArrayList<>()).add(sent);
            }
            exchange.getResponseHeaders().set("ETag", "\"" + body.length + "\"");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String signature = exchange.getRequestHeaders().getFirst("GK-Signature");
        if (signature != null && !signature.equals(sign(exchange.getRequestHeaders().getFirst("GK-Timestamp"),
                exchange.getRequestHeaders().getFirst("GK-Nonce")))) {
            answer(exchange, 403, 403, "signature mismatch", JsonNull.INSTANCE);
            return;
        }
        JsonElement sent;
        // The typing engine's own requests (cloud input) carry no signature and send their body in
        // Base64; they are answered in kind.
        boolean engine = false;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                sent = formFields(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                engine = signature == null && body.matches("[A-Za-z0-9+/]+=*");
                if ((signature != null || engine) && !body.isEmpty() && !body.startsWith("{") && !body.startsWith("[")) {
                    body = new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
                }
                sent = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            }
        } else {
            JsonObject query = new JsonObject();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    query.addProperty(name, eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            sent = query;
        }
        JsonElement value;
        JsonObject error;
        synchronized (this) {
            List<JsonElement> list = received.get(path);
            if (list == null) {
                list = new ArrayList<>();
                received.put(path, list);
            }
            list.add(sent);
            error = errors.get(path);
            value = data.get(path);
        }
        if (error != null) {
            answer(exchange, 200, error.get("code").getAsInt(), error.get("message").getAsString(), JsonNull.INSTANCE);
            return;
        }
        if (value == null) {
            answer(exchange, 404, 404, "no data", JsonNull.INSTANCE);
        } else {
            answer(exchange, 200, 200, "success", value, engine);
        }
    }

    /** A multipart form's fields by name; a file field gives its file name. */
    private static JsonObject formFields(String body, String boundary) {
        JsonObject fields = new JsonObject();
        for (String part : body.split("--" + boundary)) {
            int content = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (content < 0 || name < 0 || name > content) {
                continue;
            }
            int file = part.indexOf("filename=\"");
            fields.addProperty(part.substring(name + 6, part.indexOf('"', name + 6)), file >= 0 && file < content
                    ? part.substring(file + 10, part.indexOf('"', file + 10))
                    : part.substring(content + 4, part.length() - 2));
        }
        return fields;
    }

    private static String sign(String timestamp, String nonce) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((SIGN_KEY + timestamp + nonce + SIGN_SECRET).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, int code, String message, JsonElement value)
            throws IOException {
        answer(exchange, status, code, message, value, false);
    }

    private static void answer(HttpExchange exchange, int status, int code, String message, JsonElement value,
                               boolean base64) throws IOException {
        JsonObject response = new JsonObject();
        // The app platform (update check, /appvermanage/...) reads success as code 0.
        response.addProperty("code",
                code == 200 && exchange.getRequestURI().getPath().startsWith("/appvermanage/") ? 0 : code);
        response.addProperty("message", message);
        response.add("data", value);
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        if (base64) {
            bytes = Base64.getEncoder().encode(bytes);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
