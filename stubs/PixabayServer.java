/*
 * Stand-in for the Pixabay API, which can't be reached here: a small HTTP server on 127.0.0.1
 * that answers GET /api/ from the image files of one folder and serves those files. It is not
 * the real service; the app finds it through the system property pixabay.base_url.
 *
 * Start: java stubs/PixabayServer.java PORT IMAGES_DIR
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public class PixabayServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Pixabay stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/";
        Map<String, Integer> downloads = new ConcurrentHashMap<>();
        server.createContext("/api/", exchange -> {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            // Any non-empty key is accepted here, whereas Pixabay rejects a key it does not know.
            if (query.get("key") == null || query.get("key").isEmpty()) {
                send(exchange, 400, "text/plain", "[ERROR 400] \"key\" is missing.".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json", answer(folder, base, downloads, query).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/", exchange -> {
            String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/images/".length()), "UTF-8");
            File file = new File(folder, name);
            if (name.contains("/") || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            downloads.merge(name, 1, Integer::sum);
            send(exchange, 200, URLConnection.guessContentTypeFromName(name), Files.readAllBytes(file.toPath()));
        });
        server.start();
        return server;
    }

    private static String answer(File folder, String base, Map<String, Integer> downloads, Map<String, String> query) throws IOException {
        String orientation = query.getOrDefault("orientation", "all");
        Map<File, BufferedImage> images = new HashMap<>();
        File[] listed = folder.listFiles();
        for (File file : listed == null ? new File[0] : listed) {
            BufferedImage image = file.isFile() ? ImageIO.read(file) : null;
            if (image == null
                    || orientation.equals("vertical") && image.getHeight() <= image.getWidth()
                    || orientation.equals("horizontal") && image.getWidth() <= image.getHeight())
                continue;
            images.put(file, image);
        }
        List<File> files = new ArrayList<>(images.keySet());
        Comparator<File> latest = Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName);
        files.sort("latest".equals(query.get("order")) ? latest
                : Comparator.<File>comparingInt(file -> -downloads.getOrDefault(file.getName(), 0)).thenComparing(latest));
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "20"));
        int from = Math.min(files.size(), (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * perPage);
        StringBuilder hits = new StringBuilder();
        for (File file : files.subList(from, Math.min(files.size(), from + perPage))) {
            CRC32 crc = new CRC32();
            crc.update(file.getName().getBytes(StandardCharsets.UTF_8));
            // The preview, web-format and large URLs all point to the same full file, whereas
            // Pixabay gives images of different sizes.
            String url = base + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
            BufferedImage image = images.get(file);
            hits.append(hits.length() == 0 ? "" : ",").append("{\"id\":").append(crc.getValue() & Integer.MAX_VALUE)
                    .append(",\"type\":\"photo\",\"imageWidth\":").append(image.getWidth())
                    .append(",\"imageHeight\":").append(image.getHeight())
                    .append(",\"imageSize\":").append(file.length())
                    .append(",\"downloads\":").append(downloads.getOrDefault(file.getName(), 0))
                    .append(",\"previewURL\":\"").append(url)
                    .append("\",\"webformatURL\":\"").append(url)
                    .append("\",\"largeImageURL\":\"").append(url).append("\"}");
        }
        // total and totalHits both give the full count, whereas Pixabay can report fewer reachable
        // totalHits than total.
        return "{\"total\":" + files.size() + ",\"totalHits\":" + files.size() + ",\"hits\":[" + hits + "]}";
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
