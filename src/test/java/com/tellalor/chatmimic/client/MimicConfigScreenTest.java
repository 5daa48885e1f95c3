/*
 * Drives MimicConfigScreen only through its labelled widgets, checking both rendered status text
 * and what ChatMimicConfig.load reads back from the saved file. It covers renaming and saving a
 * profile, creating and deleting profiles, the blank-prompt guard, entering and clearing the API
 * key, and Done.
 */
package com.tellalor.chatmimic.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.tellalor.chatmimic.client.ChatMimicConfig.PromptProfile;

class MimicConfigScreenTest extends GameTest {
    @BeforeEach
    void openScreen() {
        // GameTest's @BeforeEach runs first, so the screen loads its config from this test's empty
        // game folder.
        Minecraft.getInstance().setScreen(new MimicConfigScreen());
    }

    @Test
    void saveWritesTheRenamedProfileAndItsPrompt() throws IOException {
        // The only profile, elden_ring, is renamed, and save stores the normalized pirate_talk.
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
        // The selected profile's button is inactive; two of the three Deletes below succeed and
        // the third is refused, leaving elden_ring selected.
        assertFalse(widget("new_prompt_2").active);
        click("Delete");
        click("Delete");
        click("Delete");
        assertTrue(render().contains("Keep at least one profile."));
        assertFalse(widget("elden_ring").active);
    }

    @Test
    void blankPromptBlocksSaveNewAndSwitching() throws IOException {
        click("New");
        type("Prompt", "  ");
        click("Save");
        click("New");
        // With a blank prompt, Save, a further New and this switch are all refused: one saved
        // profile, no new_prompt_2, elden_ring still unselected.
        click("elden_ring");
        assertTrue(render().contains("Prompt cannot be empty."));
        assertEquals(1, ChatMimicConfig.load().profiles().size());
        assertThrows(NoSuchElementException.class, () -> widget("new_prompt_2"));
        assertTrue(widget("elden_ring").active);
    }

    @Test
    void typedKeyIsSavedMaskedAndClearKeyEmptiesIt() throws IOException {
        type("Gemini API key", "secret-key");
        assertFalse(render().contains("secret-key"));
        click("Save");
        assertEquals("secret-key", ChatMimicConfig.load().apiKey());
        // Saving empties the key box although the key is stored.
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
