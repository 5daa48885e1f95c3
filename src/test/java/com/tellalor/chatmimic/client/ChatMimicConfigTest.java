/*
 * Checks ChatMimicConfig against real files in each test's temporary config folder: defaults
 * written on first load, a legacy file carried over to the new name, saved profiles cleaned up on
 * reload, and name normalization with lookup.
 */
package com.tellalor.chatmimic.client;

import static com.tellalor.chatmimic.client.ChatMimicConfig.normalizeProfileName;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.tellalor.chatmimic.client.ChatMimicConfig.PromptProfile;

class ChatMimicConfigTest extends GameTest {
    @Test
    void firstLoadWritesTheDefaultProfile() throws IOException {
        // The folder starts empty, so load returns the defaults and writes chatmimic.properties
        // listing elden_ring.
        assertEquals(ChatMimicConfig.defaults("").profiles(), ChatMimicConfig.load().profiles());
        assertTrue(Files.readString(configFile("chatmimic.properties")).contains("profiles=elden_ring"));
    }

    @Test
    void legacyFileWithALonePromptBecomesTheDefaultProfileUnderTheNewName() throws IOException {
        // The older file holds a key and a lone prompt with no profile list; load turns the prompt
        // into elden_ring and writes the new file.
        Files.writeString(configFile("eldenspeak.properties"), "gemini_api_key=abc\nprompt=Speak grandly {message}\n");
        ChatMimicConfig config = ChatMimicConfig.load();
        assertEquals("abc", config.apiKey());
        assertEquals(List.of(new PromptProfile("elden_ring", "Speak grandly {message}")), config.profiles());
        assertTrue(Files.readString(configFile("chatmimic.properties")).contains("profile.elden_ring.prompt=Speak grandly {message}"));
    }

    @Test
    void savedProfilesLoadBackInOrderWithoutBlanksAndWithRepeatsSuffixed() throws IOException {
        // Arrays.asList because List.of rejects the null entry the save must skip.
        new ChatMimicConfig("key", Arrays.asList(new PromptProfile("Pirate Talk", "Arr {message}"), null,
                new PromptProfile("blank", " "), new PromptProfile("pirate talk!", "Yo-ho {message}"),
                new PromptProfile("Bard", "Sing {message}"))).save();
        ChatMimicConfig config = ChatMimicConfig.load();
        // The null and the blank-prompt profile are dropped; Pirate Talk and pirate talk! both
        // normalize to pirate_talk, so the later becomes pirate_talk_2, and order is kept.
        assertEquals(List.of("pirate_talk", "pirate_talk_2", "bard"), config.profiles().stream().map(PromptProfile::name).toList());
        // Lookup normalizes its argument too, so upper case still finds the entry.
        assertEquals("Yo-ho {message}", config.findProfile("PIRATE_TALK_2").prompt());
        assertNull(config.findProfile("blank"));
    }

    @Test
    void profileNamesAreNormalizedAndBlankOnesFindTheDefault() throws IOException {
        // Trimmed, lower-cased, punctuation dropped and the space made an underscore give
        // my_prompt; a name with nothing left, or null, falls back to elden_ring.
        assertEquals("my_prompt", normalizeProfileName("  My Prompt!! "));
        assertEquals("elden_ring", normalizeProfileName("!!!"));
        assertEquals("elden_ring", normalizeProfileName(null));
        assertEquals("elden_ring", ChatMimicConfig.load().findProfile(" ").name());
    }

    private Path configFile(String fileName) throws IOException {
        // Created first so a legacy file can be written before anything else has made the folder.
        return Files.createDirectories(gameDir.resolve("config")).resolve(fileName);
    }
}
