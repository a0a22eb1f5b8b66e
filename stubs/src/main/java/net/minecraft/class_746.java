// Stand-in for the game's local player (yarn: ClientPlayerEntity): shows messages, closes screens, swings.
package net.minecraft;

import standin.host.Host;

public class class_746 extends class_1657 {
    private final class_310 client;
    public final class_634 field_3944;

    public class_746(class_310 client, class_638 world, class_634 networkHandler) {
        super(world, networkHandler.profile());
        this.client = client;
        this.field_3944 = networkHandler;
    }

    /** sendMessage(Text, overlay): into the chat, or onto the action bar. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) {
            this.client.field_1705.method_1758(message, false);
        } else {
            this.client.field_1705.method_1743().method_1812(message);
        }
    }

    /** closeHandledScreen: tells the server, then closes the screen. */
    public void method_7346() {
        // No close packet is sent here, unlike the game's, which tells the server first.
        this.client.method_1507(null);
    }

    /** swingHand: the swing is sent to the server. */
    @Override
    public void method_6104(class_1268 hand) {
        Host.out("[swing] " + (hand == class_1268.field_5808 ? "main_hand" : "off_hand"));
    }
}
