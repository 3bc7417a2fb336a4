import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the designs server behind Constants.main_url, which cannot be had here: the two calls
 * that DemoAPI and AttendenceAPI make, on the JDK's HTTP server, with the designs kept as files in
 * one folder. Start it with: java stubs/server/DesignsServer.java PORT FOLDER
 */
public class DesignsServer {

    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("designs server on http://localhost:" + args[0] + ", keeping files in " + args[1]);
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // GET: a JSON array with the file name of each design in the folder.
        server.createContext("/api/all_images_api", exchange -> {
            StringBuilder json = new StringBuilder("[");
            for (File file : folder.listFiles(File::isFile)) {
                String name = file.getName().replace("\\", "\\\\").replace("\"", "\\\"");
                json.append(json.length() > 1 ? "," : "").append("{\"image\":\"").append(name).append("\"}");
            }
            reply(exchange, "application/json", json.append("]").toString());
        });
        // POST multipart/form-data: each part with a filename is stored in the folder under its base name.
        server.createContext("/api/save_image_api", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            int part = indexOf(body, boundary, 0);
            int next;
            while (part >= 0 && (next = indexOf(body, boundary, part + boundary.length)) >= 0) {
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), part);
                Matcher filename = FILENAME.matcher(new String(body, part, headersEnd - part, StandardCharsets.UTF_8));
                if (filename.find()) {
                    File target = new File(folder, new File(filename.group(1)).getName());
                    // The part's content ends with the CRLF that comes before the next boundary.
                    Files.write(target.toPath(), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                }
                part = next;
            }
            reply(exchange, "text/plain", "saved");
        });
        server.start();
        return server;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length)) {
                return i;
            }
        }
        return -1;
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
