/*
 * Shared base for the client tests: routes System.out into one buffer, where the game classes
 * print chat, errors and screen changes, and gives each test a fresh temporary game folder with no
 * screen open. Helpers find widgets by label, press or fill them, render the open screen, and poll
 * the buffer for text arriving from other threads.
 */
package com.tellalor.chatmimic.client;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

abstract class GameTest {
    /**
     * Static, so one buffer serves every subclass; autoflush makes each line appear as printed.
     */
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();

    static {
        System.setOut(new PrintStream(OUTPUT, true));
    }

    @TempDir
    Path gameDir;

    @BeforeEach
    void startGame() {
        // Config files resolve from this property, so each test starts with no saved config.
        System.setProperty("fabric.gameDir", gameDir.toString());
        // Closing a leftover screen prints a line, which is why the reset comes after it.
        Minecraft.getInstance().setScreen(null);
        OUTPUT.reset();
    }

    static String awaitOutput(String expected) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, and returns the output even if the
        // text never came, leaving the check to the caller.
        for (int i = 0; i < 100 && !OUTPUT.toString().contains(expected); i++) {
            Thread.sleep(50);
        }
        return OUTPUT.toString();
    }

    static AbstractWidget widget(String label) {
        // First child whose label matches exactly; none throws NoSuchElementException.
        return Minecraft.getInstance().screen.children().stream()
                .filter(widget -> widget.getMessage().getString().equals(label))
                .findFirst().orElseThrow();
    }

    static void click(String label) {
        ((Button) widget(label)).onPress();
    }

    static void type(String label, String text) {
        ((EditBox) widget(label)).setValue(text);
    }

    /**
     * Cleared first so the result holds only what this render printed.
     */
    static String render() {
        OUTPUT.reset();
        Minecraft.getInstance().screen.extractRenderState(new GuiGraphicsExtractor(), 0, 0, 0);
        return OUTPUT.toString();
    }
}
