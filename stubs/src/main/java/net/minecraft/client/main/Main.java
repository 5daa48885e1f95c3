// Stand-in for the game client's entry point: loads the mod as Fabric Loader does, then plays typed input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

public final class Main {
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();

    public static void main(String[] args) throws Exception {
        // Only the main and client lists are read, and each entry must name a class with a
        // no-argument constructor; Fabric Loader also accepts method and field references.
        JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json")))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
        // Here commands are registered once with no build context, whereas Fabric API fires this
        // callback when the client gets the server's command tree.
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, null);

        Minecraft client = Minecraft.getInstance();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            String typed = line.strip();
            client.execute(() -> {
                try {
                    play(client, typed);
                } catch (Exception e) {
                    System.out.println("[error] " + e.getMessage());
                }
            });
        }
        client.execute(() -> System.exit(0));
    }

    private static void play(Minecraft client, String line) throws Exception {
        Screen screen = client.screen;
        String rest = line.substring(line.indexOf(' ') + 1) + " ";
        if (line.startsWith("/")) {
            DISPATCHER.execute(line.substring(1), new FabricClientCommandSource() {
            });
        } else if (line.startsWith("key ")) {
            KeyMapping.ALL.get(rest.strip()).click();
            // Here one end-of-tick event follows each typed key, whereas the game fires it every
            // client tick.
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        } else if (screen != null && line.equals("render")) {
            screen.extractRenderState(new GuiGraphicsExtractor(), 0, 0, 0);
        } else if (screen != null && (line.startsWith("click ") || line.startsWith("type "))) {
            AbstractWidget widget = screen.children().stream()
                    .filter(candidate -> rest.startsWith(candidate.getMessage().getString() + " "))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("No widget named in: " + line));
            if (line.startsWith("click ")) {
                ((Button) widget).onPress();
            } else {
                ((EditBox) widget).setValue(rest.substring(widget.getMessage().getString().length() + 1).strip());
            }
        } else {
            System.out.println("[error] Unknown input: " + line);
        }
    }
}
