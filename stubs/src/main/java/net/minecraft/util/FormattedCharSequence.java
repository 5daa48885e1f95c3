// Stand-in for Minecraft's FormattedCharSequence: text as it is drawn.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text) {
    public static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence(text);
    }
}
