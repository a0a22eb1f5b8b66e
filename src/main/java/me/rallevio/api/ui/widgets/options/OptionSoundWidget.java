package me.rallevio.api.ui.widgets.options;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.SoundField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class OptionSoundWidget extends AbstractConfigWidget {

    private String currentText = "";
    private boolean focused = false;

    // Text selection and cursor state
    private int cursorPosition = 0;
    private int selectionStart = 0;
    private int selectionEnd = 0;
    private boolean hasSelection = false;

    private String validationError = null;
    private final SoundField soundAnnotation;

    // True while the user is editing, so the text is not overwritten from the config value
    private boolean isEditing = false;

    private float volume = 1.0f;
    private float pitch = 1.0f;

    private int currentWidth = 90;

    private static final int PADDING = 5;

    public OptionSoundWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, SoundField soundAnnotation) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        
        // The field's sound-specific annotation, or null without one
        this.soundAnnotation = soundAnnotation;
        
        // Initialize current text from the current value
        this.currentText = toDisplayFormat(getCurrentValue()); // Convert to display format for user input
        this.cursorPosition = currentText.length();
        
        // Set volume and pitch from annotation
        this.volume = getDefaultVolume();
        this.pitch = getDefaultPitch();
    }

    @Override
    public int getPreferredHeight() {
        int textHeight = 9;
        
        return textHeight + 12 + 8; // label + text field + padding
    }

    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        if (!isEnabled()) return;
        
        this.currentWidth = width; // Store current width for mouse calculations
        
        syncWithValue();
        
        // Render the sound GUI
        renderOptionSoundWidget(context, x, y, width, height, mouseX, mouseY, delta);
        
        int scaledWidth = context.method_51421();
        int scaledHeight = context.method_51443();
        renderTooltip(context, x, y, width, height, mouseX, mouseY, scaledWidth, scaledHeight);
    }

    private void renderOptionSoundWidget(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        class_310 client = class_310.method_1551();
        
        // Render label
        int textHeight = 9;
        String label = getDisplayName().getString();
        int labelY = y + 2;
        context.method_27535(client.field_1772, class_2561.method_43470(label), x + PADDING, labelY, 0xFFFFFFFF);
        
        // Render text field
        int textBarWidth = width - (PADDING * 2);
        int textBarX = x + PADDING;
        int textBarY = y + textHeight + 4;
        
        // Background
        int backgroundColor = focused ? 0xFF404040 : 0xFF2A2A2A;
        int borderColor = focused ? 0xFF4C2882 : (validationError != null ? 0xFFE74C3C : 0xFF404040);
        
        context.method_25294(textBarX, textBarY, textBarX + textBarWidth, textBarY + 12, backgroundColor);
        context.method_73198(textBarX, textBarY, textBarWidth, 12, borderColor);
        
        // Render current text with placeholder support
        String displayText = currentText;
        if (displayText.isEmpty() && !focused) {
            displayText = getPlaceholder();
        }
        
        int availableWidth = textBarWidth - 4; // Account for padding
        int textWidth = client.field_1772.method_1727(displayText);
        
        // Text clipping
        int visibleStart = 0;
        int visibleEnd = currentText.length();
        
        if (textWidth > availableWidth) {
            // Calculate actual character positions using separate measurements
            String ellipsis = "...";
            int ellipsisWidth = client.field_1772.method_1727(ellipsis);
            int availableForText = availableWidth - ellipsisWidth;
            
            if (focused) {
                // When focused, show text around cursor
                int textBeforeCursor = 0;
                int textAfterCursor = 0;
                
                // Measure text before cursor using actual character content
                for (int i = 1; i <= cursorPosition; i++) {
                    // Walks left from the cursor one character at a time, so the window grows
                    // until the next character would overflow availableWidth; the ellipsis width
                    // is not reserved here because no ellipsis is drawn while focused.
                    String testText = currentText.substring(cursorPosition - i, cursorPosition);
                    if (client.field_1772.method_1727(testText) > availableWidth) break;
                    textBeforeCursor = i;
                }
                
                // Measure text after cursor
                int remainingWidth = availableWidth - (textBeforeCursor > 0 ? 
                    client.field_1772.method_1727(currentText.substring(cursorPosition - textBeforeCursor, cursorPosition)) : 0);
                
                // The right-hand part only gets what the left-hand part left over, so with a
                // cursor at the end of a long text all the width goes to the text before the
                // cursor and textAfterCursor stays 0.
                for (int i = 1; i <= currentText.length() - cursorPosition; i++) {
                    String testText = currentText.substring(cursorPosition, cursorPosition + i);
                    if (client.field_1772.method_1727(testText) > remainingWidth) break;
                    textAfterCursor = i;
                }
                
                // visibleStart and visibleEnd are indices into currentText; the selection and
                // cursor code below subtracts visibleStart to map them into displayText.
                visibleStart = Math.max(0, cursorPosition - textBeforeCursor);
                visibleEnd = Math.min(currentText.length(), cursorPosition + textAfterCursor);
                displayText = currentText.substring(visibleStart, visibleEnd);
                
            } else {
                // When not focused, cut the text from the start and append an ellipsis
                int maxChars = 0;
                // Measures growing prefixes of displayText, which may be the placeholder rather
                // than currentText, leaving room for the "..." appended after it.
                for (int i = 1; i <= displayText.length(); i++) {
                    String testText = displayText.substring(0, i);
                    if (client.field_1772.method_1727(testText) > availableForText) break;
                    maxChars = i;
                }
                
                // visibleEnd is reset here because the default set above is currentText.length(),
                // which does not match a clipped or placeholder displayText.
                visibleStart = 0;
                visibleEnd = maxChars;
                if (maxChars > 0) {
                    displayText = displayText.substring(0, maxChars) + ellipsis;
                } else {
                    displayText = ellipsis;
                }
            }
        }
        
        // Render selection highlighting
        if (focused && hasSelection) {
            // Orders and clamps the selection to the visible window so only the on-screen part is
            // highlighted, and leaves the anchor in selectionStart for the next Shift step; a
            // selection that lies wholly outside the window draws nothing.
            int selStart = Math.max(visibleStart, Math.min(selectionStart, selectionEnd));
            int selEnd = Math.min(visibleEnd, Math.max(selectionStart, selectionEnd));
            
            if (selStart < selEnd && selStart >= visibleStart && selEnd <= visibleEnd) {
                int relSelStart = selStart - visibleStart;
                int relSelEnd = selEnd - visibleStart;
                
                // relSelStart and relSelEnd index displayText, which in the focused clipped case
                // is exactly currentText[visibleStart, visibleEnd), so these substrings stay in
                // range.
                String beforeSelection = displayText.substring(0, relSelStart);
                String selectedText = displayText.substring(relSelStart, relSelEnd);
                
                int selX = textBarX + 2 + client.field_1772.method_1727(beforeSelection);
                int selWidth = client.field_1772.method_1727(selectedText);
                
                context.method_25294(selX, textBarY + 1, selX + selWidth, textBarY + 11, 0xFF3D6999);
            }
        }
        
        // Render text using clipped display text
        int textColor = focused ? 0xFFFFFFFF : (currentText.isEmpty() ? 0xFF888888 : 0xFFFFFFFF);
        context.method_27535(client.field_1772, class_2561.method_43470(displayText), textBarX + 2, textBarY + 2, textColor);
        
        // Render cursor using actual character position in clipped text
        if (focused) {
            int cursorX;
            if (textWidth > availableWidth) {
                // Calculate cursor position within the clipped text using actual character content
                int relativeCursorPos = cursorPosition - visibleStart;
                // Ensure we don't exceed the bounds of the clipped text
                relativeCursorPos = Math.max(0, Math.min(relativeCursorPos, displayText.length()));
                String cursorText = displayText.substring(0, relativeCursorPos);
                cursorX = textBarX + 2 + client.field_1772.method_1727(cursorText);
            } else {
                // Normal cursor position for short text
                String cursorText = currentText.substring(0, Math.min(cursorPosition, currentText.length()));
                cursorX = textBarX + 2 + client.field_1772.method_1727(cursorText);
            }
            
            context.method_25294(cursorX, textBarY + 1, cursorX + 1, textBarY + 11, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isEnabled()) return false;
        
        // Handle text input clicks using widget-relative coordinates
        int textHeight = 9;
        // Hit testing uses coordinates relative to the widget origin with the same layout as the
        // renderer (label row of 9 plus 4, bar 12 high); currentWidth is the width from the last
        // render, so it must be kept in step with render.
        int textBarWidth = currentWidth - (PADDING * 2);
        int textBarX = PADDING;
        int textBarY = textHeight + 4;
        
        if (mouseX >= textBarX && mouseX <= textBarX + textBarWidth && 
            mouseY >= textBarY && mouseY <= textBarY + 12) {
            
            // A click on a bar that is already focused plays a preview; the first click only
            // focuses it.
            if (focused) {
                // Widget is already focused - play sound for immediate clicks
                previewCurrentSound();
            }
            // Both the base class and the local flag are updated; setFocused already sets
            // this.focused, and the assignment after it keeps the same value.
            setFocused(true);
            this.focused = true;
            
            // Set editing state when focused
            isEditing = true;
            
            // Clear selection when clicking to focus
            clearSelection();
            return true;
        } else if (focused) {
            // Clicking outside ends an edit in progress; a bar that was not focused has nothing
            // to commit or play
            setFocused(false);
            this.focused = false;
            
            // Reset editing state and validate
            isEditing = false;
            // Commits the typed text as the config value if it validates; otherwise the old value
            // stays and only validationError is set.
            validateAndUpdateValue();
            return false;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Mouse drag selection is not supported
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Mouse drag selection is not supported
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!focused) return false;
        
        switch (keyCode) {
            case GLFW.GLFW_KEY_A:
                // Ctrl+A puts the cursor at the end so a following Shift+Left shrinks the
                // selection from the end.
                if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                    // Ctrl+A: Select all
                    selectionStart = 0;
                    selectionEnd = currentText.length();
                    cursorPosition = currentText.length();
                    hasSelection = true;
                    return true;
                }
                break;
                
            case GLFW.GLFW_KEY_C:
                if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                    // Ctrl+C: Copy
                    try {
                        String textToCopy;
                        if (hasSelection) {
                            // Selection indices are normalised before substring because Shift+Left
                            // can leave selectionStart greater than selectionEnd.
                            normalizeSelection();
                            textToCopy = currentText.substring(selectionStart, selectionEnd);
                        } else {
                            textToCopy = currentText;
                        }
                        if (!textToCopy.isEmpty()) {
                            // With no selection the whole text is copied; an empty text copies
                            // nothing.
                            class_310.method_1551().field_1774.method_1455(textToCopy);
                        }
                    } catch (Exception e) {
                        // Clipboard access might fail, continue silently
                    }
                    return true;
                }
                break;
                
            case GLFW.GLFW_KEY_V:
                if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                    // Ctrl+V: Paste
                    handlePaste();
                    return true;
                }
                break;
                
            case GLFW.GLFW_KEY_ESCAPE:
                // Cancel editing and restore original value
                setFocused(false);
                this.focused = false;
                isEditing = false;
                
                // Restore original value (convert to display format)
                currentText = toDisplayFormat(getCurrentValue());
                cursorPosition = currentText.length();
                clearSelection();
                validationError = null;
                return true;
                
            case GLFW.GLFW_KEY_ENTER:
                // Complete editing and apply value
                setFocused(false);
                this.focused = false;
                isEditing = false;
                
                // Apply the value and sync with config (handles conversion to full ID and sound preview)
                validateAndUpdateValue();
                return true;
                
            case GLFW.GLFW_KEY_BACKSPACE:
                if (hasSelection) {
                    normalizeSelection();
                    // Deleting a selection puts the cursor at the start of the removed range.
                    currentText = currentText.substring(0, selectionStart) + currentText.substring(selectionEnd);
                    cursorPosition = selectionStart;
                    clearSelection();
                } else if (cursorPosition > 0) {
                    currentText = currentText.substring(0, cursorPosition - 1) + currentText.substring(cursorPosition);
                    cursorPosition--;
                }
                validationError = null;
                return true;
                
            case GLFW.GLFW_KEY_DELETE:
                if (hasSelection) {
                    normalizeSelection();
                    currentText = currentText.substring(0, selectionStart) + currentText.substring(selectionEnd);
                    cursorPosition = selectionStart;
                    clearSelection();
                } else if (cursorPosition < currentText.length()) {
                    // Forward delete leaves the cursor where it is, because the text after it
                    // shifts left.
                    currentText = currentText.substring(0, cursorPosition) + currentText.substring(cursorPosition + 1);
                }
                validationError = null;
                return true;
                
            case GLFW.GLFW_KEY_LEFT:
                // Shift with an arrow keeps selectionStart as the anchor and moves selectionEnd
                // with the cursor; the end may lie before the start until normalizeSelection runs.
                if ((modifiers & GLFW.GLFW_MOD_SHIFT) != 0) {
                    // Shift+Left: Extend selection
                    if (!hasSelection) {
                        selectionStart = cursorPosition;
                        hasSelection = true;
                    }
                    if (cursorPosition > 0) cursorPosition--;
                    selectionEnd = cursorPosition;
                } else {
                    // Left: Move cursor, clear selection
                    clearSelection();
                    if (cursorPosition > 0) cursorPosition--;
                }
                return true;
                
            case GLFW.GLFW_KEY_RIGHT:
                if ((modifiers & GLFW.GLFW_MOD_SHIFT) != 0) {
                    // Shift+Right: Extend selection
                    if (!hasSelection) {
                        selectionStart = cursorPosition;
                        hasSelection = true;
                    }
                    if (cursorPosition < currentText.length()) cursorPosition++;
                    selectionEnd = cursorPosition;
                } else {
                    // Right: Move cursor, clear selection
                    clearSelection();
                    if (cursorPosition < currentText.length()) cursorPosition++;
                }
                return true;
        }
        
        return false;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!focused) return false;
        
        // Skip if Control is held (let keyPressed handle Ctrl combinations)
        if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) return false;
        
        // Only printable ASCII from space to '~' is accepted; any other character is ignored and
        // the method returns false.
        if (chr >= 32 && chr <= 126) { // Printable ASCII characters
            if (hasSelection) {
                // Replace selection with typed character
                normalizeSelection();
                currentText = currentText.substring(0, selectionStart) + chr + currentText.substring(selectionEnd);
                cursorPosition = selectionStart + 1;
                clearSelection();
            } else {
                // Insert character at cursor
                currentText = currentText.substring(0, cursorPosition) + chr + currentText.substring(cursorPosition);
                cursorPosition++;
            }
            
            // Clear validation error when typing new characters
            validationError = null;
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Normalize selection indices so start <= end
     */
    private void normalizeSelection() {
        // Swapping first and then clamping gives 0 <= selectionStart <= selectionEnd <=
        // currentText.length(), the rule every substring call on the selection depends on.
        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }
        
        // Clamp to text bounds
        selectionStart = Math.max(0, Math.min(selectionStart, currentText.length()));
        selectionEnd = Math.max(0, Math.min(selectionEnd, currentText.length()));
    }
    
    /**
     * Clear text selection
     */
    private void clearSelection() {
        hasSelection = false;
        selectionStart = 0;
        selectionEnd = 0;
    }

    @Override
    public boolean isValid() {
        // Valid needs both no pending error and the current text to pass as a sound ID, so text
        // that has been typed but not committed is checked too.
        return validationError == null && isValidSound(toFullSoundId(currentText));
    }

    @Override
    public String getValidationError() {
        return validationError;
    }

    /**
     * Override to synchronize local focus state with base class
     */
    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        this.focused = focused;
        // Losing focus by any route ends editing, so render goes back to mirroring the stored
        // value.
        if (!focused) {
            isEditing = false;
        }
    }

    /**
     * Override to account for local focused field
     */
    @Override
    public boolean isFocused() {
        return focused;
    }

    /**
     * Get the current field value as a string
     */
    private String getCurrentValue() {
        if (value instanceof String) {
            return (String) value;
        }
        return value != null ? value.toString() : "";
    }

    /**
     * Convert from full sound ID to display format (hide minecraft:)
     */
    private String toDisplayFormat(String soundId) {
        if (soundId == null || soundId.isEmpty()) {
            return "";
        }
        
        // If it starts with minecraft:, strip it for display
        if (soundId.startsWith("minecraft:")) {
            // 10 is the length of "minecraft:"; for example "minecraft:block.note_block.pling" is
            // shown as "block.note_block.pling". Other namespaces are shown in full.
            return soundId.substring(10); // Remove "minecraft:" prefix
        }
        
        return soundId;
    }

    /**
     * Convert from display format back to full sound ID
     */
    private String toFullSoundId(String displayText) {
        if (displayText == null || displayText.isEmpty()) {
            return "";
        }
        
        // If it doesn't have a namespace, assume minecraft:
        if (!displayText.contains(":")) {
            return "minecraft:" + displayText;
        }
        
        return displayText;
    }
    
    /**
     * Synchronize widget display with current config value
     */
    private void syncWithValue() {
        // Only sync if not currently editing
        if (!isEditing) {
            String newValue = toDisplayFormat(getCurrentValue()); // Convert to display format
            if (!newValue.equals(currentText)) {
                this.currentText = newValue;
                // Adjust cursor position if it's beyond the new text length
                cursorPosition = Math.min(cursorPosition, currentText.length());
            }
        }
    }

    /**
     * Validate and update the field value
     */
    private void validateAndUpdateValue() {
        // Convert display format back to full ID for validation and storage
        String fullSoundId = toFullSoundId(currentText);
        
        if (isValidSound(fullSoundId)) {
            // The stored value is always the full namespaced ID or the empty string, never the
            // display form.
            value = fullSoundId;
            notifyValueChanged();
            validationError = null;
            
            // Play preview if enabled and sound is valid
            if (shouldPlaySound() && !fullSoundId.isEmpty()) {
                playSound(fullSoundId);
            }
        } else {
            validationError = "Invalid sound ID";
        }
    }

    /**
     * Check if a sound ID is valid
     */
    private boolean isValidSound(String soundId) {
        // Empty is valid (no sound)
        if (soundId == null || soundId.isEmpty()) {
            // An empty ID means no sound and is accepted, so clearing the field is a legal commit.
            return true;
        }

        // Must have namespace (should always be the case after conversion)
        if (!soundId.contains(":")) {
            return false;
        }

        try {
            // method_12829 returns null rather than throwing on a malformed identifier; the catch
            // below handles anything else.
            class_2960 identifier = class_2960.method_12829(soundId);
            if (identifier == null) {
                return false;
            }

            // If sound validation is disabled, accept any valid identifier
            if (!shouldValidateSound()) {
                return true;
            }

            // Check if sound exists in registry
            return class_7923.field_41172.method_10250(identifier);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Play a sound with the configured volume and pitch
     */
    private void playSound(String soundId) {
        try {
            class_310 client = class_310.method_1551();
            // Playback needs a client player and a sound manager; without them this returns
            // without playing.
            if (client.field_1724 == null || client.method_1483() == null) return;

            class_2960 identifier = class_2960.method_12829(soundId);
            if (identifier == null) return;

            class_3414 sound = class_7923.field_41172.method_63535(identifier);
            if (sound == null) return;

            // Minecraft sound volume is capped at 1.0, but we can replay the sound multiple times for volume > 1.0
            float volume = this.volume;
            float pitch = this.pitch;
            
            // For volume > 1.0, play the sound multiple times
            if (volume > 1.0f) {
                // Play the sound at max volume first
                float clampedVolume = Math.min(1.0f, volume);
                class_1109 soundInstance = class_1109.method_4757(sound, pitch, clampedVolume);
                client.method_1483().method_4873(soundInstance);
                
                // Play additional instances for the extra volume
                int additionalPlays = (int) Math.floor(volume - 1.0);
                for (int i = 0; i < additionalPlays; i++) {
                    class_1109 additionalSound = class_1109.method_4757(sound, pitch, 1.0f);
                    client.method_1483().method_4873(additionalSound);
                }
            } else {
                // Normal case - volume <= 1.0
                class_1109 soundInstance = class_1109.method_4757(sound, pitch, volume);
                client.method_1483().method_4873(soundInstance);
            }
            
        } catch (Exception e) {
            // Silently ignore invalid sound identifiers
        }
    }

    /**
     * Get placeholder text for empty input
     */
    private String getPlaceholder() {
        // The placeholder is only shown while the field is empty and not focused; an annotation
        // placeholder is passed through the same minecraft: stripping as the value.
        return soundAnnotation != null && !soundAnnotation.placeholder().isEmpty() 
            ? toDisplayFormat(soundAnnotation.placeholder())
            : "entity.experience_orb.pickup";
    }

    /**
     * Check if sound playback is enabled
     */
    private boolean shouldPlaySound() {
        // Playback is on by default when there is no annotation, while sound validation is off by
        // default.
        return soundAnnotation == null || soundAnnotation.enablePlayback();
    }

    /**
     * Check if sound validation is enabled
     */
    private boolean shouldValidateSound() {
        return soundAnnotation != null && soundAnnotation.validateSound();
    }

    /**
     * Get default volume from annotation
     */
    private float getDefaultVolume() {
        return soundAnnotation != null ? soundAnnotation.defaultVolume() : 1.0f;
    }

    /**
     * Get default pitch from annotation
     */
    private float getDefaultPitch() {
        return soundAnnotation != null ? soundAnnotation.defaultPitch() : 1.0f;
    }

    /**
     * Get the current volume setting
     */
    public float getVolume() {
        return volume;
    }

    /**
     * Set the volume for this sound widget
     */
    public void setVolume(float volume) {
        // Volume is clamped to 0..2, which bounds playSound to at most two stacked plays.
        this.volume = Math.max(0.0f, Math.min(2.0f, volume)); // Clamp to reasonable range
    }

    /**
     * Get the current pitch setting
     */
    public float getPitch() {
        return pitch;
    }

    /**
     * Set the pitch for this sound widget
     */
    public void setPitch(float pitch) {
        this.pitch = Math.max(0.0f, Math.min(2.0f, pitch)); // Clamp to reasonable range
    }

    /**
     * Play the currently selected sound (if valid and enabled)
     */
    public void playCurrentSound() {
        String fullSoundId = toFullSoundId(currentText);
        // The check on currentText matches the one in previewCurrentSound, so an empty field never
        // plays the placeholder sound.
        if (shouldPlaySound() && !currentText.isEmpty() && isValidSound(fullSoundId)) {
            playSound(fullSoundId);
        }
    }
    
    /**
     * Play preview of current field value when the focused field is clicked
     */
    private void previewCurrentSound() {
        if (shouldPlaySound() && !currentText.isEmpty()) {
            String fullSoundId = toFullSoundId(currentText);
            if (isValidSound(fullSoundId)) {
                playSound(fullSoundId);
            }
        }
    }
    
    /**
     * Update volume and pitch from external configuration
     */
    public void updateVolumeAndPitch(float volume, float pitch) {
        this.volume = Math.max(0.0f, Math.min(2.0f, volume));
        this.pitch = Math.max(0.0f, Math.min(2.0f, pitch));
    }
    
    /**
     * Handle paste operation from clipboard
     */
    private void handlePaste() {
        try {
            String clipboard = class_310.method_1551().field_1774.method_1460();
            if (clipboard != null && !clipboard.isEmpty()) {
                // Trim surrounding whitespace
                String cleanText = clipboard.trim();
                
                // Convert to display format (strip minecraft: prefix like typed input)
                String displayText = toDisplayFormat(cleanText);
                
                if (hasSelection) {
                    // Replace selection with clipboard content
                    normalizeSelection();
                    currentText = currentText.substring(0, selectionStart) + 
                                 displayText + 
                                 currentText.substring(selectionEnd);
                    // The cursor goes to the end of the pasted text in both branches.
                    cursorPosition = selectionStart + displayText.length();
                    clearSelection();
                } else {
                    // Insert at cursor position
                    currentText = currentText.substring(0, cursorPosition) + 
                                 displayText + 
                                 currentText.substring(cursorPosition);
                    cursorPosition += displayText.length();
                }
                
                // Clear validation error when pasting
                validationError = null;
            }
        } catch (Exception e) {
            // Paste operation might fail, continue silently
        }
    }
}
