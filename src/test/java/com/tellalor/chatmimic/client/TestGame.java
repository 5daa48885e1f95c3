package com.tellalor.chatmimic.client;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;

/**
 * Plays the player in the stand-in game: a fresh game folder, widgets found by their labels, and
 * what the game prints.
 */
final class TestGame {
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();

    static {
        System.setOut(new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));
    }

    static void start(Path gameDir) {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Minecraft.getInstance().setScreen(null);
        OUTPUT.reset();
    }

    static String output() {
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }

    static String awaitOutput(String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !output().contains(expected); i++) {
            Thread.sleep(50);
        }
        return output();
    }

    static AbstractWidget widget(String label) {
        return Minecraft.getInstance().screen.children().stream()
                .filter(widget -> widget.getMessage().getString().equals(label))
                .findFirst().orElseThrow();
    }

    static void click(String label) {
        ((Button) widget(label)).onPress();
    }

    static void type(String label, String text) {
        if (widget(label) instanceof EditBox box) {
            box.setValue(text);
        } else {
            ((MultiLineEditBox) widget(label)).setValue(text);
        }
    }

    static String render() {
        OUTPUT.reset();
        Minecraft.getInstance().screen.extractRenderState(new GuiGraphicsExtractor(), 0, 0, 0);
        return output();
    }
}
