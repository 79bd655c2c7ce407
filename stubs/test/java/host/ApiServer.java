package host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the wallpaper API server behind http://api.example/, on localhost, serving a data
 * folder: /api3.php its categories.json; /search.php?q=&offset= the wallpapers of wallpapers.json
 * whose image name holds the query, 20 from the offset (an empty answer when none match); other
 * paths its files. It points the JVM's HTTP proxy at itself, so the app's addresses stay.
 */
public final class ApiServer {
    public static HttpServer start(final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(data, path.equals("/api3.php") ? "categories.json" : path);
            byte[] body = null;
            try {
                if (path.equals("/search.php")) {
                    body = search(new File(data, "wallpapers.json"), exchange.getRequestURI().getQuery());
                } else if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body == null ? new byte[0] : body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private static byte[] search(File wallpapers, String query) throws Exception {
        String words = query.replaceAll("^q=|&offset=.*$", "").toLowerCase();
        int offset = Integer.parseInt(query.replaceAll(".*&offset=", ""));
        JSONArray all = new JSONObject(new String(Files.readAllBytes(wallpapers.toPath()), "UTF-8"))
            .getJSONArray("MaterialWallpaper");
        JSONArray page = new JSONArray();
        int matches = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject wallpaper = all.getJSONObject(i);
            if (wallpaper.getString("images").replaceAll(".*/", "").contains(words)
                && matches++ >= offset && page.length() < 20) {
                page.put(wallpaper);
            }
        }
        return (matches == 0 ? "" : new JSONObject().put("MaterialWallpaper", page).toString()).getBytes("UTF-8");
    }
}
