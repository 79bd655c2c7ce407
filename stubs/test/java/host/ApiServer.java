package host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the wallpaper API server behind http://api.example/, on localhost. It serves from
 * files in a data folder: /api3.php the categories (categories.json), /search.php?q=&offset= the
 * wallpapers of wallpapers.json whose tags hold the query, 20 from the offset (an empty answer when
 * none match at all), and /images/NAME the image files. start() points the JVM's HTTP proxy
 * setting at it, so the app's http://api.example/ addresses reach it unchanged.
 */
public final class ApiServer {
    public static HttpServer start(final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(data, path.equals("/api3.php") ? "categories.json" : path);
            byte[] body = null;
            if (path.equals("/search.php")) {
                body = search(new File(data, "wallpapers.json"), exchange.getRequestURI().getRawQuery());
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private static byte[] search(File wallpapers, String rawQuery) throws IOException {
        String query = "";
        int offset = 0;
        for (String pair : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            String value = URLDecoder.decode(parts.length > 1 ? parts[1] : "", "UTF-8");
            if (parts[0].equals("q")) {
                query = value.toLowerCase();
            } else if (parts[0].equals("offset")) {
                offset = Integer.parseInt(value);
            }
        }
        try {
            JSONArray all = new JSONObject(new String(Files.readAllBytes(wallpapers.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("MaterialWallpaper");
            JSONArray page = new JSONArray();
            int matches = 0;
            for (int i = 0; i < all.length(); i++) {
                JSONObject wallpaper = all.getJSONObject(i);
                if (wallpaper.getString("tags").contains(query) && matches++ >= offset && page.length() < 20) {
                    page.put(wallpaper);
                }
            }
            String answer = matches == 0 ? "" : new JSONObject().put("MaterialWallpaper", page).toString();
            return answer.getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
