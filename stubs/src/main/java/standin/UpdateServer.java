// Stand-in for the update server that Main.versionChecker asks (see README.md).
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers GET /ssm.php?ver=V on 127.0.0.1 port 100 with one line of JSON, from the latest version
 * it was given and its notes.
 */
public class UpdateServer {

    public static HttpServer start(String latest, List<String> notes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 100), 0);
        server.createContext("/ssm.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String ver = null;
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("ver=")) {
                    ver = param.substring(4);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", ver != null);
            if (ver == null) {
                reply.addProperty("error", "No version given");
            } else {
                reply.addProperty("uptodate", ver.equals(latest));
                reply.addProperty("newver", latest);
                JsonArray lines = new JsonArray();
                notes.forEach(lines::add);
                reply.add("notes", lines);
            }
            byte[] body = (reply + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * Arguments: the latest version, and the file of notes.
     */
    public static void main(String[] args) throws IOException {
        start(args[0], Files.readAllLines(Path.of(args[1])));
    }
}
