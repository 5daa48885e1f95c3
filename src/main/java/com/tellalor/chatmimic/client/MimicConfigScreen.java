/*
 * Full-screen editor for the API key and prompt profiles, working on a mutable copy of the loaded
 * config. init() lays out the widgets and fills the name and prompt boxes from the selected
 * profile. Any action that changes the selection first commits those boxes back into the list
 * through saveCurrentProfile, then rebuilds the widgets. Nothing is written to disk until Save or
 * Done builds a fresh config from the key and the list. extractRenderState repeats the layout
 * arithmetic and must stay in step with init.
 */
package com.tellalor.chatmimic.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class MimicConfigScreen extends Screen {
    private static final String SAVED_KEY_MASK = "................";
    private static final char API_KEY_MASK_CHAR = '.';

    private static final int BACKGROUND = 0xE6101216;
    private static final int PANEL = 0xF01B1E25;
    private static final int PANEL_DARK = 0xF014171D;
    private static final int BORDER = 0xFF3D4654;
    private static final int ACCENT = 0xFFB9945D;
    private static final int TEXT = 0xFFECE7DD;
    private static final int MUTED = 0xFF9EA7B3;
    private static final int ERROR = 0xFFFF8C7A;

    /**
     * The key last loaded or saved. The box never displays it; the box only collects a new key to
     * replace it.
     */
    private String apiKey;
    private List<ChatMimicConfig.PromptProfile> profiles;
    /**
     * Index into profiles; selectedProfile clamps it so that a deletion cannot leave it out of
     * range.
     */
    private int selectedIndex;
    private String status = "";
    private int statusColor = MUTED;

    private EditBox apiKeyBox;
    private EditBox nameBox;
    private MultiLineEditBox promptBox;

    /**
     * Loading may create or migrate the config file. On failure the screen still opens with the
     * default profile and shows the error.
     */
    public MimicConfigScreen() {
        super(Component.literal("ChatMimic"));
        try {
            ChatMimicConfig config = ChatMimicConfig.load();
            this.apiKey = config.apiKey();
            this.profiles = new ArrayList<>(config.profiles());
        } catch (IOException e) {
            this.apiKey = "";
            this.profiles = new ArrayList<>(ChatMimicConfig.defaults("").profiles());
            this.status = "Could not load config: " + e.getMessage();
            this.statusColor = ERROR;
        }
    }

    @Override
    protected void init() {
        clearWidgets();
        // The panel is at most 820 by 460 and otherwise keeps a 16-pixel margin. The left column
        // is a fixed 166 pixels and the right column gets the rest.
        int panelWidth = Math.min(this.width - 32, 820);
        int panelHeight = Math.min(this.height - 32, 460);
        int panelX = (this.width - panelWidth) / 2;
        int panelY = (this.height - panelHeight) / 2;
        int leftX = panelX + 16;
        int leftY = panelY + 48;
        int leftWidth = 166;
        int rightX = leftX + leftWidth + 20;
        int rightWidth = panelX + panelWidth - 16 - rightX;

        for (int i = 0; i < this.profiles.size(); i++) {
            final int index = i;
            Button profileButton = Button.builder(
                    Component.literal(this.profiles.get(i).name()),
                    button -> {
                        // Commits the open profile before switching, and refuses the switch if its
                        // prompt is blank. Rebuilding then reloads the boxes from the newly
                        // selected profile, so the typed edits are kept in the list.
                        if (saveCurrentProfile()) {
                            this.selectedIndex = index;
                            this.rebuildWidgets();
                        }
                    })
                    .bounds(leftX, leftY + i * 24, leftWidth, 20)
                    .build();
            // The selected profile's button is disabled to mark which profile is selected.
            profileButton.active = i != this.selectedIndex;
            addRenderableWidget(profileButton);
        }

        addRenderableWidget(Button.builder(Component.literal("New"), button -> {
            if (!saveCurrentProfile()) {
                return;
            }
            // Passing -1 exempts no slot, so an existing match forces a suffix: with new_prompt
            // present, this yields new_prompt_2.
            String name = uniqueProfileName("new_prompt", -1);
            this.profiles.add(new ChatMimicConfig.PromptProfile(name,
                    "Rewrite this message using the following style:\n\n{message}"));
            this.selectedIndex = this.profiles.size() - 1;
            this.status = "Created " + name;
            this.statusColor = MUTED;
            this.rebuildWidgets();
        }).bounds(leftX, panelY + panelHeight - 78, 78, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Delete"), button -> {
            // At least one profile must remain, because selectedProfile and the config both assume
            // a non-empty list.
            if (this.profiles.size() <= 1) {
                this.status = "Keep at least one profile.";
                this.statusColor = ERROR;
                return;
            }
            // Deleting does not commit first, so unsaved edits to the deleted profile are dropped.
            // The removal stays in memory until Save or Done.
            this.profiles.remove(this.selectedIndex);
            // Selects the previous profile, or stays at 0 when the first profile was deleted.
            this.selectedIndex = Math.max(0, this.selectedIndex - 1);
            this.status = "Profile deleted.";
            this.statusColor = MUTED;
            this.rebuildWidgets();
        }).bounds(leftX + 88, panelY + panelHeight - 78, 78, 20).build());

        // The width leaves 106 pixels for the 96-pixel Clear Key button plus a 10-pixel gap.
        this.apiKeyBox = new EditBox(this.font, rightX, panelY + 58, rightWidth - 106, 20, Component.literal("Gemini API key"));
        this.apiKeyBox.setMaxLength(512);
        this.apiKeyBox.setTextColor(TEXT);
        this.apiKeyBox.setTextColorUneditable(TEXT);
        this.apiKeyBox.setTextShadow(false);
        // Shows each typed character as the mask character, so the key's length is visible but its
        // content is not.
        this.apiKeyBox.addFormatter((text, firstCharacterIndex) ->
                FormattedCharSequence.forward(maskApiKey(text), Style.EMPTY));
        // When a key is already stored, the hint shows a mask in place of the key and the box
        // itself stays empty.
        this.apiKeyBox.setHint(Component.literal(this.apiKey.isBlank() ? "Paste Gemini API key" : SAVED_KEY_MASK));
        addRenderableWidget(this.apiKeyBox);
        addRenderableWidget(Button.builder(Component.literal("Clear Key"), button -> {
            // Clears only the in-memory key; the file keeps the old key until Save or Done writes.
            this.apiKey = "";
            this.apiKeyBox.setValue("");
            this.apiKeyBox.setHint(Component.literal("Paste Gemini API key"));
            this.status = "API key cleared. Click Save to write config.";
            this.statusColor = MUTED;
        }).bounds(rightX + rightWidth - 96, panelY + 58, 96, 20).build());

        ChatMimicConfig.PromptProfile selected = selectedProfile();
        this.nameBox = new EditBox(this.font, rightX, panelY + 108, rightWidth, 20,
                Component.literal("Profile command name"));
        this.nameBox.setMaxLength(48);
        this.nameBox.setValue(selected.name());
        this.nameBox.setHint(Component.literal("profile_name"));
        addRenderableWidget(this.nameBox);

        int promptTop = panelY + 158;
        // The prompt box grows with the panel but never shrinks below 116 pixels.
        int promptHeight = Math.max(116, panelY + panelHeight - 220);
        this.promptBox = MultiLineEditBox.builder()
                .setX(rightX)
                .setY(promptTop)
                .setPlaceholder(Component.literal("Prompt instructions. Use {message} where the chat text should go."))
                .setTextColor(TEXT)
                .setTextShadow(false)
                .build(this.font, rightWidth, promptHeight, Component.literal("Prompt"));
        this.promptBox.setCharacterLimit(12_000);
        this.promptBox.setValue(selected.prompt());
        addRenderableWidget(this.promptBox);

        int buttonY = panelY + panelHeight - 48;
        // Save commits, writes, and reports the file name. Done writes without a status and closes
        // only if both steps succeed, so a blank prompt or a write error keeps the screen open.
        addRenderableWidget(Button.builder(Component.literal("Save"), button -> {
            if (saveCurrentProfile()) {
                saveConfig(true);
            }
        }).bounds(rightX, buttonY, 88, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> {
            if (saveCurrentProfile() && saveConfig(false)) {
                onClose();
            }
        }).bounds(rightX + rightWidth - 88, buttonY, 88, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, BACKGROUND);

        // Must match the layout in init so the drawn panels line up with the widgets.
        int panelWidth = Math.min(this.width - 32, 820);
        int panelHeight = Math.min(this.height - 32, 460);
        int panelX = (this.width - panelWidth) / 2;
        int panelY = (this.height - panelHeight) / 2;
        int leftX = panelX + 16;
        int leftY = panelY + 48;
        int leftWidth = 166;
        int rightX = leftX + leftWidth + 20;
        int rightWidth = panelX + panelWidth - 16 - rightX;

        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, PANEL);
        graphics.outline(panelX, panelY, panelWidth, panelHeight, BORDER);
        graphics.fill(leftX - 8, leftY - 12, leftX + leftWidth + 8, panelY + panelHeight - 88, PANEL_DARK);
        graphics.outline(leftX - 8, leftY - 12, leftWidth + 16, panelHeight - 124, BORDER);

        graphics.text(this.font, "ChatMimic", panelX + 16, panelY + 16, TEXT, false);
        graphics.text(this.font, "Profiles", leftX, panelY + 34, MUTED, false);
        graphics.text(this.font, "Gemini API key", rightX, panelY + 44, MUTED, false);
        graphics.text(this.font, "Command name", rightX, panelY + 94, MUTED, false);
        // Shows the committed name from the list, not the text currently typed in the name box.
        graphics.text(this.font, "Run with /mimic " + selectedProfile().name() + " <message>", rightX, panelY + 132, ACCENT, false);
        graphics.text(this.font, "Prompt", rightX, panelY + 144, MUTED, false);
        graphics.text(this.font, this.status, rightX + 98, panelY + panelHeight - 42, this.statusColor, false);
        graphics.text(this.font, "Names use letters, numbers, _ and -.", rightX, panelY + panelHeight - 70, MUTED, false);

        // Widgets are drawn last, on top of the panels and labels.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Setting no screen returns to the game; the global client is used when this screen's
        // client field is null.
        if (this.minecraft != null) {
            this.minecraft.setScreen(null);
        } else {
            Minecraft.getInstance().setScreen(null);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Writes the name and prompt boxes back into the selected slot, and returns true before init
     * has created them, since there is nothing to commit yet. A blank prompt leaves the list
     * unchanged and sets an error. The name is made unique while ignoring its own slot, so keeping
     * a name adds no suffix. Renaming b to "A" while a exists yields a_2.
     */
    private boolean saveCurrentProfile() {
        if (this.nameBox == null || this.promptBox == null) {
            return true;
        }
        String prompt = this.promptBox.getValue().trim();
        if (prompt.isBlank()) {
            this.status = "Prompt cannot be empty.";
            this.statusColor = ERROR;
            return false;
        }
        String name = uniqueProfileName(ChatMimicConfig.normalizeProfileName(this.nameBox.getValue()), this.selectedIndex);
        this.profiles.set(this.selectedIndex, new ChatMimicConfig.PromptProfile(name, prompt));
        return true;
    }

    /**
     * A non-blank typed key replaces the stored key, even if the write then fails; an empty box
     * keeps the stored key. The box is then emptied and shows the saved-key mask.
     */
    private boolean saveConfig(boolean showStatus) {
        String typedApiKey = this.apiKeyBox == null ? "" : this.apiKeyBox.getValue().trim();
        if (!typedApiKey.isBlank()) {
            this.apiKey = typedApiKey;
            this.apiKeyBox.setValue("");
            this.apiKeyBox.setHint(Component.literal(SAVED_KEY_MASK));
        }
        try {
            new ChatMimicConfig(this.apiKey, this.profiles).save();
            if (showStatus) {
                this.status = "Saved to " + ChatMimicConfig.getConfigPath().getFileName();
                this.statusColor = ACCENT;
            }
            return true;
        } catch (IOException e) {
            this.status = "Save failed: " + e.getMessage();
            this.statusColor = ERROR;
            return false;
        }
    }

    private ChatMimicConfig.PromptProfile selectedProfile() {
        // Clamps the index into range. The list must be non-empty, which the Delete guard and
        // config loading ensure.
        this.selectedIndex = Math.max(0, Math.min(this.selectedIndex, this.profiles.size() - 1));
        return this.profiles.get(this.selectedIndex);
    }

    /**
     * allowedIndex is the one slot that may already hold the name; -1 checks every slot. Suffixes
     * count up from 2 until no other slot matches.
     */
    private String uniqueProfileName(String requestedName, int allowedIndex) {
        String baseName = ChatMimicConfig.normalizeProfileName(requestedName);
        String name = baseName;
        int suffix = 2;
        while (profileNameExists(name, allowedIndex)) {
            name = baseName + "_" + suffix;
            suffix++;
        }
        return name;
    }

    /**
     * The comparison ignores case, matching the way findProfile looks up names.
     */
    private boolean profileNameExists(String name, int allowedIndex) {
        for (int i = 0; i < this.profiles.size(); i++) {
            if (i != allowedIndex && this.profiles.get(i).name().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static String maskApiKey(String value) {
        return String.valueOf(API_KEY_MASK_CHAR).repeat(value.length());
    }
}
