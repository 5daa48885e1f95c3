// Stand-in for Minecraft's EditBox: a one-line text field that shows its hint while empty.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class EditBox extends AbstractWidget {
    private TextFormatter formatter = (text, firstCharacterIndex) -> FormattedCharSequence.forward(text, Style.EMPTY);
    private String value = "";
    private int maxLength = 32;
    private Component hint = Component.literal("");

    /**
     * Font, position and size are ignored here, whereas Minecraft's EditBox places and sizes the
     * field from them.
     */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    /**
     * These colour and shadow setters do nothing here; Minecraft's EditBox keeps them for drawing.
     */
    public void setTextColor(int color) {
    }

    public void setTextColorUneditable(int color) {
    }

    public void setTextShadow(boolean shadow) {
    }

    public void addFormatter(TextFormatter formatter) {
        this.formatter = formatter;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    protected String shown() {
        return value.isEmpty() ? hint.getString() : formatter.format(value, 0).text();
    }

    public interface TextFormatter {
        FormattedCharSequence format(String text, int firstCharacterIndex);
    }
}
