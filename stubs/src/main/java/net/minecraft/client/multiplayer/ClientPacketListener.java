// Stand-in for Minecraft's ClientPacketListener: chat sent to the server is printed.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    public void sendChat(String message) {
        System.out.println("[chat] " + message);
    }
}
