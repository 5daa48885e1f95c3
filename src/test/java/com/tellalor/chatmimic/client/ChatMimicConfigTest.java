package com.tellalor.chatmimic.client;

import static com.tellalor.chatmimic.client.ChatMimicConfig.normalizeProfileName;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tellalor.chatmimic.client.ChatMimicConfig.PromptProfile;

class ChatMimicConfigTest {
    @TempDir
    Path gameDir;

    @BeforeEach
    void useGameDir() {
        System.setProperty("fabric.gameDir", gameDir.toString());
    }

    @Test
    void firstLoadWritesTheDefaultProfile() throws IOException {
        ChatMimicConfig config = ChatMimicConfig.load();
        assertEquals("", config.apiKey());
        assertEquals(List.of(new PromptProfile("elden_ring", ChatMimicConfig.DEFAULT_PROFILE_PROMPT)), config.profiles());
        assertEquals("elden_ring", saved("chatmimic.properties").getProperty("profiles"));
    }

    @Test
    void legacyFileWithALonePromptBecomesTheDefaultProfileUnderTheNewName() throws IOException {
        write("eldenspeak.properties", "gemini_api_key=abc \nprompt=Speak grandly: {message}\n");
        ChatMimicConfig config = ChatMimicConfig.load();
        assertEquals("abc", config.apiKey());
        assertEquals(List.of(new PromptProfile("elden_ring", "Speak grandly: {message}")), config.profiles());
        assertEquals("Speak grandly: {message}", saved("chatmimic.properties").getProperty("profile.elden_ring.prompt"));
    }

    @Test
    void savedProfilesLoadBackInOrderWithoutBlanksAndWithRepeatsSuffixed() throws IOException {
        new ChatMimicConfig("key", Arrays.asList(new PromptProfile("Pirate Talk", "Arr {message}"), null,
                new PromptProfile("blank", " "), new PromptProfile("pirate talk!", "Yo-ho {message}"),
                new PromptProfile("Bard", "Sing {message}"))).save();
        ChatMimicConfig config = ChatMimicConfig.load();
        assertEquals(List.of("pirate_talk", "pirate_talk_2", "bard"), config.profiles().stream().map(PromptProfile::name).toList());
        assertEquals("Yo-ho {message}", config.findProfile("PIRATE_TALK_2").prompt());
        assertNull(config.findProfile("blank"));
    }

    @Test
    void listedProfilesWithoutAPromptAreDroppedAndTheLonePromptIsThenUnused() throws IOException {
        write("chatmimic.properties", "profiles=gone, Kept\nprofile.kept.prompt=Keep {message}\nprompt=Unused\n");
        assertEquals(List.of(new PromptProfile("kept", "Keep {message}")), ChatMimicConfig.load().profiles());
    }

    @Test
    void profileNamesAreNormalizedAndBlankOnesFindTheDefault() throws IOException {
        assertEquals("my_prompt", normalizeProfileName("  My Prompt!! "));
        assertEquals("a-b_c", normalizeProfileName("A-b__c"));
        assertEquals("elden_ring", normalizeProfileName("!!!"));
        assertEquals("elden_ring", normalizeProfileName(null));
        assertEquals("elden_ring", ChatMimicConfig.load().findProfile(" ").name());
    }

    private void write(String fileName, String text) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config").resolve(fileName), text);
    }

    private Properties saved(String fileName) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(gameDir.resolve("config").resolve(fileName))) {
            properties.load(reader);
        }
        return properties;
    }
}
