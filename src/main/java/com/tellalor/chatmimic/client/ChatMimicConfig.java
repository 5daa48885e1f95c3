/*
 * Holds the API key and an ordered list of named prompt profiles, stored as a properties file in
 * the Fabric config directory. load() reads the current file if it exists. Otherwise it migrates
 * the legacy file by reading it and saving it under the current name, or it writes defaults. Every
 * construction path normalizes names and prompts, so an instance always carries at least one
 * profile, with unique lowercase names and non-blank trimmed prompts, in an unmodifiable list.
 * Instances are immutable: the with methods return new copies, and save() writes an instance to
 * disk.
 */
package com.tellalor.chatmimic.client;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class ChatMimicConfig {
    public static final String CONFIG_FILE_NAME = "chatmimic.properties";
    private static final String LEGACY_CONFIG_FILE_NAME = "eldenspeak.properties";
    public static final String API_KEY_PROPERTY = "gemini_api_key";
    public static final String DEFAULT_PROFILE_NAME = "elden_ring";
    public static final String DEFAULT_PROFILE_PROMPT = """
        You are an expert writer specializing in the distinct, archaic, and somber high fantasy style of FromSoftware games (such as Elden Ring and Dark Souls).

        Your sole task is to rewrite the user's message into this poetic and grandiloquent style while strictly adhering to the following rules:

        1. PRESERVE NAMES AND ITEMS EXACTLY: If the message includes specific names of people, items, objects, or entities (e.g., "eyes", "dragon", "endstone protector"), you MUST include those exact words. Do not use synonyms. Keep the proper nouns exactly as written.
        2. MAINTAIN THE MEANING: Keep the core intent and length of the original message roughly the same.
        3. NO DIRECT LORE TERMS: Do not use explicit Elden Ring terms (e.g., do not use "Erdtree," "Elden Ring," "Tarnished"). Mimic the tone using archaic verbs and structure instead.
        4. NO META-TEXT: Output ONLY the rewritten text. No quotes, no intro text.

        Here are examples of the exact execution required:

        Input: does anyone know if the endstone protector will spawn soon?
        Output: Tell me, companions... does any soul among us possess the wisdom to divine when the endstone protector shall next rouse from its slumber? Is its awakening nigh?

        Input: thanks for the info emberquill
        Output: My deepest gratitude, Emberquill, keeper of secrets. Thy wisdom serves as a guiding light through these dark, mist-shrouded lands.

        Input: Does anyone want to place 4 eyes with me to summon a dragon
        Output: Is there any soul among you willing to proffer 4 eyes alongside me? Let us perform the rite and summon a dragon from its hollow slumber.
        """;

    private final String apiKey;
    /**
     * Never empty, with unique, already-normalized names; normalizeProfiles enforces this.
     */
    private final List<PromptProfile> profiles;

    public ChatMimicConfig(String apiKey, List<PromptProfile> profiles) {
        this.apiKey = apiKey == null ? "" : apiKey.trim();
        this.profiles = normalizeProfiles(profiles);
    }

    /**
     * On first run this writes a file before returning: a copy of the legacy config when only that
     * exists, or the defaults when neither exists. An existing current file is only read.
     */
    public static ChatMimicConfig load() throws IOException {
        Path configPath = getConfigPath();
        if (!Files.exists(configPath)) {
            Path legacyConfigPath = getLegacyConfigPath();
            if (Files.exists(legacyConfigPath)) {
                ChatMimicConfig config = read(legacyConfigPath);
                config.save();
                return config;
            }

            ChatMimicConfig config = defaults("");
            config.save();
            return config;
        }
        return read(configPath);
    }

    /**
     * A missing key property yields an empty key rather than null.
     */
    private static ChatMimicConfig read(Path configPath) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(configPath)) {
            properties.load(reader);
        }
        String apiKey = properties.getProperty(API_KEY_PROPERTY, "");
        List<PromptProfile> profiles = loadProfiles(properties);
        ChatMimicConfig config = new ChatMimicConfig(apiKey, profiles);
        if (profiles.isEmpty()) {
            config.save();
        }
        return config;
    }

    public static ChatMimicConfig defaults(String apiKey) {
        return new ChatMimicConfig(apiKey, List.of(new PromptProfile(DEFAULT_PROFILE_NAME, DEFAULT_PROFILE_PROMPT)));
    }

    public String apiKey() {
        return apiKey;
    }

    public List<PromptProfile> profiles() {
        return profiles;
    }

    /**
     * Needs no empty check because the constructor guarantees at least one profile.
     */
    public PromptProfile firstProfile() {
        return profiles.get(0);
    }

    /**
     * The query is normalized the same way stored names are, so "My Style" and "my_style" both
     * match. Returns null when no profile matches.
     */
    public PromptProfile findProfile(String name) {
        String normalized = normalizeProfileName(name);
        for (PromptProfile profile : profiles) {
            if (profile.name().equalsIgnoreCase(normalized)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Returns a new instance; the unmodifiable list passes through normalization again and comes
     * out unchanged.
     */
    public ChatMimicConfig withApiKey(String newApiKey) {
        return new ChatMimicConfig(newApiKey, profiles);
    }

    public ChatMimicConfig withProfiles(List<PromptProfile> newProfiles) {
        return new ChatMimicConfig(apiKey, newProfiles);
    }

    /**
     * Replaces the file with the key, one profile.<name>.prompt entry per profile, and a
     * comma-separated profiles list in the same order. Normalized names contain no commas, so
     * loadProfiles can split the list back apart.
     */
    public void save() throws IOException {
        Path configPath = getConfigPath();
        // Creates the config directory if it is absent, so the first write does not fail.
        Files.createDirectories(configPath.getParent());
        Properties properties = new Properties();
        properties.setProperty(API_KEY_PROPERTY, apiKey);

        StringBuilder ids = new StringBuilder();
        for (PromptProfile profile : profiles) {
            if (!ids.isEmpty()) {
                ids.append(',');
            }
            ids.append(profile.name());
            properties.setProperty("profile." + profile.name() + ".prompt", profile.prompt());
        }
        properties.setProperty("profiles", ids.toString());

        try (Writer writer = Files.newBufferedWriter(configPath)) {
            properties.store(writer, "ChatMimic config");
        }
    }

    public static Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE_NAME);
    }

    private static Path getLegacyConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(LEGACY_CONFIG_FILE_NAME);
    }

    /**
     * Example: "  My Prompt!! " trims and lowercases to "my prompt!!", and each run of disallowed
     * characters becomes "_", giving "my_prompt_". Repeated underscores collapse and edge
     * underscores are stripped, leaving "my_prompt". Hyphens are kept. Null, or input such as
     * "!!!" that ends up empty, maps to the default profile name.
     */
    public static String normalizeProfileName(String name) {
        String normalized = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        normalized = normalized.replaceAll("[^a-z0-9_-]+", "_");
        normalized = normalized.replaceAll("_+", "_");
        normalized = normalized.replaceAll("^_+|_+$", "");
        return normalized.isBlank() ? DEFAULT_PROFILE_NAME : normalized;
    }

    /**
     * Follows the order of the profiles list. Each id is normalized before its prompt key is
     * looked up, so an entry stored under a different spelling is skipped, as is a blank prompt. A
     * repeated id yields two profiles, which normalizeProfiles then renames apart. The fallback is
     * first the single legacy prompt property and then the default prompt, so the result is never
     * empty.
     */
    private static List<PromptProfile> loadProfiles(Properties properties) {
        String ids = properties.getProperty("profiles", "").trim();
        List<PromptProfile> profiles = new ArrayList<>();
        if (!ids.isBlank()) {
            for (String id : ids.split(",")) {
                String name = normalizeProfileName(id);
                String prompt = properties.getProperty("profile." + name + ".prompt", "").trim();
                if (!prompt.isBlank()) {
                    profiles.add(new PromptProfile(name, prompt));
                }
            }
        }

        String legacyPrompt = properties.getProperty("prompt");
        if (profiles.isEmpty() && legacyPrompt != null && !legacyPrompt.isBlank()) {
            profiles.add(new PromptProfile(DEFAULT_PROFILE_NAME, legacyPrompt));
        }
        if (profiles.isEmpty()) {
            profiles.add(new PromptProfile(DEFAULT_PROFILE_NAME, DEFAULT_PROFILE_PROMPT));
        }
        return profiles;
    }

    /**
     * Drops nulls and blank prompts and renames collisions by appending _2, _3 and so on: two
     * profiles named "a" become "a" and "a_2". The LinkedHashMap keeps the input order.
     */
    private static List<PromptProfile> normalizeProfiles(List<PromptProfile> inputProfiles) {
        Map<String, PromptProfile> byName = new LinkedHashMap<>();
        for (PromptProfile profile : inputProfiles) {
            if (profile == null || profile.prompt().isBlank()) {
                continue;
            }
            String baseName = normalizeProfileName(profile.name());
            String name = baseName;
            int suffix = 2;
            while (byName.containsKey(name)) {
                name = baseName + "_" + suffix;
                suffix++;
            }
            byName.put(name, new PromptProfile(name, profile.prompt().trim()));
        }
        if (byName.isEmpty()) {
            byName.put(DEFAULT_PROFILE_NAME, new PromptProfile(DEFAULT_PROFILE_NAME, DEFAULT_PROFILE_PROMPT));
        }
        return List.copyOf(byName.values());
    }

    /**
     * The compact constructor normalizes the name and turns a null prompt into an empty string, so
     * neither accessor returns null. A blank prompt is allowed here, but normalizeProfiles filters
     * it out.
     */
    public record PromptProfile(String name, String prompt) {
        public PromptProfile {
            name = normalizeProfileName(name);
            prompt = Objects.requireNonNullElse(prompt, "").trim();
        }
    }
}
