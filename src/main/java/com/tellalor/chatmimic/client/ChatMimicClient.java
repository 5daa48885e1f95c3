/*
 * Registers two client-side entry points at startup: a key mapping, default M, and a /mimic
 * <profile> <message> command. An end-of-tick listener drains the key's clicks to open
 * MimicConfigScreen. The command loads ChatMimicConfig, resolves the profile and checks the API
 * key; each failure ends with an error and result 0. Otherwise it hands the prompt and message to
 * GeminiClient.rewrite and returns at once, and the future's outcome is passed to client.execute,
 * which sends the text as chat or shows the failure.
 */
package com.tellalor.chatmimic.client;

import java.io.IOException;
import java.util.Objects;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.tellalor.chatmimic.ChatMimic;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * The key that opens MimicConfigScreen, and the /mimic command.
 */
public class ChatMimicClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        KeyMapping openConfig = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.chatmimic.open_config",
                GLFW.GLFW_KEY_M, KeyMapping.Category.register(ChatMimic.id("main"))));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // A while, not an if, drains every click counted since the last tick; each pass opens
            // a new MimicConfigScreen, so after several presses only the last stays open.
            while (openConfig.consumeClick()) {
                client.setScreen(new MimicConfigScreen());
            }
        });

        // Literal mimic, then one unquoted word for the profile, then the greedy rest of the line
        // as the message; only that full form executes. Example: mimic elden_ring where is the
        // dragon gives profile elden_ring and message where is the dragon.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("mimic")
                        .then(ClientCommandManager.argument("profile", StringArgumentType.word())
                                .then(ClientCommandManager.argument("message", StringArgumentType.greedyString())
                                        .executes(context -> mimic(context.getSource(),
                                                StringArgumentType.getString(context, "profile"),
                                                StringArgumentType.getString(context, "message")))))));
    }

    /**
     * Reads the config on every run. The reply comes back on the game thread.
     */
    private static int mimic(FabricClientCommandSource source, String profileName, String message) {
        ChatMimicConfig config;
        try {
            // An IOException ends the command with result 0 and an error carrying its message;
            // nothing is sent.
            config = ChatMimicConfig.load();
        } catch (IOException e) {
            source.sendError(Component.literal("Could not load config: " + e.getMessage()));
            return 0;
        }
        // Null means no saved profile matched; the config tests show lookup ignores case and a
        // blank name finds the default.
        ChatMimicConfig.PromptProfile profile = config.findProfile(profileName);
        if (profile == null) {
            source.sendError(Component.literal("Unknown profile: " + profileName));
            return 0;
        }
        // Checked after the profile, so a wrong name is reported even without a key.
        if (config.apiKey().isBlank()) {
            source.sendError(Component.literal("Set your Gemini API key in the ChatMimic screen first."));
            return 0;
        }

        source.sendFeedback(Component.literal("Rewriting with " + profile.name() + "..."));
        Minecraft client = source.getClient();
        GeminiClient.rewrite(config.apiKey(), profile.prompt(), message).whenComplete((reply, error) ->
                client.execute(() -> {
                    // Example: a reply of Hark, traveller!, a line break and an indented where is
                    // the dragon is sent as Hark, traveller! where is the dragon.
                    if (error == null) {
                        // As the chat box does: trimmed, with line breaks and runs of spaces made one space.
                        client.getConnection().sendChat(reply.trim().replaceAll("\\s+", " "));
                    } else {
                        // whenComplete on the thenApply stage sees a CompletionException, so its
                        // cause is the real failure, such as replyText's IllegalStateException; a
                        // cause with no message is shown by its toString.
                        Throwable cause = error.getCause();
                        source.sendError(Component.literal("Gemini request failed: "
                                + Objects.requireNonNullElse(cause.getMessage(), cause.toString())));
                    }
                }));
        // Returned once the request is started, so success does not mean a chat line was sent.
        return Command.SINGLE_SUCCESS;
    }
}
