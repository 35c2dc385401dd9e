/*
 * A stand-in for the content servers (theme and app lists, lock screen and live wallpaper lists,
 * wallpaper albums and images): a small static HTTP server on 127.0.0.1 that serves the files of
 * one folder, path for path, and holds no answers of its own. The query string is ignored, so
 * "/wallpaper_app/api/albumimageurl.php?album_id=31" is the file wallpaper_app/api/albumimageurl.php.
 * A path that is a folder is answered with the file index.json inside it, so a list and a folder
 * of its images can share one name ("/AppCSApps" is AppCSApps/index.json).
 *
 * Run: java stubs/server/ContentServer.java <folder> <port>
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ContentServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts serving folder on 127.0.0.1:port (0 picks a free port); stop it with server.stop(0). */
    public static HttpServer start(File folder, int port) throws IOException {
        final Path root = folder.toPath().toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (Files.isDirectory(file)) {
                file = file.resolve("index.json");
            }
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/json; charset=utf-8";
    }
}
