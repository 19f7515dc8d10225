/*
 * Stand-in for the YouTube Data API server (which cannot be reached here): a small HTTP server on
 * 127.0.0.1 that answers GET youtube/v3/search as google-api-services-youtube sends it, searching
 * stubs/youtube-catalogue.txt (a video id and its title a line) for titles holding every word of q.
 */
package youtube.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Only q and maxResults are read. The part and type parameters and the API key are neither checked
 * nor used, and maxResults has no 0 to 50 bound. The response has no nextPageToken or pageInfo,
 * unlike the YouTube Data API. A maxResults that is not a number throws NumberFormatException out
 * of handle before any response is written, while the API answers it with a 400 error.
 */
public final class YouTubeSearchServer implements HttpHandler {
    private static String rootUrl;

    private YouTubeSearchServer() {
    }

    /** Starts the server once for the process and points the system property youtube.rootUrl at it. */
    public static synchronized String start() throws IOException {
        if (rootUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/youtube/v3/search", new YouTubeSearchServer());
            server.start();
            rootUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("youtube.rootUrl", rootUrl);
        return rootUrl;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        String[] words = params.containsKey("q") ? params.get("q").toLowerCase(Locale.ROOT).trim().split("\\s+") : new String[0];
        int maxResults = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5;
        StringBuilder items = new StringBuilder();
        int found = 0;
        for (String line : Files.readAllLines(Paths.get("stubs/youtube-catalogue.txt"), StandardCharsets.UTF_8)) {
            String[] entry = line.split(" ", 2);
            if (entry.length < 2 || found == maxResults || !matches(entry[1], words)) continue;
            items.append(found++ == 0 ? "" : ",")
                    .append("{\"kind\":\"youtube#searchResult\",\"id\":{\"kind\":\"youtube#video\",\"videoId\":")
                    .append(json(entry[0])).append("},\"snippet\":{\"title\":").append(json(entry[1]))
                    .append(",\"thumbnails\":{\"default\":{\"url\":").append(json(rootUrl + "vi/" + entry[0] + "/default.jpg"))
                    .append("}}}}");
        }
        byte[] body = ("{\"kind\":\"youtube#searchListResponse\",\"items\":[" + items + "]}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean matches(String title, String[] words) {
        String lower = title.toLowerCase(Locale.ROOT);
        for (String word : words) if (!lower.contains(word)) return false;
        return true;
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
