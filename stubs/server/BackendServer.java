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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class BackendServer {

    private final HttpServer http;
    private final JsonObject data;
    /** Session token (the login reply's apiToken) -> mobile of the signed-in user. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Wallet top-up orders by id: mobile, wallet, amount, credited. */
    private final Map<String, JsonObject> orders = new HashMap<>();
    /** Order numbers are never repeated in a process, so no backend takes another one's paid order as its own. */
    private static final AtomicInteger ORDER_NUMBERS = new AtomicInteger(1000);
    private final Random random = new Random();
    /** Each user's wallet history and recharge history, newest first, made from the data's seeds when first asked for. */
    private final Map<String, JsonArray> walletHistories = new HashMap<>();
    private final Map<String, JsonArray> rechargeHistories = new HashMap<>();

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
        route("/paytmchecksum", params -> paytmOrder(params, false));
        route("/paytmchecksumupiintent", params -> paytmOrder(params, true));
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
        route("/api/history", this::walletHistory);
        route("/api/complaint", this::complaint);
        route("/api/rechargehistory", this::rechargeHistory);
        route("/api/myrequests", this::myRequests);
        route("/api/deleterequest", this::deleteRequest);
        route("/api/fundrequests", this::fundRequests);
        route("/api/transfer", this::requestTransfer);
        route("/api/requeststatus", this::requestStatus);
        route("/api/rbl/remitter", params -> remitter(params, true));
        route("/api/rbl/senderprofile", params -> remitter(params, false));
        route("/api/rbl/transfer", this::rblTransfer);
        route("/api/sp/beneficiaries", params -> senderList(params, "beneficiaries", "spbeneficiaries"));
        route("/api/sp/transactions", params -> senderList(params, "dmrtransactions", "transactions"));
        route("/api/sp/validate", params -> spBeneficiary(params, false));
        route("/api/sp/delete", params -> spBeneficiary(params, true));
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
        JsonObject appinfo = data.getAsJsonObject("appinfo").deepCopy();
        appinfo.addProperty("imagefolder", url().substring("http://".length()) + "/img/op_");
        reply.add("appinfo", appinfo);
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
        order.addProperty("id", prefix + ORDER_NUMBERS.incrementAndGet());
        order.addProperty("mobile", user.get("mobile").getAsString());
        order.addProperty("wallet", "dmr".equals(wallet) ? "dmr" : "main");
        order.addProperty("amount", String.format("%.2f", value));
        order.addProperty("credited", false);
        orders.put(order.get("id").getAsString(), order);
        return order;
    }

    /** An order for the Paytm SDK, or with upiIntent the deep link a UPI app pays it through. */
    private JsonObject paytmOrder(Map<String, String> params, boolean upiIntent) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return reply("FAILED", "Your session has expired, please log in again");
        }
        JsonObject order = newOrder(user, "PTM", params.get("type"), params.get("TXN_AMOUNT"));
        if (order == null) {
            return reply("FAILED", "Invalid amount");
        }
        String id = order.get("id").getAsString();
        if (upiIntent) {
            JsonObject deepLinkInfo = new JsonObject();
            deepLinkInfo.addProperty("deepLink", "upi://pay?pa=" + data.get("paytmmid").getAsString() + "@paytm&am="
                    + order.get("amount").getAsString() + "&tr=" + id);
            deepLinkInfo.addProperty("orderId", id);
            JsonObject body = new JsonObject();
            body.add("deepLinkInfo", deepLinkInfo);
            JsonObject intent = new JsonObject();
            intent.add("body", body);
            JsonObject reply = reply("SUCCESS", "Order created");
            reply.add("paytmintent_response", intent);
            return reply;
        }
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
        // The checksum is the hex form of String.hashCode over the order id and amount, with no
        // merchant key. A real Paytm checksum is signed with the merchant key by Paytm's checksum
        // library, so Paytm's servers would reject this one.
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
        // Both cf_order_id and order_token are made here. The id is the order id's hash masked to
        // its low 24 bits, so 0 to 16777215, and the token is a random UUID. Cashfree issues both
        // from its order-creation API, so Cashfree would not accept this token.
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
        JsonObject transaction = move(credit ? user : other, credit ? other : user, params.get("wallettype"), amount);
        if (transaction == null) {
            return reply("FAILED", "Insufficient balance for this transaction");
        }
        transaction.addProperty("paymentmode", params.get("paymentmode"));
        transaction.addProperty("remark", params.get("remark"));
        return reply("SUCCESS", "₹ " + String.format("%.2f", amount) + (credit ? " credited to " : " debited from ")
                + other.get("mobile").getAsString());
    }

    /** Moves the amount between the two users' same wallet and keeps the transaction; null when it can't be paid. */
    private JsonObject move(JsonObject from, JsonObject to, String wallet, double amount) {
        String balance = "dmr".equals(wallet) ? "dmrbalance" : "balance";
        if (amount <= 0 || from.get(balance).getAsDouble() < amount) {
            return null;
        }
        from.addProperty(balance, String.format("%.2f", from.get(balance).getAsDouble() - amount));
        to.addProperty(balance, String.format("%.2f", to.get(balance).getAsDouble() + amount));
        JsonObject transaction = new JsonObject();
        transaction.add("from", from.get("mobile"));
        transaction.add("to", to.get("mobile"));
        transaction.addProperty("amount", String.format("%.2f", amount));
        data.getAsJsonArray("transactions").add(transaction);
        return transaction;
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

    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * The user's history: the data's count of rows, the seeds taken in turn, three hours apart from
     * now backwards, each with an id of its own; the row maker fills the rest.
     */
    private JsonArray history(Map<String, JsonArray> histories, String kind, JsonObject user, BiConsumer<JsonObject, Integer> rowMaker) {
        String mobile = user.get("mobile").getAsString();
        if (!histories.containsKey(mobile)) {
            JsonObject spec = data.getAsJsonObject(kind);
            JsonArray seeds = spec.getAsJsonArray("seeds");
            JsonArray rows = new JsonArray();
            int count = spec.get("count").getAsInt();
            for (int i = 0; i < count; i++) {
                JsonObject row = seeds.get(i % seeds.size()).getAsJsonObject().deepCopy();
                row.addProperty("id", mobile.substring(mobile.length() - 4) + String.format("%04d", count - i));
                row.addProperty("time", TIME.format(new Date(System.currentTimeMillis() - i * 3 * 3600_000L)));
                rowMaker.accept(row, i);
                rows.add(row);
            }
            histories.put(mobile, rows);
        }
        return histories.get(mobile);
    }

    /** The page of rows from the offset, of the data's page size; an empty one says there is no more. */
    private JsonArray page(JsonArray rows, String offset) {
        int from = offset == null || offset.isEmpty() ? 0 : Integer.parseInt(offset);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + data.get("pagesize").getAsInt()); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** The wallet history of the session's user (the token comes as userid): balances run back from today's balance. */
    private JsonArray walletHistory(JsonObject user) {
        double[] balance = {user.get("balance").getAsDouble()};
        return history(walletHistories, "wallethistory", user, (row, i) -> {
            row.addProperty("transactionid", "TX" + row.remove("id").getAsString());
            row.addProperty("balance", String.format("%.2f", balance[0]));
            if (row.get("status").getAsString().equals("SUCCESS")) {
                balance[0] -= row.get("deduction").getAsDouble();
            }
        });
    }

    private JsonObject walletHistory(Map<String, String> params) {
        String mobile = sessions.get(params.get("userid"));
        if (mobile == null) {
            return reply("ERROR", "Your session has expired, please log in again");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement row : walletHistory(user(mobile))) {
            String status = params.getOrDefault("status", "");
            if (status.isEmpty() || row.getAsJsonObject().get("status").getAsString().equalsIgnoreCase(status)) {
                rows.add(row);
            }
        }
        JsonObject reply = reply("SUCCESS", "Wallet history");
        reply.add("history", page(rows, params.get("count")));
        return reply;
    }

    /** A complaint about one of the user's wallet history rows whose action is "Complain"; the row then says so. */
    private JsonObject complaint(Map<String, String> params) {
        String mobile = sessions.get(params.get("userid"));
        if (mobile == null) {
            return reply("ERROR", "Your session has expired, please log in again");
        }
        for (JsonElement element : walletHistory(user(mobile))) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("transactionid").getAsString().equals(params.get("requestid"))) {
                if (!row.get("action").getAsString().equals("Complain")) {
                    return reply("FAILED", "A complaint is already filed for this transaction");
                }
                row.addProperty("action", "Complained");
                JsonObject complaint = new JsonObject();
                complaint.addProperty("mobile", mobile);
                complaint.addProperty("transactionid", params.get("requestid"));
                complaint.addProperty("reason", params.get("reason"));
                data.getAsJsonArray("complaints").add(complaint);
                return reply("SUCCESS", "Your complaint about " + params.get("requestid") + " is registered");
            }
        }
        return reply("FAILED", "No such transaction");
    }

    /** The complaints filed, oldest first. */
    public synchronized JsonArray complaints() {
        return data.getAsJsonArray("complaints");
    }

    /** A page of the user's recharges and bill payments; the session token comes as key. */
    private JsonObject rechargeHistory(Map<String, String> params) {
        JsonObject user = user(params.get("userid"));
        if (user == null || !user.get("mobile").getAsString().equals(sessions.get(params.get("key")))) {
            return reply("ERROR", "Your session has expired, please log in again");
        }
        JsonArray rows = history(rechargeHistories, "rechargehistory", user, (row, i) -> {
            String id = row.remove("id").getAsString();
            row.addProperty("name", user.get("firstname").getAsString() + " ( " + user.get("mobile").getAsString() + " )");
            row.addProperty("charged", String.format("%.2f", row.get("amount").getAsDouble() * 0.98));
            row.addProperty("txnid", "RC" + id);
            row.addProperty("reqid", "RQ" + id);
            row.addProperty("optxnid", row.get("status").getAsString().equals("SUCCESS") ? "OP" + id : "");
            row.add("timestamp", row.remove("time"));
        });
        JsonObject reply = reply("SUCCESS", "Recharge history");
        reply.add("transactions", page(rows, params.get("offset")));
        return reply;
    }

    /** The payment requests the user sent, each with its mode and status. */
    private JsonObject myRequests(Map<String, String> params) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("paymentrequests")) {
            JsonObject request = element.getAsJsonObject();
            if (request.get("from").getAsString().equals(params.get("userid"))) {
                JsonObject row = request.deepCopy();
                row.add("mode", row.get("paymentmode"));
                rows.add(row);
            }
        }
        JsonObject reply = reply("SUCCESS", "My requests");
        reply.add("myrequests", rows);
        return reply;
    }

    /** The stored payment request with this id, when it involves the user on the given side, or null. */
    private JsonObject paymentRequest(String id, String side, String mobile) {
        for (JsonElement element : data.getAsJsonArray("paymentrequests")) {
            JsonObject request = element.getAsJsonObject();
            if (request.get("id").getAsString().equals(id) && request.get(side).getAsString().equals(mobile)) {
                return request;
            }
        }
        return null;
    }

    private JsonObject deleteRequest(Map<String, String> params) {
        JsonObject request = paymentRequest(params.get("requestid"), "from", params.get("userid"));
        if (request == null) {
            return reply("FAILED", "No such request of yours");
        }
        data.getAsJsonArray("paymentrequests").remove(request);
        return reply("SUCCESS", "Your request " + params.get("requestid") + " is deleted");
    }

    /** The pending requests sent to the user for the wallet given as type, with the sender's mobile and name. */
    private JsonObject fundRequests(Map<String, String> params) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("paymentrequests")) {
            JsonObject request = element.getAsJsonObject();
            if (request.get("to").getAsString().equals(params.get("userid")) && request.get("type").getAsString().equals(params.get("type"))
                    && request.get("status").getAsString().equals("Pending")) {
                JsonObject row = request.deepCopy();
                JsonObject sender = user(request.get("from").getAsString());
                row.add("username", request.get("from"));
                row.addProperty("name", sender.get("firstname").getAsString() + " " + sender.get("lastname").getAsString());
                rows.add(row);
            }
        }
        JsonObject reply = reply("SUCCESS", "Fund requests");
        reply.add("requests", rows);
        return reply;
    }

    /** Pays a request: the amount goes from the user's wallet of the given type to the requester's. */
    private JsonObject requestTransfer(Map<String, String> params) {
        JsonObject user = user(params.get("userid"));
        JsonObject other = user(params.get("mobile"));
        if (user == null || other == null || other == user) {
            return reply("FAILED", "No user has this mobile number");
        }
        JsonObject transaction = move(user, other, params.get("type"), Double.parseDouble(params.get("amount")));
        if (transaction == null) {
            return reply("FAILED", "Insufficient balance for this transaction");
        }
        transaction.addProperty("reference", params.get("reference"));
        return reply("SUCCESS", "₹ " + transaction.get("amount").getAsString() + " sent to " + params.get("mobile"));
    }

    /** Marks a pending request sent to the user: requeststatus 1 accepts it, 2 rejects it. */
    private JsonObject requestStatus(Map<String, String> params) {
        JsonObject request = paymentRequest(params.get("requestid"), "to", params.get("userid"));
        String status = "1".equals(params.get("requeststatus")) ? "Accepted" : "2".equals(params.get("requeststatus")) ? "Rejected" : null;
        if (request == null || status == null || !request.get("status").getAsString().equals("Pending")) {
            return reply("FAILED", "No such pending request");
        }
        request.addProperty("status", status);
        return reply("SUCCESS", "Request " + params.get("requestid") + " is " + status.toLowerCase());
    }

    /** The payment requests, as stored. */
    public synchronized JsonArray paymentRequests() {
        return data.getAsJsonArray("paymentrequests");
    }

    /** The money transfer sender registered for the user, with the beneficiaries and transfers, or null. */
    private JsonObject sender(String mobile) {
        JsonElement sender = data.getAsJsonObject("dmr").get(mobile == null ? "" : mobile);
        return sender == null ? null : sender.getAsJsonObject();
    }

    /** The RBL sender of the session's user, with the beneficiaries when asked for. */
    private JsonObject remitter(Map<String, String> params, boolean withBeneficiaries) {
        String mobile = sessions.get(params.get("SessionID"));
        if (mobile == null || !mobile.equals(params.get("userid"))) {
            return reply("ERROR", "Your session has expired, please log in again");
        }
        JsonObject sender = sender(mobile);
        if (sender == null) {
            return reply("FAILED", "No money transfer sender is registered for " + mobile);
        }
        JsonObject reply = reply("SUCCESS", "Sender details");
        reply.addProperty("ResponseCode", "0");
        reply.add("customer", sender.get("customer"));
        if (withBeneficiaries) {
            reply.add("beneficiaries", sender.get("rblbeneficiaries"));
        }
        return reply;
    }

    /**
     * An RBL transfer to the beneficiary that the reference (remitter_beneficiary) names, by the mode
     * sent as ifsc: refused past the sender's monthly limit or the user's DMR balance, else the DMR
     * wallet is debited, the limit lowered and the transfer kept with the DMR transactions.
     */
    private JsonObject rblTransfer(Map<String, String> params) {
        JsonObject user = user(params.get("userid"));
        JsonObject sender = user == null ? null : sender(params.get("userid"));
        if (sender == null) {
            return reply("FAILED", "No money transfer sender is registered for this user");
        }
        JsonObject customer = sender.getAsJsonObject("customer");
        String[] reference = params.get("accountnumber").split("_", 2);
        JsonObject beneficiary = null;
        for (JsonElement element : sender.getAsJsonArray("rblbeneficiaries")) {
            if (reference.length == 2 && reference[0].equals(customer.get("Mobile").getAsString())
                    && element.getAsJsonObject().get("BeneficiaryCode").getAsString().equals(reference[1])) {
                beneficiary = element.getAsJsonObject();
            }
        }
        if (beneficiary == null) {
            return reply("FAILED", "No such beneficiary");
        }
        int amount = Integer.parseInt(params.get("amount"));
        int limit = customer.get("AvailLimit").getAsInt();
        String id = String.valueOf(9000 + sender.getAsJsonArray("transactions").size() + 1);
        String status = "SUCCESS";
        String message = "₹ " + amount + " sent to " + beneficiary.get("Name").getAsString() + " by " + params.get("ifsc");
        if (amount > limit) {
            status = "FAILED";
            message = "The amount is over the sender's available monthly limit of ₹ " + limit;
        } else if (user.get("dmrbalance").getAsDouble() < amount) {
            status = "FAILED";
            message = "Insufficient DMR balance";
        } else {
            user.addProperty("dmrbalance", String.format("%.2f", user.get("dmrbalance").getAsDouble() - amount));
            customer.addProperty("AvailLimit", String.valueOf(limit - amount));
            JsonObject transaction = new JsonObject();
            transaction.addProperty("transferId", "T" + id);
            transaction.addProperty("mrTransId", "MR" + id);
            transaction.addProperty("topupTransId", "TP" + id);
            transaction.addProperty("transDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            transaction.addProperty("amount", String.format("%.2f", (double) amount));
            transaction.addProperty("status", status);
            transaction.addProperty("reinitiate", "No");
            transaction.add("benefAccNo", beneficiary.get("BankAccountNumber"));
            transaction.addProperty("originalTransId", "");
            transaction.addProperty("remark", params.get("ifsc") + " to " + beneficiary.get("Name").getAsString());
            sender.getAsJsonArray("transactions").add(transaction);
        }
        JsonObject transfer = new JsonObject();
        transfer.add("BankAccountNumber", beneficiary.get("BankAccountNumber"));
        transfer.add("BankIfscode", beneficiary.get("BankIfscode"));
        transfer.add("BankName", beneficiary.get("BankName"));
        transfer.addProperty("status", status);
        transfer.addProperty("amount", String.valueOf(amount));
        transfer.addProperty("tranid", "T" + id);
        transfer.addProperty("transfertype", params.get("ifsc"));
        transfer.add("BeneficiaryCode", beneficiary.get("BeneficiaryCode"));
        JsonObject response = new JsonObject();
        response.addProperty("TransactionRefNo", "RBL" + id);
        response.add("BeneficiaryCode", beneficiary.get("BeneficiaryCode"));
        JsonObject reply = reply("SUCCESS", message);
        reply.add("transfer", transfer);
        reply.add("response", response);
        return reply;
    }

    /** A list of the session's user's sender (under the data's name), with the sender's mobile and name. */
    private JsonObject senderList(Map<String, String> params, String key, String list) {
        JsonObject user = sessionUser(params);
        if (user == null) {
            return reply("ERROR", "Your session has expired, please log in again");
        }
        JsonObject sender = sender(user.get("mobile").getAsString());
        if (sender == null) {
            return reply("FAILED", "No money transfer sender is registered for this user");
        }
        JsonObject reply = reply("SUCCESS", "Money transfer");
        JsonObject who = new JsonObject();
        who.add("sendermobile", sender.getAsJsonObject("customer").get("Mobile"));
        who.add("sendername", sender.getAsJsonObject("customer").get("Name"));
        reply.add("sender", who);
        reply.add(key, sender.get(list));
        return reply;
    }

    /**
     * Validates the sender's beneficiary with the bank (the account's details), or starts its deletion:
     * a one-time code goes to the sender, and the reply holds its reference.
     */
    private JsonObject spBeneficiary(Map<String, String> params, boolean delete) {
        JsonObject user = user(params.get("userid"));
        if (user == null || user.get("blocked").getAsBoolean()) {
            return reply("ERROR", user == null ? "Unknown user" : "This account is blocked, please call support");
        }
        JsonObject sender = sender(params.get("userid"));
        if (sender == null || !sender.getAsJsonObject("customer").get("Mobile").getAsString().equals(params.get("sendermobile"))) {
            return reply("FAILED", "Unknown sender");
        }
        for (JsonElement element : sender.getAsJsonArray("spbeneficiaries")) {
            JsonObject beneficiary = element.getAsJsonObject();
            if (beneficiary.get("beneficiaryId").getAsString().equals(params.get("beneficiaryid"))
                    && beneficiary.get("ifsc").getAsString().equals(params.get("beneficiaryifsc"))) {
                if (delete) {
                    JsonObject otc = new JsonObject();
                    otc.addProperty("reference", "OTC" + (5001 + data.getAsJsonArray("otcs").size()));
                    otc.add("beneficiaryId", beneficiary.get("beneficiaryId"));
                    otc.addProperty("code", String.format("%06d", random.nextInt(1_000_000)));
                    data.getAsJsonArray("otcs").add(otc);
                    JsonObject reply = reply("SUCCESS", "A one-time code was sent to " + params.get("sendermobile"));
                    reply.add("otcreference", otc.get("reference"));
                    return reply;
                }
                JsonObject account = new JsonObject();
                account.add("accountName", beneficiary.get("holder"));
                for (String key : new String[] {"accountNumber", "ifsc", "bank", "branch", "address", "state", "city"}) {
                    account.add(key, beneficiary.get(key));
                }
                account.addProperty("message", "The account is active");
                JsonObject reply = reply("SUCCESS", "Account verified");
                reply.add("account", account);
                return reply;
            }
        }
        return reply("FAILED", "No such beneficiary");
    }

    /** The one-time codes sent for beneficiaries' deletions, oldest first. */
    public synchronized JsonArray otcs() {
        return data.getAsJsonArray("otcs");
    }
}
