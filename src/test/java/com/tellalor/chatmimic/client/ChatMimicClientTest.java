/*
 * Runs the real command and key mapping against GeminiStandIn on a loopback port. The server and
 * base-address property are set up once, onInitializeClient registers its listeners, and the
 * command callback fills one shared dispatcher. Each check saves a config with a chosen key, runs
 * a command line and waits on printed output, since replies arrive on another thread.
 */
package com.tellalor.chatmimic.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import gemini.GeminiStandIn;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChatMimicClientTest extends GameTest {
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();

    @BeforeAll
    static void initializeClient() throws IOException {
        // Port 0 lets the system choose a free port; the server accepts only test-key.
        int port = GeminiStandIn.start(0, "test-key").getAddress().getPort();
        System.setProperty("chatmimic.gemini.url", "http://127.0.0.1:" + port);
        new ChatMimicClient().onInitializeClient();
        // Firing the callback by hand fills DISPATCHER; registry access is null because the mimic
        // command never reads it.
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, null);
    }

    @Test
    void mimicSendsTheRewrittenMessageAsChat() throws Exception {
        mimic("test-key", "mimic elden_ring where is the dragon");
        assertTrue(awaitOutput("[chat]").contains("[chat] Hark, traveller! where is the dragon\n"));
        mimic("test-key", "mimic shout hello there");
        // Output is not cleared between the two commands, so this wait keys on loudly, not on
        // [chat], which the first reply already printed.
        assertTrue(awaitOutput("loudly").contains("[chat] Hark, traveller! Shout hello there loudly\n"));
    }

    @Test
    void unknownProfileBlankKeyAndRefusedKeyShowErrorsAndSendNothing() throws Exception {
        mimic("test-key", "mimic nope hi");
        mimic("", "mimic elden_ring hi");
        mimic("wrong-key", "mimic elden_ring hi");
        // The first two commands fail before any request, so waiting for the third one's error
        // means all three have reported.
        String output = awaitOutput("API key not valid");
        assertTrue(output.contains("[error] Unknown profile: nope"));
        assertTrue(output.contains("[error] Set your Gemini API key"));
        assertTrue(output.contains("[error] Gemini request failed: API key not valid"));
        assertFalse(output.contains("[chat]"));
    }

    @Test
    void theKeyMappingOpensTheConfigScreenOnTheNextTick() {
        KeyMapping.ALL.get("key.chatmimic.open_config").click();
        // The click only counts; the screen opens when the end-of-tick listener drains it.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(Minecraft.getInstance());
        assertInstanceOf(MimicConfigScreen.class, Minecraft.getInstance().screen);
    }

    /**
     * Each call rewrites the config in the current test's temporary game folder, with the given
     * key, the default profile and a shout profile whose prompt holds {message}.
     */
    private static void mimic(String apiKey, String command) throws Exception {
        new ChatMimicConfig(apiKey, List.of(ChatMimicConfig.defaults(apiKey).firstProfile(),
                new ChatMimicConfig.PromptProfile("shout", "Shout {message} loudly"))).save();
        // The empty anonymous source keeps the default methods, which print the [feedback] and
        // [error] lines awaitOutput reads.
        DISPATCHER.execute(command, new FabricClientCommandSource() {
        });
    }
}
