// Stand-in for Google's Gemini API: generateContent on loopback for one key, rewording the request's last line.
package gemini;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

public final class GeminiStandIn {
    private static final Gson GSON = new Gson();

    public static HttpServer start(int port, String apiKey) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1beta/models/", exchange -> {
            Object reply;
            int status = 200;
            if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-goog-api-key"))) {
                status = 400;
                reply = Map.of("error", Map.of("code", 400, "message", "API key not valid. Please pass a valid API key."));
            } else {
                JsonObject request = GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
                String text = request.getAsJsonArray("contents").get(0).getAsJsonObject().getAsJsonArray("parts")
                        .get(0).getAsJsonObject().get("text").getAsString().strip();
                // No model runs: the text is Hark, traveller! plus the prompt's last line, minus a
                // leading Input:, wrapped in line breaks and an indent.
                String line = text.substring(text.lastIndexOf('\n') + 1).replaceFirst("^Input: ", "");
                reply = Map.of("candidates", List.of(Map.of("content",
                        Map.of("role", "model", "parts", List.of(Map.of("text", "Hark, traveller!\n  " + line + "\n"))))));
            }
            byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Gemini stand-in listening on http://127.0.0.1:" + args[0]);
    }
}
