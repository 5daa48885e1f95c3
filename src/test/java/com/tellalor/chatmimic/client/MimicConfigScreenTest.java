package com.tellalor.chatmimic.client;

import static com.tellalor.chatmimic.client.TestGame.click;
import static com.tellalor.chatmimic.client.TestGame.render;
import static com.tellalor.chatmimic.client.TestGame.type;
import static com.tellalor.chatmimic.client.TestGame.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.NoSuchElementException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tellalor.chatmimic.client.ChatMimicConfig.PromptProfile;

class MimicConfigScreenTest {
    @TempDir
    Path gameDir;

    @BeforeEach
    void openScreen() {
        TestGame.start(gameDir);
        Minecraft.getInstance().setScreen(new MimicConfigScreen());
    }

    @Test
    void saveWritesTheRenamedProfileAndItsPrompt() throws IOException {
        type("Profile command name", "Pirate Talk");
        type("Prompt", "Arr, {message}");
        click("Save");
        assertTrue(render().contains("Saved to chatmimic.properties"));
        assertEquals(List.of(new PromptProfile("pirate_talk", "Arr, {message}")), ChatMimicConfig.load().profiles());
    }

    @Test
    void newNamesProfilesUniquelyAndDeleteKeepsTheLastOne() {
        click("New");
        click("New");
        assertFalse(widget("new_prompt_2").active);
        click("Delete");
        click("Delete");
        click("Delete");
        assertTrue(render().contains("Keep at least one profile."));
        assertThrows(NoSuchElementException.class, () -> widget("new_prompt"));
        assertFalse(widget("elden_ring").active);
    }

    @Test
    void blankPromptBlocksSaveNewAndSwitching() throws IOException {
        click("New");
        type("Prompt", "  ");
        click("Save");
        click("New");
        click("elden_ring");
        assertTrue(render().contains("Prompt cannot be empty."));
        assertEquals(List.of("elden_ring"), ChatMimicConfig.load().profiles().stream().map(PromptProfile::name).toList());
        assertThrows(NoSuchElementException.class, () -> widget("new_prompt_2"));
        assertTrue(widget("elden_ring").active);
    }

    @Test
    void typedKeyIsSavedMaskedAndClearKeyEmptiesIt() throws IOException {
        type("Gemini API key", "secret-key");
        assertFalse(render().contains("secret-key"));
        click("Save");
        assertEquals("secret-key", ChatMimicConfig.load().apiKey());
        assertEquals("", ((EditBox) widget("Gemini API key")).getValue());
        click("Clear Key");
        click("Save");
        assertEquals("", ChatMimicConfig.load().apiKey());
    }

    @Test
    void doneSavesAndClosesTheScreen() throws IOException {
        type("Gemini API key", "done-key");
        click("Done");
        assertNull(Minecraft.getInstance().screen);
        assertEquals("done-key", ChatMimicConfig.load().apiKey());
    }
}
