// Stand-in for the game's chat screen (yarn: ChatScreen): the chat box, its suggestor, and sending.
package net.minecraft;

public class class_408 extends class_437 {
    private final String originalChatText;
    protected class_342 field_2382;
    class_4717 field_21616;

    public class_408(String originalChatText) {
        super(class_2561.method_43470("Chat screen"));
        this.originalChatText = originalChatText;
    }

    @Override
    protected void method_25426() {
        this.field_2382 = new class_342(this.field_22793, 4, this.field_22790 - 12, this.field_22789 - 4, 12, class_2561.method_43470("Chat"));
        this.field_2382.method_1880(256);
        this.field_2382.method_1852(this.originalChatText);
        this.field_2382.method_1863(this::onChatFieldUpdate);
        method_37063(this.field_2382);
        method_25395(this.field_2382);
        this.field_21616 = new class_4717(this.field_22787, this, this.field_2382, this.field_22793, false, false, 1, 10, true, -805306368);
        this.field_21616.method_23934();
    }

    private void onChatFieldUpdate(String chatText) {
        this.field_21616.method_23934();
    }

    public class_342 chatField() {
        return this.field_2382;
    }

    public class_4717 chatInputSuggestor() {
        return this.field_21616;
    }

    /** keyPressed: Tab shows the suggestions, Enter sends the line and closes the chat. */
    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.method_74228();
        if (key == 258) {
            if (this.field_21616.getWindow() != null) {
                this.field_21616.getWindow().method_2375();
            } else {
                this.field_21616.method_23920(true);
            }
            return true;
        }
        if (key == 257 || key == 335) {
            method_44056(this.field_2382.method_1882(), true);
            if (this.field_22787.field_1755 == this) {
                this.field_22787.method_1507(null);
            }
            return true;
        }
        return super.method_25404(input);
    }

    /** sendMessage(text, addToHistory): "/..." goes as a command, anything else as chat. */
    public void method_44056(String chatText, boolean addToHistory) {
        // Only the ends are trimmed and addToHistory is ignored; the game also collapses inner
        // whitespace, cuts the line to 256 characters and, when addToHistory is set, records it in
        // the chat history.
        chatText = chatText.trim();
        if (chatText.isEmpty()) {
            return;
        }
        if (chatText.startsWith("/")) {
            this.field_22787.field_1724.field_3944.method_45730(chatText.substring(1));
        } else {
            this.field_22787.field_1724.field_3944.method_45729(chatText);
        }
    }
}
