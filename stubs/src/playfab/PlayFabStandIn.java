/*
 * Stand-in for the game's PlayFab title, whose server can't be had here: a plain HTTPS server on
 * 127.0.0.1:443 that answers the Client calls this library makes through the real PlayFab SDK,
 * with its state in memory. The SDK reaches it through stubs/hosts and trusts it through
 * stubs/playfab.p12 (see README). It records every request in RECORD and prints one line each.
 */
package playfab;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayFabStandIn {

    /** One request received: the call's name, its JSON body and the answer sent. */
    public static class Exchange {
        public final String call;
        public final JsonObject body;
        public final JsonObject answer;

        Exchange(String call, JsonObject body, JsonObject answer) {
            this.call = call;
            this.body = body;
            this.answer = answer;
        }
    }

    public static final List<Exchange> RECORD = new CopyOnWriteArrayList<>();

    private static final char[] PASSWORD = "changeit".toCharArray();

    private static class Player {
        final String playFabId = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
        String displayName;
        final Map<String, JsonObject> data = new HashMap<>();
        final Map<String, Integer> statistics = new HashMap<>();
    }

    private static class Refusal extends Exception {
        final JsonObject json = new JsonObject();

        Refusal(String error, int errorCode, String message) {
            super(message);
            json.addProperty("code", 400);
            json.addProperty("status", "BadRequest");
            json.addProperty("error", error);
            json.addProperty("errorCode", errorCode);
            json.addProperty("errorMessage", message);
        }
    }

    private static final Map<String, Player> accounts = new HashMap<>();
    private static final Map<String, Player> sessions = new HashMap<>();
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("PlayFab stand-in listening on https://127.0.0.1:443");
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/playfab.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/Client/", PlayFabStandIn::handle);
        server.start();
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/Client/".length());
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();

        JsonObject answer;
        try {
            answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.addProperty("status", "OK");
            answer.add("data", answer(call, body, exchange.getRequestHeaders().getFirst("X-Authorization")));
        } catch (Refusal refusal) {
            answer = refusal.json;
        }
        RECORD.add(new Exchange(call, body, answer));
        System.out.println("[stand-in] " + call + " " + body + " -> " + answer);

        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.get("code").getAsInt(), bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JsonObject answer(String call, JsonObject body, String ticket) throws Refusal {
        switch (call) {
            case "LoginWithCustomID":
                return login("CustomId:" + body.get("CustomId").getAsString(), body);
            case "LoginWithAndroidDeviceID":
                return login("AndroidDeviceId:" + body.get("AndroidDeviceId").getAsString(), body);
        }

        Player player = ticket == null ? null : sessions.get(ticket);
        // Sessions here never expire and are kept for the life of the JVM, unlike PlayFab, whose
        // session tickets expire after a limited time.
        if (player == null) {
            throw new Refusal("NotAuthenticated", 1074, "This API method requires a valid session ticket");
        }
        JsonObject data = new JsonObject();
        switch (call) {
            case "UpdateUserTitleDisplayName": {
                String name = body.has("DisplayName") ? body.get("DisplayName").getAsString() : "";
                if (name.length() < 3 || name.length() > 25) {
                    throw new Refusal("InvalidParams", 1000, "DisplayName must be 3 to 25 characters");
                }
                player.displayName = name;
                data.addProperty("DisplayName", name);
                return data;
            }
            case "GetAccountInfo": {
                JsonObject titleInfo = new JsonObject();
                if (player.displayName != null) {
                    titleInfo.addProperty("DisplayName", player.displayName);
                }
                JsonObject accountInfo = new JsonObject();
                accountInfo.addProperty("PlayFabId", player.playFabId);
                accountInfo.add("TitleInfo", titleInfo);
                data.add("AccountInfo", accountInfo);
                return data;
            }
            case "UpdateUserData":
                for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("Data").entrySet()) {
                    JsonObject record = new JsonObject();
                    record.addProperty("Value", entry.getValue().getAsString());
                    record.addProperty("LastUpdated", now());
                    // Permission is always Private here, and any Permission or KeysToRemove in the
                    // request is ignored, unlike PlayFab's UpdateUserData, which applies both.
                    record.addProperty("Permission", "Private");
                    player.data.put(entry.getKey(), record);
                }
                // DataVersion here is the number of keys the player holds, not a version that
                // PlayFab raises on each update.
                data.addProperty("DataVersion", player.data.size());
                return data;
            case "GetUserData": {
                JsonObject records = new JsonObject();
                JsonElement keys = body.get("Keys");
                if (keys == null || keys.isJsonNull()) {
                    player.data.forEach(records::add);
                } else {
                    for (JsonElement key : keys.getAsJsonArray()) {
                        if (player.data.containsKey(key.getAsString())) {
                            records.add(key.getAsString(), player.data.get(key.getAsString()));
                        }
                    }
                }
                data.add("Data", records);
                return data;
            }
            case "UpdatePlayerStatistics":
                // Every client statistic update is accepted here, while PlayFab refuses client
                // updates of statistics unless the title allows them.
                for (JsonElement update : body.getAsJsonArray("Statistics")) {
                    JsonObject statistic = update.getAsJsonObject();
                    player.statistics.put(statistic.get("StatisticName").getAsString(), statistic.get("Value").getAsInt());
                }
                return data;
            case "GetPlayerStatistics": {
                JsonArray statistics = new JsonArray();
                // All statistics are returned with Version always 0. Any StatisticNames filter,
                // which PlayFab honors, is ignored here.
                player.statistics.forEach((name, value) -> {
                    JsonObject statistic = new JsonObject();
                    statistic.addProperty("StatisticName", name);
                    statistic.addProperty("Value", value);
                    statistic.addProperty("Version", 0);
                    statistics.add(statistic);
                });
                data.add("Statistics", statistics);
                return data;
            }
            case "ExecuteCloudScript":
                // The title's functions are the game's server code: they aren't here and run nothing.
                data.add("FunctionName", body.get("FunctionName"));
                data.addProperty("Revision", 1);
                data.add("FunctionResult", null);
                data.add("Logs", new JsonArray());
                return data;
            case "GetTime":
                data.addProperty("Time", now());
                return data;
            default:
                throw new Refusal("InvalidParams", 1000, "The stand-in does not answer " + call);
        }
    }

    private static JsonObject login(String account, JsonObject body) throws Refusal {
        Player player = accounts.get(account);
        boolean created = player == null;
        if (created) {
            if (!body.has("CreateAccount") || !body.get("CreateAccount").getAsBoolean()) {
                throw new Refusal("AccountNotFound", 1001, "User not found");
            }
            player = new Player();
            accounts.put(account, player);
        }
        String ticket = player.playFabId + "-" + UUID.randomUUID();
        sessions.put(ticket, player);

        JsonObject settings = new JsonObject();
        settings.addProperty("NeedsAttribution", false);
        // The login answer here has no EntityToken, unlike PlayFab's login result.
        JsonObject data = new JsonObject();
        data.addProperty("PlayFabId", player.playFabId);
        data.addProperty("SessionTicket", ticket);
        data.addProperty("NewlyCreated", created);
        data.add("SettingsForUser", settings);
        return data;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
