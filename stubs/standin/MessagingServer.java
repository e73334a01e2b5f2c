/*
 * Stand-in for the messaging SDK's server (com.melvalor.android), which can't be had here: it
 * takes the SDK's config request, event batches and push-token updates, and answers with the
 * config and the campaigns it holds (data/messaging). Paths under the account's endpoint
 * "<host>/<account>/<dataset>":
 *  - GET  config/Android/...: the config (data/messaging/config.json), 304 when the SDK's
 *    If-Modified-Since is not older than the config's Last-Modified, 400 for an unknown account;
 *  - POST events: records the events and push tokens; the reply holds, for each action event, the
 *    campaigns whose "action" it names (data/messaging/campaigns.json).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MessagingServer implements HttpHandler {
    static final String ACCOUNT = "your_melvalor_account";

    private final Path dir;
    private final Instant lastModified = Instant.now().minusSeconds(60).truncatedTo(java.time.temporal.ChronoUnit.SECONDS);
    /** Every event received, in order. */
    final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    /** The newest push token of each anonymous id. */
    final java.util.Map<String, String> pushTokens = new java.util.concurrent.ConcurrentHashMap<>();

    MessagingServer(Path dir) {
        this.dir = dir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // /<host>/<account>/<dataset>/<what>...
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length < 5 || !ACCOUNT.equals(parts[2])) {
            StandInServers.send(exchange, 400, "application/json", "{\"error\":\"unknown account\"}");
            return;
        }
        if ("GET".equals(exchange.getRequestMethod()) && "config".equals(parts[4])) {
            config(exchange);
        } else if ("POST".equals(exchange.getRequestMethod()) && "events".equals(parts[4])) {
            events(exchange);
        } else {
            StandInServers.send(exchange, 404, "text/plain", "no such call");
        }
    }

    private void config(HttpExchange exchange) throws IOException {
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null) {
            Instant known = ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
            if (!known.isBefore(lastModified)) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
        }
        exchange.getResponseHeaders().set("Last-Modified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(lastModified.atZone(ZoneOffset.UTC)));
        StandInServers.send(exchange, 200, "application/json", Files.readString(dir.resolve("config.json")));
    }

    private void events(HttpExchange exchange) throws IOException {
        JSONArray campaigns;
        JSONArray batch;
        try {
            campaigns = new JSONArray(Files.readString(dir.resolve("campaigns.json")));
            batch = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("events");
        } catch (org.json.JSONException e) {
            StandInServers.send(exchange, 400, "application/json", "{\"error\":\"bad batch\"}");
            return;
        }
        JSONArray reply = new JSONArray();
        try {
            for (int i = 0; i < batch.length(); i++) {
                JSONObject event = batch.getJSONObject(i);
                events.add(event);
                JSONObject answer = new JSONObject();
                if (event.has("_ptu")) {
                    JSONObject token = new JSONObject(event.getString("_ptu")).getJSONObject("GCM");
                    pushTokens.put(event.optString(".anonId"), token.getString("token"));
                }
                String action = event.optString("action", null);
                JSONArray matched = new JSONArray();
                for (int c = 0; action != null && c < campaigns.length(); c++) {
                    JSONObject campaign = campaigns.getJSONObject(c);
                    if (action.equals(campaign.getString("action"))) {
                        JSONObject out = new JSONObject(campaign.toString());
                        out.remove("action");
                        matched.put(out);
                    }
                }
                if (matched.length() > 0) {
                    answer.put("campaignResponses", matched);
                }
                reply.put(answer);
            }
        } catch (org.json.JSONException e) {
            StandInServers.send(exchange, 400, "application/json", "{\"error\":\"" + e.getMessage() + "\"}");
            return;
        }
        StandInServers.send(exchange, 200, "application/json", reply.toString());
    }
}
