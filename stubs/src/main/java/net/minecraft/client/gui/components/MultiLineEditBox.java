// Stand-in for Minecraft's MultiLineEditBox: a text area that shows its placeholder while empty.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    private final Component placeholder;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;

    private MultiLineEditBox(Component placeholder, Component message) {
        super(message);
        this.placeholder = placeholder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void setCharacterLimit(int characterLimit) {
        this.characterLimit = characterLimit;
    }

    public void setValue(String value) {
        this.value = value.length() > characterLimit ? value.substring(0, characterLimit) : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    protected String shown() {
        return value.isEmpty() ? placeholder.getString() : value;
    }

    public static class Builder {
        private Component placeholder = Component.literal("");

        public Builder setX(int x) {
            return this;
        }

        public Builder setY(int y) {
            return this;
        }

        public Builder setPlaceholder(Component placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setTextColor(int color) {
            return this;
        }

        public Builder setTextShadow(boolean shadow) {
            return this;
        }

        public MultiLineEditBox build(Font font, int width, int height, Component message) {
            return new MultiLineEditBox(placeholder, message);
        }
    }
}
