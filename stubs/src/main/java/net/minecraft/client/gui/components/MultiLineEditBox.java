// Stand-in for Minecraft's MultiLineEditBox: an edit box with a character limit, its hint set by the builder.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends EditBox {
    private MultiLineEditBox(Component placeholder, Component message) {
        super(null, 0, 0, 0, 0, message);
        setMaxLength(Integer.MAX_VALUE);
        setHint(placeholder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public void setCharacterLimit(int characterLimit) {
        setMaxLength(characterLimit);
    }

    public static class Builder {
        private Component placeholder = Component.literal("");

        /**
         * This builder ignores position, colour and shadow, and build ignores font and size, while
         * Minecraft's builder applies them to the box it builds.
         */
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
