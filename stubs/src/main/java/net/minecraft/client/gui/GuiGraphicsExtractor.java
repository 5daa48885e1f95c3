// Stand-in for Minecraft's GuiGraphicsExtractor: shapes are not drawn, text is printed.
package net.minecraft.client.gui;

public class GuiGraphicsExtractor {
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        System.out.println(text);
    }
}
