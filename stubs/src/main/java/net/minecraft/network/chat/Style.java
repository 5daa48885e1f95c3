// Stand-in for Minecraft's Style: only the empty style.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style();
}
