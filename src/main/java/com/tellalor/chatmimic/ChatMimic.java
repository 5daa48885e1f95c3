/*
 * Fabric mod entry point that logs one line at startup and builds identifiers in the mod's own
 * namespace.
 */
package com.tellalor.chatmimic;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatMimic implements ModInitializer {
    public static final String MOD_ID = "chatmimic";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("ChatMimic initialized");
    }

    /**
     * Example: id("foo") yields the identifier chatmimic:foo.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
