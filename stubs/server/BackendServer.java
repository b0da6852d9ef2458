/*
 * Stand-in for the app's backend (not available here): a small HTTP server on 127.0.0.1 that answers the
 * app's form POSTs in the JSON shapes its request managers parse. It keeps its data in memory, seeded
 * from data.json beside this file, and computes every reply from the request and that data.
 * Port: the constructor's argument (0 picks a free one). Data file: the system property "backend.data",
 * by default stubs/server/data.json under the working directory.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

public class BackendServer {

    private final HttpServer http;
    private final JsonObject data;
    /** Session token (the login reply's apiToken) -> mobile of the signed-in user. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Random random = new Random();

    public BackendServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("backend.data", "stubs/server/data.json")))) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/api/appinfo", this::appInfo);
        route("/api/login", this::login);
        route("/api/forgot", this::forgot);
        route("/api/register", this::register);
        http.start();
    }

    /** The base URL the app's Remote Config points at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The stored record of a user, or null. */
    public synchronized JsonObject user(String mobile) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private void route(String path, Function<Map<String, String>, JsonObject> handler) {
        http.createContext(path, exchange -> {
            int code = 200;
            JsonObject reply;
            try {
                synchronized (this) {
                    reply = handler.apply(form(exchange));
                }
            } catch (RuntimeException e) {
                code = 500;
                reply = reply("ERROR", String.valueOf(e));
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JsonObject reply(String statuscode, String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", statuscode);
        reply.addProperty("status", status);
        return reply;
    }

    private boolean knownDomain(Map<String, String> params) {
        return data.get("domain").getAsString().equals(params.get("domain"));
    }

    private String newPassword() {
        return String.format("%08d", random.nextInt(100_000_000));
    }

    private JsonObject appInfo(Map<String, String> params) {
        if (!knownDomain(params)) {
            return reply("FAILED", "Unknown domain");
        }
        JsonObject reply = reply("SUCCESS", "App info");
        reply.add("appinfo", data.get("appinfo"));
        return reply;
    }

    private JsonObject login(Map<String, String> params) {
        if (!knownDomain(params) || !data.get("apikey").getAsString().equals(params.get("apikey"))) {
            return reply("ERROR", "This app is not allowed to sign in");
        }
        JsonObject user = user(params.get("mobile"));
        if (user == null || !user.get("password").getAsString().equals(params.get("password"))) {
            return reply("FAILED", "Invalid username or password");
        }
        if (user.get("blocked").getAsBoolean()) {
            return reply("ERROR", "This account is blocked, please call support");
        }
        boolean otp = user.get("loginotp").getAsBoolean();
        JsonObject reply = reply(otp ? "LOGINOTP" : "SUCCESS", otp ? "OTP sent to your mobile" : "Login successful");
        for (Map.Entry<String, JsonElement> field : data.getAsJsonObject("profile").entrySet()) {
            reply.add(field.getKey(), field.getValue());
        }
        for (String key : new String[] {"mobile", "firstname", "lastname", "email", "outletname", "balance", "dmrbalance"}) {
            reply.add(key, user.get(key));
        }
        reply.addProperty("otpstatus", String.valueOf(otp));
        reply.addProperty("lastlogin", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        reply.add("notices", data.get("notices"));
        if (!otp) {
            String token = UUID.randomUUID().toString();
            sessions.put(token, user.get("mobile").getAsString());
            reply.addProperty("apiToken", token);
        }
        return reply;
    }

    private JsonObject forgot(Map<String, String> params) {
        JsonObject user = user(params.get("mobile"));
        if (user == null) {
            return reply("FAILED", "No account is registered with this mobile number");
        }
        String password = newPassword();
        user.addProperty("password", password);
        return reply("SUCCESS", "Your new password is " + password);
    }

    private JsonObject register(Map<String, String> params) {
        String mobile = params.get("mobile");
        if (user(mobile) != null) {
            return reply("FAILED", "This mobile number is already registered");
        }
        String name = params.get("name").trim();
        int space = name.indexOf(' ');
        JsonObject user = new JsonObject();
        user.addProperty("mobile", mobile);
        user.addProperty("password", newPassword());
        user.addProperty("firstname", space < 0 ? name : name.substring(0, space));
        user.addProperty("lastname", space < 0 ? "" : name.substring(space + 1));
        for (String key : new String[] {"email", "outletname", "address", "taluk", "district", "pincode"}) {
            user.addProperty(key, params.get(key));
        }
        user.addProperty("balance", "0.00");
        user.addProperty("dmrbalance", "0.00");
        user.addProperty("loginotp", false);
        user.addProperty("blocked", false);
        data.getAsJsonArray("users").add(user);
        return reply("SUCCESS", "Registered. Your password is " + user.get("password").getAsString());
    }
}
