package me.rallevio.api.ui.widgets.options;

import me.rallevio.api.annotations.ConfigField;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * On/off row for a boolean option: the label on the left and a box on the right that is filled
 * while the option is on. A left click anywhere on the row flips the value.
 */
@Environment(EnvType.CLIENT)
public class OptionToggleWidget extends OptionWidget {

    private static final int BOX_SIZE = 10;

    public OptionToggleWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
    }

    /**
     * A null or non-Boolean value reads as off.
     */
    private boolean isOn() {
        return value instanceof Boolean && (Boolean) value;
    }

    @Override
    protected void renderValue(class_332 context, int rightX, int y, int height, int mouseX, int mouseY) {
        int boxX = rightX - BOX_SIZE;
        // Centred vertically: a 16px row gives boxY = y + 3.
        int boxY = y + (height - BOX_SIZE) / 2;
        context.method_25294(boxX, boxY, boxX + BOX_SIZE, boxY + BOX_SIZE, isOn() ? 0xFF4C2882 : 0xFF2A2A2A);
        // Only the box shows hover, though a click anywhere on the row flips it.
        boolean hovered = isMouseOver(boxX, boxY, BOX_SIZE, BOX_SIZE, mouseX, mouseY);
        context.method_73198(boxX, boxY, BOX_SIZE, BOX_SIZE, hovered ? 0xFF4ECDC4 : 0xFF404040);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // No hit test here: any left click that reaches this row toggles.
        if (button != 0 || !isEnabled()) return false;

        // The flipped value always differs from the last one reported, so the change callback fires.
        setValueInternal(!isOn());
        return true;
    }
}
