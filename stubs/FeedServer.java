// Stand-in for the blog's feed server, which can't be had here: it serves GET /api/get_posts/ on
// this machine in the feed's form, {"status":"ok","count":N,"posts":[...]}, newest first, built
// from the posts given to it as a JSON array. JSONParser.SITE_URL is pointed at it by a setting.
// Run: java -cp <gson jar> stubs/FeedServer.java PORT POSTS.json
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;

public class FeedServer {
    private final HttpServer server;

    public FeedServer(int port, String postsJson) throws IOException {
        JsonArray posts = JsonParser.parseString(postsJson).getAsJsonArray();
        // "yyyy-MM-dd HH:mm:ss" dates sort as text.
        posts.asList().sort(Comparator.comparing((JsonElement post) -> post.getAsJsonObject().get("date").getAsString()).reversed());
        JsonObject feed = new JsonObject();
        feed.addProperty("status", "ok");
        feed.addProperty("count", posts.size());
        feed.add("posts", posts);
        byte[] body = feed.toString().getBytes(StandardCharsets.UTF_8);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/get_posts/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/get_posts/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FeedServer feedServer = new FeedServer(Integer.parseInt(args[0]), new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        System.out.println("Serving " + args[1] + " at " + feedServer.getUrl());
    }
}
