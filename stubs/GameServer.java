/*
 * Stand-in for the game's server, which cannot be had here: it answers GameInfoFetcher's
 * GET /phone_user?id=<id> from a data file of its own, one line per game: "<id> <data as JSON>".
 * A known id gets 200 with {"code":1,"data":<data>}, an unknown one {"code":0,"data":{}}, any
 * other path 404. It prints its address once it listens on 127.0.0.1.
 * Run: java stubs/GameServer.java <port, 0 for any free one> <data file>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
    public static void main(String[] args) throws IOException {
        Map<String, String> games = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            int space = line.indexOf(' ');
            if (space > 0) {
                games.put(line.substring(0, space), line.substring(space + 1).trim());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/phone_user", exchange -> {
            if (!"/phone_user".equals(exchange.getRequestURI().getPath())) {
                reply(exchange, 404, "");
                return;
            }
            String data = games.get(queryValue(exchange.getRequestURI().getRawQuery(), "id"));
            reply(exchange, 200, data == null ? "{\"code\":0,\"data\":{}}" : "{\"code\":1,\"data\":" + data + "}");
        });
        server.start();
        System.out.println("game server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static String queryValue(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
