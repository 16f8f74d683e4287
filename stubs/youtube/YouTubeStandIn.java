// Stand-in for the YouTube Data API v3 search and its thumbnails (as stubs/thumbnail.png): HTTPS on
// 127.0.0.1:443, from a JSON array of search results read for each request.
// Usage: java youtube.YouTubeStandIn <results.json>
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class YouTubeStandIn {
    public static void main(String[] args) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            try {
                answer(exchange, new JSONArray(Files.readString(Paths.get(args[0]))));
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        });
        server.start();
    }

    static void answer(HttpExchange exchange, JSONArray results) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (!path.equals("/youtube/v3/search")) {
            for (int i = 0; i < results.length(); i++) {
                JSONObject thumbnails = results.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails");
                if (new URL(thumbnails.getJSONObject("medium").getString("url")).getPath().equals(path)) {
                    // Every known thumbnail path gets the same image, where YouTube serves each
                    // video's own.
                    send(exchange, "image/png", Files.readAllBytes(Paths.get("stubs/thumbnail.png")));
                    return;
                }
            }
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        // Results are sorted newest first whatever the order parameter says, unlike the real API,
        // which defaults to relevance. type and key are not read, so the playlist is returned too.
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            if (results.getJSONObject(i).getJSONObject("snippet").getString("channelId").equals(query.get("channelId"))) {
                items.add(results.getJSONObject(i));
            }
        }
        // order=date: newest first
        items.sort((a, b) -> publishedAt(b).compareTo(publishedAt(a)));
        int maxResults = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        // A page token is "P" and the index of the page's first result.
        String pageToken = query.getOrDefault("pageToken", "");
        int start = pageToken.isEmpty() ? 0 : Integer.parseInt(pageToken.substring(1));
        int end = Math.min(start + maxResults, items.size());
        JSONObject response = new JSONObject().put("items", new JSONArray(items.subList(start, end)));
        if (end < items.size()) {
            response.put("nextPageToken", "P" + end);
        }
        if (start > 0) {
            response.put("prevPageToken", "P" + Math.max(0, start - maxResults));
        }
        send(exchange, "application/json", response.toString().getBytes());
    }

    static String publishedAt(JSONObject item) {
        return item.optJSONObject("snippet").optString("publishedAt");
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }
}
