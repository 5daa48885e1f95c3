// Stand-in for Fabric API's FabricClientCommandSource: feedback and errors are printed for the player.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public interface FabricClientCommandSource {
    default void sendFeedback(Component message) {
        System.out.println("[feedback] " + message.getString());
    }

    default void sendError(Component message) {
        System.out.println("[error] " + message.getString());
    }

    default Minecraft getClient() {
        return Minecraft.getInstance();
    }
}
