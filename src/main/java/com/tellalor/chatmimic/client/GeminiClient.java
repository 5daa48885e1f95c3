/*
 * Turns a prompt and a message into one generateContent call and yields the model's text as a
 * future. rewrite fills the prompt, wraps it in request JSON and sends it on the shared
 * HttpClient; replyText then runs on the response, returning the first candidate's first text part
 * or throwing IllegalStateException, which fails the future.
 */
package com.tellalor.chatmimic.client;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Asks Gemini to rewrite one message. The chatmimic.gemini.url property replaces the base address.
 */
final class GeminiClient {
    private static final String MODEL = "gemini-2.5-flash";
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * Each {message} in the prompt is replaced. A prompt without one is followed by a blank line
     * and "Input: <message>", the form of the default prompt's examples.
     */
    static CompletableFuture<String> rewrite(String apiKey, String prompt, String message) {
        // Example: Shout {message} loudly with hello there gives Shout hello there loudly; replace
        // is one pass, so a {message} inside the message stays as typed.
        String text = prompt.contains("{message}")
                ? prompt.replace("{message}", message)
                : prompt + "\n\nInput: " + message;
        String body = GSON.toJson(Map.of("contents",
                List.of(Map.of("role", "user", "parts", List.of(Map.of("text", text))))));
        String baseUrl = System.getProperty("chatmimic.gemini.url", "https://generativelanguage.googleapis.com");
        // The key goes in a header, not the query; the path ends in
        // /v1beta/models/gemini-2.5-flash:generateContent.
        HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + "/v1beta/models/" + MODEL + ":generateContent"))
                .header("x-goog-api-key", apiKey)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(GeminiClient::replyText);
    }

    private static String replyText(HttpResponse<String> response) {
        // Parsed before the status check so an error reply's message can be shown; Gson gives null
        // for an empty body, hence the null test.
        JsonObject json = GSON.fromJson(response.body(), JsonObject.class);
        // Any status but 200 fails, with error.message when present, otherwise text such as HTTP
        // 503.
        if (response.statusCode() != 200) {
            throw new IllegalStateException(json != null && json.has("error")
                    ? json.getAsJsonObject("error").get("message").getAsString()
                    : "HTTP " + response.statusCode());
        }
        // A missing field, empty array or wrong JSON type throws some RuntimeException; all become
        // the one message below.
        try {
            return json.getAsJsonArray("candidates").get(0).getAsJsonObject().getAsJsonObject("content")
                    .getAsJsonArray("parts").get(0).getAsJsonObject().get("text").getAsString();
        } catch (RuntimeException e) {
            throw new IllegalStateException("Gemini replied without text");
        }
    }
}
