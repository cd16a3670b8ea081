// Stand-in for the app's server (which can't be had): the core of the backend stand-in, see README.
package com.talvatec.live.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's server, which can't be had: a JDK HttpServer on 127.0.0.1 at a free port,
 * its data in memory, seeded from the JSON files in stubs/backend/. Every class of this package that
 * implements {@link Area} is loaded at start and registers its routes (one class, and one data file,
 * per area of the server). Tokens are HS256 JWTs it issues, with the claims exp and ID.
 * Answers: code 0 is success; a route that needs a user answers 401 without a valid token, an
 * unknown path 404, a bad request 400, each with a {code, message} envelope.
 */
public final class Backend {
    /** The system property that ApiService.initBaseUrl() reads. */
    public static final String BASE_PROPERTY = "talvatec.api.base";
    private static final Gson GSON = new Gson();
    private static Backend running;

    /** One area of the server: it registers its routes and seeds its own data. */
    public interface Area {
        void register(Backend backend) throws IOException;
    }

    /** Answers one request: a Reply, a String (sent as text) or an object (sent as JSON). */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    public static final class Request {
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final String body;
        /** The signed-in user, null without a valid token. */
        public final JsonObject user;
        /** The X-Market header. */
        public final String market;

        Request(HttpExchange exchange, JsonObject user) throws IOException {
            this.path = exchange.getRequestURI().getPath().substring(1);
            this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            this.user = user;
            this.market = exchange.getRequestHeaders().getFirst("X-Market");
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** A required query parameter. */
        public String query(String name) {
            String value = query.get(name);
            if (value == null) {
                throw new IllegalArgumentException("缺少参数 " + name);
            }
            return value;
        }

        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        public int userId() {
            return user.get("id").getAsInt();
        }
    }

    public static final class Reply {
        final int status;
        final Object body;
        /** Content type of a file's bytes. */
        String type;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public static Reply reply(int status, Object body) {
        return new Reply(status, body);
    }

    /** A file (page, image): its bytes as they are. */
    public static Reply file(String type, byte[] bytes) {
        Reply reply = new Reply(200, bytes);
        reply.type = type;
        return reply;
    }

    /** The envelope {code, message, data} (data left out when null). */
    public static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        if (data != null) {
            map.put("data", data);
        }
        return map;
    }

    /** Reads a seed file of stubs/backend/. */
    public static JsonElement seed(String file) throws IOException {
        return JsonParser.parseString(Files.readString(Paths.get("stubs", "backend", file)));
    }

    /** Starts the server once per JVM and points the app at it; later calls return the same server. */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in failed to start", e);
            }
        }
        System.setProperty(BASE_PROPERTY, running.base);
        return running;
    }

    /** This server's address, ending in "/". */
    public final String base;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> signedIn = new HashSet<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final byte[] secret = new byte[32];

    private Backend() throws Exception {
        new SecureRandom().nextBytes(secret);
        for (JsonElement user : seed("users.json").getAsJsonObject().getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("id").getAsInt(), user.getAsJsonObject());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String[] names = new File(Backend.class.getResource("").toURI()).list();
        Arrays.sort(names);
        for (String name : names) {
            Class<?> c = name.endsWith(".class") && !name.contains("$")
                    ? Class.forName(Backend.class.getPackage().getName() + "." + name.replace(".class", "")) : Object.class;
            if (Area.class.isAssignableFrom(c) && !c.isInterface()) {
                ((Area) c.getDeclaredConstructor().newInstance()).register(this);
            }
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Serves GET path; with signedIn, only to a request with a valid token. */
    public void get(String path, boolean signedIn, Route route) {
        add("GET " + path, signedIn, route);
    }

    public void post(String path, boolean signedIn, Route route) {
        add("POST " + path, signedIn, route);
    }

    private void add(String key, boolean needsUser, Route route) {
        routes.put(key, route);
        if (needsUser) {
            signedIn.add(key);
        }
    }

    public JsonObject user(int id) {
        return users.get(id);
    }

    public Map<Integer, JsonObject> users() {
        return users;
    }

    /** Signs a user in: a JWT with the user's ID that expires in 7 days. */
    public String issueToken(int userId) {
        long exp = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        String body = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(("{\"ID\":" + userId + ",\"exp\":" + exp + "}").getBytes(StandardCharsets.UTF_8));
        return body + "." + sign(body);
    }

    /** HMAC-SHA256 of text with this server's secret, base64url. */
    public String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return b64(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** The user of "Bearer <jwt>" (scheme in any case) if the token is ours, unexpired and the user exists. */
    private JsonObject userOf(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String[] parts = authorization.substring(7).trim().split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(), parts[2].getBytes())) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
            return null;
        }
        return users.get(claims.get("ID").getAsInt());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object out;
        try {
            Request request = new Request(exchange, userOf(exchange.getRequestHeaders().getFirst("Authorization")));
            String key = exchange.getRequestMethod() + " " + request.path;
            Route route = routes.get(key);
            if (route == null) {
                out = reply(404, envelope(404, "没有这个接口: " + key, null));
            } else if (signedIn.contains(key) && request.user == null) {
                out = reply(401, envelope(401, "登录已失效，请重新登录", null));
            } else {
                out = route.answer(request);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            out = reply(400, envelope(400, e.getMessage(), null));
        } catch (Exception e) {
            out = reply(500, envelope(500, String.valueOf(e), null));
        }
        Reply reply = out instanceof Reply ? (Reply) out : reply(200, out);
        boolean text = reply.body instanceof String;
        byte[] bytes = reply.type != null ? (byte[]) reply.body
                : (text ? (String) reply.body : GSON.toJson(reply.body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type != null ? reply.type
                : (text ? "text/plain" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
