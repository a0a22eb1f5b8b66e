/*
 * Places the option path box inside its row. The option widget draws its label above its own top,
 * so this class moves rendering and clicks down by 12 px and adds those 12 px to the preferred
 * height.
 */
package me.rallevio.api.ui.widgets.standard;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.FilePathField;
import me.rallevio.api.ui.widgets.options.OptionFilePathWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Top-level file path box: the option path box, moved down by the label line that the option
 * widget draws above its own top.
 */
@Environment(EnvType.CLIENT)
public class FilePathWidget extends OptionFilePathWidget {

    /**
     * Space kept for the label line; render, mouseClicked and the height all depend on it.
     */
    private static final int LABEL_HEIGHT = 12;

    public FilePathWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, FilePathField annotation) {
        super(fieldAnnotation, fieldName, fieldType, initialValue, annotation);
    }

    @Override
    public int getPreferredHeight() {
        // The label line is added to the inherited height, so the row also covers the label.
        return LABEL_HEIGHT + super.getPreferredHeight();
    }

    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        // Draws no label itself and hands the parent a top 12 px lower, so the parent's label
        // falls into the freed space.
        super.render(context, x, y + LABEL_HEIGHT, width, height - LABEL_HEIGHT, mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Undoes the render shift, so a click at row y 14 reaches the path box at 2.
        return super.mouseClicked(mouseX, mouseY - LABEL_HEIGHT, button);
    }
}
