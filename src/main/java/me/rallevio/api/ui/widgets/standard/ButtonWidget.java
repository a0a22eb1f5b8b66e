/*
 * Reuses the option button and puts a 20 px label strip above it. Height, render and clicks each
 * move by LABEL_HEIGHT, so the inherited button works as if its row began at the strip's lower
 * edge. The button's size comes from the annotation given by setAnnotation.
 */
package me.rallevio.api.ui.widgets.standard;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ButtonField;
import me.rallevio.api.ui.widgets.options.OptionButtonWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Top-level button: a label row with the option button below it. The screen hands over the
 * field's ButtonField, which sets the button's size and text.
 */
@Environment(EnvType.CLIENT)
public class ButtonWidget extends OptionButtonWidget {

    /**
     * Height of the label strip; render, mouseClicked and getPreferredHeight must all use this one
     * value.
     */
    private static final int LABEL_HEIGHT = 20;

    public ButtonWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
    }

    /**
     * Writes the inherited buttonAnnotation, so it should be called before the first layout for
     * its height to count.
     */
    public void setAnnotation(ButtonField annotation) {
        this.buttonAnnotation = annotation;
    }

    @Override
    public int getPreferredHeight() {
        // With a ButtonField of height 20 this returns 40; without one, 20 is added to the option
        // button's own height.
        return LABEL_HEIGHT + (buttonAnnotation != null ? buttonAnnotation.height() : super.getPreferredHeight());
    }

    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        if (!isEnabled()) return;

        // The label sits 6 px into the 20 px strip.
        renderScaledText(context, getDisplayName(), x, y + 6, 0xFFFFFFFF);
        // Moves the button down by the strip and hands it the shorter height that is left.
        super.render(context, x, y + LABEL_HEIGHT, width, height - LABEL_HEIGHT, mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The row-relative mouseY is moved up by the strip, so a click at 25 reaches the button as
        // 5.
        return super.mouseClicked(mouseX, mouseY - LABEL_HEIGHT, button);
    }
}
