// Stand-in for the game client: its game thread, open screen and server connection.
package net.minecraft.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private final ExecutorService gameThread = Executors.newSingleThreadExecutor();
    private final ClientPacketListener connection = new ClientPacketListener();
    public final Font font = new Font();
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) {
            System.out.println("[screen closed] " + this.screen.getTitle().getString());
        }
        this.screen = screen;
        if (screen != null) {
            // Fixed at 854 by 480; Minecraft passes the window's GUI-scaled size.
            screen.init(this, 854, 480);
            System.out.println("[screen opened] " + screen.getTitle().getString());
        }
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void execute(Runnable task) {
        gameThread.execute(task);
    }
}
