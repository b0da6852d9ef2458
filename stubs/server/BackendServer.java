/*
 * Stand-in for the app's backend (not available here): a small HTTP server on 127.0.0.1 that answers the
 * app's form POSTs in the JSON shapes its request managers parse. It keeps its data in memory, seeded
 * from data.json beside this file, and computes every reply from the request and that data.
 * Port: the constructor's argument (0 picks a free one). Data file: the system property "backend.data",
 * by default stubs/server/data.json under the working directory.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
    /** Wallet top-up orders by id: mobile, wallet, amount, credited. */
    private final Map<String, JsonObject> orders = new HashMap<>();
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
        route("/api/charges", this::charges);
        route("/paytmchecksum", this::paytmOrder);
        route("/api/paytmstatus", params -> settle(params.get("orderid"), "ORDERID"));
        route("/api/cashfree/order", this::cashfreeOrder);
        route("/api/cashfree/verify", params -> settle(params.get("orderId"), "SUCCESS"));
        route("/api/payu/order", this::payuOrder);
        route("/api/summary", this::summary);
        route("/api/logout", this::logout);
        route("/api/changepassword", this::changePassword);
        route("/api/support", params -> {
            JsonObject reply = reply("SUCCESS", "Support details");
            reply.add("support", data.get("support"));
            return reply;
        });
        route("/api/feedback", this::feedback);
        route("/api/bankdetails", params -> {
            JsonObject reply = reply("SUCCESS", "Bank details");
            reply.add("banks", data.get("banks"));
            return reply;
        });
        route("/api/billfetch", this::billFetch);
        route("/api/paymentmodes", params -> {
            JsonObject reply = reply("SUCCESS", "Payment modes");
            reply.add("paymentmodes", data.get("paymentmodes"));
            return reply;
        });
        route("/api/credit", params -> transfer(params, true));
        route("/api/debit", params -> transfer(params, false));
        route("/api/commission", this::commission);
        byte[] image = Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/server/data.json")).resolveSibling("placeholder.png"));
        http.createContext("/img/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(image);
            }
        });
        http.start();
    }

    /** The base URL the app's Remote Config points at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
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

    /** The query's and the body's parameters; a JSON body's values count as parameters too. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> field : new Gson().fromJson(body, JsonObject.class).entrySet()) {
                params.put(field.getKey(), field.getValue().getAsString());
            }
            body = "";
        }
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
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
        if (!data.get("apikey").getAsString().equals(params.get("apikey"))) {
            return reply("ERROR", "This app is not allowed to sign in");
        }
        JsonObject user = user(params.get("mobile"));
        if (user == null || !user.get("password").getAsString().equals(params.get("password"))) {
            return reply("FAILED", "Invalid username or password");
        }
        if (user.get("blocked").getAsBoolean()) {
            return reply("ERROR", "This account is blocked, please call support");
        }
        // the backend settles the user's top-ups that were paid at the gateway since
        for (JsonObject order : orders.values()) {
            if (order.get("mobile").equals(user.get("mobile"))) {
                settle(order.get("id").getAsString(), "SUCCESS");
            }
        }
        boolean otp = user.get("loginotp").getAsBoolean();
        JsonObject reply = reply(otp ? "LOGINOTP" : "SUCCESS", otp ? "OTP sent to your mobile" : "Login successful");
        for (Map.Entry<String, JsonElement> field : data.getAsJsonObject("profile").entrySet()) {
            reply.add(field.getKey(), field.getValue());
        }
        for (Map.Entry<String, JsonElement> field : user.entrySet()) {
            if (!field.getKey().equals("password")) {
                reply.add(field.getKey(), field.getValue());
            }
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

    /** The user a session token belongs to, or null. */
    private JsonObject sessionUser(Map<String, String> params) {
        String mobile = sessions.get(params.get("sessionid"));
        return mobile == null ? null : user(mobile);
    }

    private JsonObject charges(Map<String, String> params) {
        if (user(params.get("userid")) == null) {
            return reply("FAILED", "Unknown user");
        }
        JsonObject reply = reply("SUCCESS", "Charges");
        reply.add("charges", data.get("charges"));
        return reply;
    }

    /** A new top-up order for the session's user, or null when the amount is not a positive number. */
    private JsonObject newOrder(JsonObject user, String prefix, String wallet, String amount) {
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return null;
        }
        if (value <= 0) {
            return null;
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", prefix + (orders.size() + 1001));
        order.addProperty("mobile", user.get("mobile").getAsString());
        order.addProperty("wallet", "dmr".equals(wallet) ? "dmr" : "main");
        order.addProperty("amount", String.format("%.2f", value));
        order.addProperty("credited", false);
        orders.put(order.get("id").getAsString(), order);
        return order;
    }

    private JsonObject paytmOrder(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return reply("FAILED", "Your session has expired, please log in again");
        }
        JsonObject order = newOrder(user, "PTM", params.get("type"), params.get("TXN_AMOUNT"));
        if (order == null) {
            return reply("FAILED", "Invalid amount");
        }
        String id = order.get("id").getAsString();
        JsonObject reply = new JsonObject();
        reply.addProperty("MID", data.get("paytmmid").getAsString());
        reply.addProperty("ORDER_ID", id);
        reply.add("CUST_ID", user.get("mobile"));
        reply.add("MOBILE_NO", user.get("mobile"));
        reply.add("EMAIL", user.get("email"));
        reply.addProperty("CHANNEL_ID", "WAP");
        reply.add("TXN_AMOUNT", order.get("amount"));
        reply.addProperty("WEBSITE", "DEFAULT");
        reply.addProperty("INDUSTRY_TYPE_ID", "Retail");
        reply.addProperty("CALLBACK_URL", url() + "/api/paytmstatus?orderid=" + id);
        reply.addProperty("CHECKSUMHASH", Integer.toHexString((id + order.get("amount").getAsString()).hashCode()));
        return reply;
    }

    private JsonObject cashfreeOrder(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return reply("FAILED", "Your session has expired, please log in again");
        }
        JsonObject profile = data.getAsJsonObject("profile");
        String amount = params.get("amount");
        double value = amount.isEmpty() ? profile.get("pgminamt").getAsDouble() : Double.parseDouble(amount);
        if (value < profile.get("pgminamt").getAsDouble() || value > profile.get("pgmaxamt").getAsDouble()) {
            return reply("FAILED", "The amount must be between ₹ " + profile.get("pgminamt").getAsString()
                    + " and ₹ " + profile.get("pgmaxamt").getAsString());
        }
        JsonObject order = newOrder(user, "CF", params.get("wallettype"), String.valueOf(value));
        JsonObject reply = reply("SUCCESS", "Order created");
        reply.add("orderid", order.get("id"));
        reply.addProperty("cf_order_id", String.valueOf(order.get("id").getAsString().hashCode() & 0xffffff));
        reply.addProperty("order_token", UUID.randomUUID().toString());
        return reply;
    }

    private JsonObject payuOrder(Map<String, String> params) {
        JsonObject user = user(params.get("userid"));
        if (user == null) {
            return reply("FAILED", "Unknown user");
        }
        JsonObject order = newOrder(user, "PU", params.get("wallettype"), params.get("amount"));
        if (order == null) {
            return reply("FAILED", "Invalid amount");
        }
        JsonObject reply = reply("SUCCESS", "Order created");
        reply.add("orderid", order.get("id"));
        return reply;
    }

    /**
     * Asks the gateway whether the order was paid and credits a paid order's wallet once; a credited
     * order answers with the given code.
     */
    private JsonObject settle(String orderId, String creditedCode) {
        JsonObject order = orders.get(orderId);
        if (order == null) {
            return reply("FAILED", "Unknown order " + orderId);
        }
        if (!PaymentGateway.isPaid(orderId)) {
            return reply("FAILED", "No payment was received for order " + orderId);
        }
        String wallet = order.get("wallet").getAsString();
        if (!order.get("credited").getAsBoolean()) {
            JsonObject user = user(order.get("mobile").getAsString());
            String balance = wallet.equals("dmr") ? "dmrbalance" : "balance";
            user.addProperty(balance, String.format("%.2f", user.get(balance).getAsDouble() + order.get("amount").getAsDouble()));
            order.addProperty("credited", true);
        }
        return reply(creditedCode, "₹ " + order.get("amount").getAsString() + " added to your " + wallet + " wallet");
    }

    /** The banners and the operators of every service, with their images' addresses on this server. */
    private JsonObject summary(Map<String, String> params) {
        if (sessionUser(params) == null) {
            return reply("FAILED", "Your session has expired, please log in again");
        }
        JsonObject reply = reply("SUCCESS", "Summary");
        JsonArray banners = new JsonArray();
        for (JsonElement banner : data.getAsJsonArray("banners")) {
            JsonObject item = new JsonObject();
            item.addProperty("imageurl", url() + banner.getAsString());
            banners.add(item);
        }
        reply.add("banners", banners);
        JsonArray operators = data.getAsJsonArray("operators").deepCopy();
        for (JsonElement operator : operators) {
            operator.getAsJsonObject().addProperty("logo", url() + operator.getAsJsonObject().get("logo").getAsString());
        }
        reply.add("operators", operators);
        return reply;
    }

    private JsonObject logout(Map<String, String> params) {
        return sessions.remove(params.get("sessionid")) == null
                ? reply("FAILED", "You were not logged in") : reply("SUCCESS", "You are logged out");
    }

    private JsonObject changePassword(Map<String, String> params) {
        JsonObject user = user(params.get("userid"));
        if (user == null || !user.get("password").getAsString().equals(params.get("oldpassword"))) {
            return reply("FAILED", "The old password is wrong");
        }
        user.addProperty("password", params.get("newpassword"));
        return reply("SUCCESS", "Your password is changed, please log in again");
    }

    private JsonObject feedback(Map<String, String> params) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return reply("FAILED", "Your session has expired, please log in again");
        }
        JsonObject feedback = new JsonObject();
        feedback.add("mobile", user.get("mobile"));
        feedback.addProperty("category", params.get("category"));
        feedback.addProperty("feedback", params.get("feedback"));
        data.getAsJsonArray("feedback").add(feedback);
        return reply("SUCCESS", "Thank you for your feedback");
    }

    /** The feedback received, oldest first. */
    public synchronized JsonArray feedback() {
        return data.getAsJsonArray("feedback");
    }

    /** The bill of the operator's account, from the data. */
    private JsonObject billFetch(Map<String, String> params) {
        if (sessionUser(params) == null) {
            return reply("ERROR", "Your session has expired, please log in again");
        }
        for (JsonElement bill : data.getAsJsonArray("bills")) {
            JsonObject item = bill.getAsJsonObject();
            if (item.get("billtype").getAsString().equals(params.get("billtype"))
                    && item.get("account").getAsString().equals(params.get("accountnumber"))) {
                JsonObject reply = reply("SUCCESS", "Bill");
                JsonArray bills = new JsonArray();
                bills.add(item);
                reply.add("bills", bills);
                return reply;
            }
        }
        return reply("FAILED", "No bill was found for this account");
    }

    /**
     * A credit moves the amount from the user's wallet to the downline user's same wallet, a debit
     * moves it back; each is kept with its payment mode and remark.
     */
    private JsonObject transfer(Map<String, String> params, boolean credit) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return reply("FAILED", "Your session has expired, please log in again");
        }
        JsonObject other = user(params.get("mobile"));
        if (other == null || other == user) {
            return reply("FAILED", "No downline user has this mobile number");
        }
        boolean knownMode = false;
        for (JsonElement mode : data.getAsJsonArray("paymentmodes")) {
            knownMode |= mode.getAsJsonObject().get("code").getAsString().equals(params.get("paymentmode"));
        }
        if (!knownMode) {
            return reply("FAILED", "Please choose a payment mode");
        }
        double amount;
        try {
            amount = Double.parseDouble(params.get("amount"));
        } catch (NumberFormatException e) {
            return reply("FAILED", "Invalid amount");
        }
        String balance = "dmr".equals(params.get("wallettype")) ? "dmrbalance" : "balance";
        JsonObject from = credit ? user : other;
        JsonObject to = credit ? other : user;
        if (amount <= 0 || from.get(balance).getAsDouble() < amount) {
            return reply("FAILED", "Insufficient balance for this transaction");
        }
        from.addProperty(balance, String.format("%.2f", from.get(balance).getAsDouble() - amount));
        to.addProperty(balance, String.format("%.2f", to.get(balance).getAsDouble() + amount));
        JsonObject transaction = new JsonObject();
        transaction.add("from", from.get("mobile"));
        transaction.add("to", to.get("mobile"));
        transaction.addProperty("amount", String.format("%.2f", amount));
        transaction.addProperty("paymentmode", params.get("paymentmode"));
        transaction.addProperty("remark", params.get("remark"));
        data.getAsJsonArray("transactions").add(transaction);
        return reply("SUCCESS", "₹ " + String.format("%.2f", amount) + (credit ? " credited to " : " debited from ")
                + other.get("mobile").getAsString());
    }

    /** The credit and debit transactions, oldest first. */
    public synchronized JsonArray transactions() {
        return data.getAsJsonArray("transactions");
    }

    /** The commission groups, with their providers and the providers' slabs each in one list, in order. */
    private JsonObject commission(Map<String, String> params) {
        if (sessionUser(params) == null) {
            return reply("ERROR", "Your session has expired, please log in again");
        }
        JsonArray groups = new JsonArray();
        JsonArray providers = new JsonArray();
        JsonArray slabs = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("commission")) {
            JsonObject group = element.getAsJsonObject().deepCopy();
            JsonArray groupProviders = group.remove("providers").getAsJsonArray();
            group.addProperty("providercount", groupProviders.size());
            groups.add(group);
            for (JsonElement providerElement : groupProviders) {
                JsonObject provider = providerElement.getAsJsonObject();
                JsonArray providerSlabs = provider.has("slabs") ? provider.remove("slabs").getAsJsonArray() : new JsonArray();
                provider.addProperty("slabcount", providerSlabs.size());
                providers.add(provider);
                slabs.addAll(providerSlabs);
            }
        }
        JsonObject reply = reply("SUCCESS", "Commission");
        reply.add("groups", groups);
        reply.add("providers", providers);
        reply.add("slabs", slabs);
        return reply;
    }
}
