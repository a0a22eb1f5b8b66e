// Stand-in for the game's keyboard handler (yarn: Keyboard): key input to the screen or the key bindings, and the clipboard.
package net.minecraft;

public class class_309 {
    private final class_310 client;
    /**
     * The clipboard is kept in a field here; the game uses the system clipboard.
     */
    private String clipboard = "";

    public class_309(class_310 client) {
        this.client = client;
    }

    /** getClipboard. */
    public String method_1460() {
        return this.clipboard;
    }

    /** setClipboard. */
    public void method_1455(String clipboard) {
        this.clipboard = clipboard;
    }

    /** onKey(window, action, input): action 1 press, 0 release, 2 repeat. */
    public void method_1466(long window, int action, class_11908 input) {
        class_437 screen = this.client.field_1755;
        class_3675.class_306 key = class_3675.method_15985(input.method_74228(), input.comp_4796());
        if (action == 0) {
            class_304.method_1416(key, false);
            if (screen == null && input.method_74228() == 292) {
                this.client.field_1705.method_53531().method_53539();
            }
            return;
        }
        if (screen != null) {
            screen.method_25404(input);
            return;
        }
        class_304.method_1416(key, true);
        class_304.method_1420(key);
    }

    /** onChar(window, input): typed text goes to the open screen. */
    public void method_1457(long window, class_11905 input) {
        if (this.client.field_1755 != null) {
            this.client.field_1755.method_25400(input);
        }
    }
}
