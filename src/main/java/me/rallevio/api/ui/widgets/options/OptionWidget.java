package me.rallevio.api.ui.widgets.options;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Fallback row for an option of a type no other widget edits: the label on the left and the
 * value's text on the right. It takes no input.
 */
@Environment(EnvType.CLIENT)
public class OptionWidget extends AbstractConfigWidget {

    /**
     * Single-line row height; render centres the text within whatever height it is given.
     */
    private static final int WIDGET_HEIGHT = 16;
    private static final int PADDING = 5;

    public OptionWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
    }

    @Override
    public int getPreferredHeight() {
        return WIDGET_HEIGHT;
    }

    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        // A disabled row draws nothing, not even its tooltip.
        if (!isEnabled()) return;

        class_310 client = class_310.method_1551();
        String label = getDisplayName().getString();
        // Centres the 8px glyph line: in a 16px row the text starts at y + 4.
        context.method_27535(client.field_1772, class_2561.method_43470(label), x + PADDING, y + (height - 8) / 2, 0xFFFFFFFF);

        renderValue(context, x + width - PADDING, y, height, mouseX, mouseY);

        renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
    }

    /**
     * Draws the value at the right end of the row, ending at rightX.
     */
    protected void renderValue(class_332 context, int rightX, int y, int height, int mouseX, int mouseY) {
        class_310 client = class_310.method_1551();
        // String.valueOf gives "null" for a null value instead of throwing.
        String valueText = String.valueOf(value);
        // Right-aligned by subtracting its width, so the text ends at rightX.
        context.method_27535(client.field_1772, class_2561.method_43470(valueText),
                rightX - client.field_1772.method_1727(valueText), y + (height - 8) / 2, 0xFFCCCCCC);
    }
}
