/*
 * Stand-in for the game's and the SDK's servers (branch, sys, content, push, log, account, bill...)
 * and the game's OBB download, on this machine: a plain HTTP server on 127.0.0.1 with an
 * ephemeral port. start() sets the system property gunship.server to its base URL; the SDK's
 * branch URL, the log fallback and the OBB address follow that property, and /v2/config points
 * every other server at this one and gives the game's sign-in settings and market payment
 * settings, which it keeps in signin.json and market-payment.json beside this file; /pay is the
 * page of a payment outside the store, which takes no payment. Answers use the SDK's envelope, {"status":1,"result":{...}} or
 * {"status":0,"error":{"errorCode":..,"errorType":..}}, worked out from the request. Each request
 * is kept and can be read with received(path).
 *
 * To add an endpoint: one on(path, request -> result) line in the static block below, plus a
 * small method when it does more than one thing. A handler throws Refusal for an error answer.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer {
    public static final String PROPERTY = "gunship.server";

    /** The servers of the JoypleServer map that /v2/config points here ("branch" is the caller's own). */
    private static final String[] DOMAINS = {"sys", "content", "push", "log", "account", "bill", "point",
            "game_cdn", "game_server", "iaa"};

    /** The size DownloadFilesTask takes as the whole main OBB; served as zero bytes. */
    private static final long OBB_SIZE = 84398517L;
    private static final Pattern OBB_PATH = Pattern.compile("/main\\.\\d+\\.[\\w.]+\\.obb");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    /** One endpoint: the result object of a success answer, worked out from the request. */
    interface Endpoint {
        JSONObject answer(Request request) throws Exception;
    }

    /** An error answer: {"status":0,"error":{"errorCode":code,"errorType":type[,"data":{...}]}}. */
    static final class Refusal extends Exception {
        final int code;
        final JSONObject data;

        Refusal(int code, String type) {
            this(code, type, null);
        }

        /** With the error's "data", which the SDK reads for some codes. */
        Refusal(int code, String type, JSONObject data) {
            super(type);
            this.code = code;
            this.data = data;
        }
    }

    /** A request as received: its method, path, headers and parameters (query, form or JSON body). */
    public static final class Request {
        public final String method;
        public final String path;
        public final Headers headers;
        public final JSONObject params;

        Request(String method, String path, Headers headers, JSONObject params) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.params = params;
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        String require(String name) throws Refusal {
            String value = params.optString(name);
            if (value.isEmpty()) {
                throw new Refusal(-400, "INVALID_PARAMETER " + name);
            }
            return value;
        }
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static final Map<String, List<Request>> RECEIVED = new ConcurrentHashMap<>();
    private static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> PUSH_STATUS = new ConcurrentHashMap<>();
    private static HttpServer server;
    /** The AES key and iv that /key/info hands out, made once; encrypted fields are read with them. */
    private static final byte[] KEY = new byte[16];
    private static final byte[] IV = new byte[16];
    private static JSONObject signIn;
    private static JSONObject marketPayment;
    private static volatile boolean maintenance;


    static {
        new SecureRandom().nextBytes(KEY);
        new SecureRandom().nextBytes(IV);
        // branch (QA's branch URL adds the path /gbranch)
        on("/v2/config", StandInServer::config);
        on("/gbranch/v2/config", StandInServer::config);
        // log: LogNetworkDataSource posts each record; received("/clients") reads them back
        on("/clients", r -> new JSONObject());
        // push
        on("/v2/set-token", StandInServer::setToken);
        on("/v2/users/set-status", r -> {
            PUSH_STATUS.put(user(r), Integer.parseInt(r.require("status")));
            return new JSONObject();
        });
        on("/v2/users/status", r -> new JSONObject().put("status", PUSH_STATUS.getOrDefault(user(r), 1)));
        on("/v2/send/each", r -> {
            r.require("userkey_list");
            r.require("game_code");
            return new JSONObject();
        });
        // account and user (Accounts keeps the users and tokens)
        on("/v2/login", Accounts::login);
        on("/v2/users/join", Accounts::join);
        on("/v2/auto-login", Accounts::reissue);
        on("/v2/thirdparty/check", Accounts::check);
        on("/v2/thirdparty/link", Accounts::link);
        on("/v2/thirdparty/unlink", Accounts::unlink);
        on("/v2/thirdparty/verify", Accounts::verify);
        on("/v2/thirdparty/change", Accounts::merge);
        on("/v2/users/info", Accounts::profile);
        on("/v2/users/characters/update", Accounts::character);
        on("/v2/users/characters/delete", Accounts::character);
        on("/session/logout", Accounts::logout);
        on("/v2/users/deactivate", Accounts::withdraw);
        on("/v2/users/reactivate", Accounts::reactivate);
        on("/v2/users/pw/check", Accounts::password);
        on("/v2/users/pw/change", Accounts::password);
        on("/v2/users/pw/find", Accounts::findPassword);
        on("/user/services", Accounts::deviceUsers);
        // common: the maintenance state that maintenance(boolean) set; the encryption key (cipher
        // type 2, AES/CBC/PKCS5Padding) for the client secret
        on("/v2/maintenance", r -> new JSONObject().put("maintenance", maintenance));
        on("/key/info", r -> {
            r.require("c");
            return new JSONObject().put("i", HexFormat.of().formatHex(IV)).put("k", HexFormat.of().formatHex(KEY)).put("t", 2);
        });
        // policy (Policies)
        on("/v2/policy/info", Policies::info);
        on("/v2/users/policy", Policies::userPolicy);
        on("/v2/users/policy/update", Policies::updateUserPolicy);
        on("/v2.1/policy/ad-information/set-status", Policies::adInformation);
        on("/v1/tags", Policies::tag);
        // recommend (bill server): it holds no catalogue, so it recommends the item asked about
        on("/recommend/{gcode}/v2/item", StandInServer::recommend);
        // age check (account server): the user's tags in bulk, and the age tags read back
        on("/v1/tags/bulk", StandInServer::tagsBulk);
        on("/v2/users/user-age-restriction", StandInServer::ageRestriction);
        on("/recommend/{gcode}/v2/log/view", r -> new JSONObject().put("count", r.params.getJSONArray("logs").length()));
        // bill (Payments keeps the payment keys)
        on("/v2/payment/token", Payments::paymentToken);
        on("/v2/payment/receipt", Payments::saveReceipt);
        on("/v2/payment/info", Payments::info);
        on("/v2/payment/external/one-time-code", Payments::oneTimeCode);
        on("/v2/payment/restore", Payments::restore);
        on("/v2/payment/limit", Payments::limit);
        on("/v2/payment/limit/update", Payments::updateLimit);
    }

    private StandInServer() {
    }

    private static void on(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /**
     * Starts the server once and returns its base URL (http://127.0.0.1:PORT), also set as the
     * system property gunship.server. Each call sets that property again, so a test's class
     * loader that started its own copy points the code at it.
     */
    public static synchronized String start() {
        try {
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", StandInServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in server");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread, its dispatcher is a daemon too and ends with the run.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTY, url);
        return url;
    }

    /** The requests received on a path, oldest first. */
    public static List<Request> received(String path) {
        return new ArrayList<>(RECEIVED.getOrDefault(path, List.of()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (OBB_PATH.matcher(path).matches()) {
                obb(exchange);
                return;
            }
            if (path.equals("/pay")) {
                pay(exchange);
                return;
            }
            Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestHeaders(),
                    params(exchange));
            RECEIVED.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(request);
            // a path with the game code in it (/recommend/119/...) is registered as /recommend/{gcode}/...
            Endpoint endpoint = ENDPOINTS.getOrDefault(path, ENDPOINTS.get(path.replaceFirst("^/(\\w+)/\\d+/", "/$1/{gcode}/")));
            JSONObject answer = new JSONObject();
            int httpStatus = 200;
            try {
                if (endpoint == null) {
                    httpStatus = 404;
                    throw new Refusal(-404, "NOT_FOUND " + path);
                }
                answer.put("status", 1).put("result", endpoint.answer(request));
            } catch (Refusal e) {
                answer.put("status", 0).put("error", new JSONObject().put("errorCode", e.code)
                        .put("errorType", e.getMessage()).putOpt("data", e.data));
            } catch (Exception e) {
                httpStatus = 500;
                answer.put("status", 0).put("error", new JSONObject().put("errorCode", -500)
                        .put("errorType", String.valueOf(e)));
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(httpStatus, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Query parameters, then a form or JSON body's. */
    private static JSONObject params(HttpExchange exchange) throws Exception {
        JSONObject params = new JSONObject();
        addForm(params, exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        } else {
            addForm(params, body);
        }
        return params;
    }

    private static void addForm(JSONObject params, String form) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * GET {branch}/v2/config: for scope "domain", every server of the map at this server's address;
     * for "auth", the game's sign-in settings; for "sdk", the game's market payment settings.
     */
    private static JSONObject config(Request r) throws Exception {
        JSONObject result = new JSONObject();
        if (r.require("scope").contains("sdk")) {
            result.put("sdk", marketPayment());
        }
        if (r.require("scope").contains("auth")) {
            result.put("auth", signIn());
        }
        if (r.require("scope").contains("domain")) {
            JSONObject domain = new JSONObject();
            for (String key : DOMAINS) {
                domain.put(key, "http://" + r.header("Host"));
            }
            result.put("domain", domain);
        }
        return result;
    }

    /**
     * The game's sign-in settings that the config gives, read from signin.json beside this file
     * (the run's folder is the project's) and kept; a test may change what it holds.
     */
    public static synchronized JSONObject signIn() throws Exception {
        if (signIn == null) {
            signIn = new JSONObject(Files.readString(Path.of("stubs/server/standin/signin.json")));
        }
        return signIn;
    }

    /**
     * The game's market payment settings that the config gives (which ways to pay are offered, and
     * how the page of a payment outside the store opens), read from market-payment.json beside this
     * file and kept.
     */
    private static synchronized JSONObject marketPayment() throws Exception {
        if (marketPayment == null) {
            marketPayment = new JSONObject(Files.readString(Path.of("stubs/server/standin/market-payment.json")));
        }
        return marketPayment;
    }

    /** Puts the game under maintenance, or ends it: /v2/maintenance answers so from then on. */
    public static void maintenance(boolean underWay) {
        maintenance = underWay;
    }

    /** A field that the SDK encrypted with the key of /key/info (hex), in plain text. */
    static String decrypt(String field) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return new String(cipher.doFinal(HexFormat.of().parseHex(field)), StandardCharsets.UTF_8);
    }

    /** A push user: the game code and the user key. */
    private static String user(Request r) throws Refusal {
        return r.require("game_code") + "/" + r.require("userkey");
    }

    /** POST {push}/v2/set-token: keeps the user's device token. */
    private static JSONObject setToken(Request r) throws Refusal {
        PUSH_TOKENS.put(user(r), r.require("token"));
        return new JSONObject();
    }

    /** The push token set for a user of a game, or null. */
    public static String pushToken(int gameCode, String userKey) {
        return PUSH_TOKENS.get(gameCode + "/" + userKey);
    }

    /**
     * GET or POST /pay?product_id=..&code=..: the page of a payment outside the store that a
     * one-time code names, a plain page that shows the product and takes no payment.
     */
    private static void pay(HttpExchange exchange) throws Exception {
        String product = params(exchange).optString("product_id").replaceAll("[^\\w.]", "");
        byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body><h1>Payment</h1><p>Product: "
                + product + "</p><p>This stand-in takes no payment.</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        exchange.getResponseBody().write(page);
    }

    /** GET /main.<version>.<package>.obb, from the offset a "Range: bytes=N-" header asks. */
    private static void obb(HttpExchange exchange) throws IOException {
        Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        long from = range.matches() ? Long.parseLong(range.group(1)) : 0;
        Headers headers = exchange.getResponseHeaders();
        headers.set("Accept-Ranges", "bytes");
        headers.set("Content-Type", "application/octet-stream");
        if (from >= OBB_SIZE) {
            headers.set("Content-Range", "bytes */" + OBB_SIZE);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        if (range.matches()) {
            headers.set("Content-Range", "bytes " + from + "-" + (OBB_SIZE - 1) + "/" + OBB_SIZE);
        }
        exchange.sendResponseHeaders(range.matches() ? 206 : 200, OBB_SIZE - from);
        byte[] zeros = new byte[64 * 1024];
        OutputStream out = exchange.getResponseBody();
        for (long left = OBB_SIZE - from; left > 0; left -= zeros.length) {
            out.write(zeros, 0, (int) Math.min(left, zeros.length));
        }
    }

    /**
     * GET {bill}/recommend/{gcode}/v2/item: the character's purchasing power (nothing bought here)
     * and, unless the scope is "user", one recommendation a type named in the scope, the similar
     * item's holding the item asked about.
     */
    private static JSONObject recommend(Request r) throws Exception {
        String scope = r.require("scope");
        String character = r.require("game_user_id");
        JSONObject result = new JSONObject().put("purchasing_power", new JSONObject()
                .put("userkey", r.require("userkey")).put("game_user_id", character).put("purchase_amount", 0));
        JSONArray items = new JSONArray();
        for (String type : scope.equals("user") ? new String[0] : scope.split(",")) {
            JSONArray kinds = new JSONArray();
            if (type.equals("similar_item")) {
                kinds.put(new JSONObject().put("product_id", r.require("similar_item")));
            }
            items.put(new JSONObject().put("type", type).put("tracking_id", type + "-" + character)
                    .put("method_type", 1).put("package_kinds", kinds));
        }
        return result.put("items", items);
    }

    /** POST {account}/v1/tags/bulk {client_secret, encrypted_userkey, tags:[{tag, tag_value}]}: keeps each tag. */
    private static JSONObject tagsBulk(Request r) throws Exception {
        JSONArray tags = r.params.getJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            Policies.tag(new Request(r.method, r.path, r.headers, new JSONObject().put("client_secret", r.require("client_secret"))
                    .put("encrypted_userkey", r.require("encrypted_userkey")).put("tag", tags.getJSONObject(i).getString("tag"))
                    .put("tag_value", tags.getJSONObject(i).getString("tag_value"))));
        }
        return new JSONObject();
    }

    /**
     * POST {account}/v2/users/user-age-restriction {encrypted_userkey}: the age tags the user has;
     * a user with an age state is in a restricted area, one without is not.
     */
    private static JSONObject ageRestriction(Request r) throws Exception {
        String user = decrypt(r.require("encrypted_userkey"));
        String state = Policies.tagOf(user, "age_range_state");
        JSONObject result = new JSONObject().put("age_restriction_area", state != null);
        for (String tag : new String[]{"age_range_state", "birth_year_lower", "birth_year_upper"}) {
            result.putOpt(tag, Policies.tagOf(user, tag));
        }
        return result;
    }
}
