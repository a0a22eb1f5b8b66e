/*
 * Builds a screen of teleport buttons: one centred Nexus button, then per region a gold header
 * over a grid of world buttons, five to a row. A running y is threaded through addRegion, so each
 * region starts below the previous one. Headers are not widgets, so init records their text and y,
 * and the render method draws them after the widgets. A world button teleports directly when the
 * current area contains "The Nexus" and otherwise uses nexusThenTp.
 */
package me.zalrivo.utils.ui.screens;

import java.util.ArrayList;
import java.util.List;

import me.zalrivo.managers.ServerDataManager;
import me.zalrivo.utils.LocalAPI;
import me.zalrivo.utils.RealmUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Teleport menu: a button for the Nexus and one per world of each region's server list. A world
 * is reached straight from the Nexus, from anywhere else by way of the Nexus.
 */
@Environment(EnvType.CLIENT)
public class ApiTeleportMenuScreen extends class_437 {

    private static final int BUTTON_WIDTH = 70;
    private static final int BUTTON_HEIGHT = 16;
    private static final int GAP = 4;
    private static final int PER_ROW = 5;

    /**
     * Region headers drawn above each group of buttons, built in init.
     */
    private final List<Header> headers = new ArrayList<>();

    public ApiTeleportMenuScreen() {
        super(class_2561.method_43470("Teleport Menu"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Cleared first because init can run again on the same screen, and without this each run
        // would add another set of headers.
        headers.clear();

        int y = 30;
        method_37063(class_4185.method_46430(class_2561.method_43470("Nexus"), button -> teleportToNexus())
                .method_46434((this.field_22789 - BUTTON_WIDTH) / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431());
        // This leaves a double gap below the Nexus button: 30 + 16 + 8 puts the first header at y
        // 54.
        y += BUTTON_HEIGHT + GAP * 2;

        // Read on every init, so lists fetched since the last opening are shown.
        y = addRegion("NA", ServerDataManager.NA, y);
        y = addRegion("EU", ServerDataManager.EU, y);
        addRegion("SG", ServerDataManager.SG, y);
    }

    private int addRegion(String region, String[] worlds, int y) {
        headers.add(new Header(region, y));
        y += 12;
        // Five buttons and four gaps give 5*70 + 4*4 = 366 px, centred as one block, so a short
        // last row starts at the left edge.
        int rowWidth = PER_ROW * BUTTON_WIDTH + (PER_ROW - 1) * GAP;
        int left = (this.field_22789 - rowWidth) / 2;
        for (int i = 0; i < worlds.length; i++) {
            String world = worlds[i];
            int x = left + (i % PER_ROW) * (BUTTON_WIDTH + GAP);
            // Index 7 lands in column 2 of row 1: x = left + 148 and rowY = y + 20.
            int rowY = y + (i / PER_ROW) * (BUTTON_HEIGHT + GAP);
            method_37063(class_4185.method_46430(class_2561.method_43470(world), button -> teleportToWorld(world))
                    .method_46434(x, rowY, BUTTON_WIDTH, BUTTON_HEIGHT)
                    .method_46431());
        }
        // Ceiling division: 7 worlds give 2 rows and a return of y + 44. An empty list gives 0
        // rows, only the header, and y + 4.
        int rows = (worlds.length + PER_ROW - 1) / PER_ROW;
        return y + rows * (BUTTON_HEIGHT + GAP) + GAP;
    }

    private void teleportToWorld(String world) {
        if (LocalAPI.getCurrentCharacterArea().contains("The Nexus")) {
            RealmUtils.asyncTeleport(world);
        } else {
            RealmUtils.nexusThenTp(world);
        }
        method_25419();
    }

    private void teleportToNexus() {
        // With no handler the command is skipped, but method_25419 still runs.
        if (field_22787.method_1562() != null) {
            field_22787.method_1562().method_45730("joinq nexus");
        }
        method_25419();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // Until the font is set only the widgets, drawn by super, appear.
        if (field_22793 == null) return;
        String title = this.field_22785.getString();
        context.method_25303(field_22793, title, (this.field_22789 - field_22793.method_1727(title)) / 2, 12, 0xFFFFFFFF);
        for (Header header : headers) {
            context.method_25303(field_22793, header.region, (this.field_22789 - field_22793.method_1727(header.region)) / 2, header.y, 0xFFFFD700);
        }
    }

    @Environment(EnvType.CLIENT)
    private record Header(String region, int y) { }
}
