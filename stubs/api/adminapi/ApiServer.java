/*
 * Answers local HTTP requests from JSON read once from stubs/api/data.json, serving from
 * construction until stop. A path ending in filled_categories_by_genre returns the categories;
 * /nand with action CategoryDetailsandShows skips (p_shows - 1) * limit_shows matching shows and
 * returns at most limit_shows. Other paths give 404, and a missing or unparsable number gives 400.
 */
package adminapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's web API (admin.example), on 127.0.0.1. It serves the categories and the
 * pages of shows of stubs/api/data.json: cat_id -1 means every show, p_shows and limit_shows pick
 * the page.
 */
public class ApiServer implements HttpHandler {
    private final JSONObject data;
    private final HttpServer server;

    public ApiServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/api/data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        int status = 200;
        String body;
        try {
            if (path.endsWith("/endpoint/genres/filled_categories_by_genre")) {
                body = data.getJSONArray("categories").toString();
            } else if (path.endsWith("/nand") && "CategoryDetailsandShows".equals(query.get("action"))) {
                body = shows(query.get("cat_id"), Integer.parseInt(query.get("p_shows")),
                        Integer.parseInt(query.get("limit_shows")));
            } else {
                status = 404;
                body = "not found";
            }
        } catch (Exception e) {
            status = 400;
            body = String.valueOf(e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String shows(String categoryId, int page, int limit) throws Exception {
        JSONArray all = data.getJSONArray("shows");
        JSONArray result = new JSONArray();
        int skip = (page - 1) * limit;
        for (int i = 0; i < all.length() && result.length() < limit; i++) {
            JSONObject show = all.getJSONObject(i);
            if (!"-1".equals(categoryId) && !show.getString("cat_id").equals(categoryId)) {
                continue;
            }
            if (skip > 0) {
                skip--;
            } else {
                result.put(show);
            }
        }
        return result.toString();
    }
}
