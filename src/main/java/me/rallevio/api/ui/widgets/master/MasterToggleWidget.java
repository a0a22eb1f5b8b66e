/*
 * Draws a full-width bar that flips a boolean config value on left click and fades its color
 * between two states over 200 ms. Each render first syncs toggledOn with the stored value, so a
 * change made through updateValue or elsewhere also starts the fade. It then advances
 * animationProgress from wall-clock time and draws the bar, the label and the tooltip. toggleValue
 * writes the new state through setValueInternal and starts the same fade. The label is the
 * ToggleField's enabled or disabled text when that annotation was found, and the display name
 * otherwise.
 */
package me.rallevio.api.ui.widgets.master;

import java.lang.reflect.Field;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ToggleField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class MasterToggleWidget extends AbstractConfigWidget {
    
    private final ToggleField toggleAnnotation;
    /**
     * Mirrors value as a Boolean; any value that is not a Boolean, including null, shows as off.
     */
    private boolean toggledOn = false;
    
    // Animation
    private float animationProgress = 1.0f;
    /**
     * animationProgress runs from 0 to 1 and starts at 1, so a new widget shows its settled color
     * with no fade; this is the millisecond timestamp the current fade counts from.
     */
    private long animationStartTime = 0L;
    private static final long ANIMATION_DURATION = 200L;
    
    // Constants
    private static final int WIDGET_HEIGHT = 16;
    
    public MasterToggleWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        this.toggleAnnotation = fieldAnnotation.getClass().getAnnotation(ToggleField.class);
        // getCurrentValue reads the inherited value field, so the state is seeded only after the
        // super call has run.
        this.toggledOn = getCurrentValue();
    }
    
    public MasterToggleWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue, Field field) {
        super(fieldAnnotation, fieldName, fieldType, initialValue);
        this.toggleAnnotation = field.getAnnotation(ToggleField.class);
        this.toggledOn = getCurrentValue();
    }
    
    @Override
    public int getPreferredHeight() {
        return WIDGET_HEIGHT;
    }
    
    @Override
    public void render(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        if (!isEnabled()) return;
        
        // Pick up external value changes and advance the animation
        syncWithValue();
        updateAnimation(delta);
        
        // Render toggle bar
        renderToggleBar(context, x, y, width, height, mouseX, mouseY, delta);
        
        // Draw tooltip using base class method
        renderTooltip(context, x, y, width, height, mouseX, mouseY, context.method_51421(), context.method_51443());
    }
    
    private void renderToggleBar(class_332 context, int x, int y, int width, int height, int mouseX, int mouseY, float delta) {
        // Bar colors, animated between the two states
        int colorFrom = toggledOn ? 0xFF2A2A2A : 0xFF4C2882; // Dark gray / Purple
        int colorTo = toggledOn ? 0xFF4C2882 : 0xFF2A2A2A;
        int barColor = getAnimatedColor(colorFrom, colorTo, animationProgress);
        
        // Draw main bar
        context.method_25294(x, y, x + width, y + height, barColor);
        
        // Text - enabled/disabled text, or the display name without annotation
        String label;
        if (toggleAnnotation != null) {
            label = toggledOn ? toggleAnnotation.enabledText() : toggleAnnotation.disabledText();
        } else {
            label = getDisplayName().getString();
        }
        
        class_310 client = class_310.method_1551();
        int labelWidth = client.field_1772.method_1727(label);
        int labelX = x + (width - labelWidth) / 2;
        // Treats the text as 8 pixels tall, so with the 16-pixel height the label sits 4 pixels
        // below the top.
        int labelY = y + (height - 8) / 2;
        context.method_27535(client.field_1772, class_2561.method_43470(label), labelX, labelY, 0xFFFFFFFF);
    }
    
    
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any left click delivered here toggles; the position is not checked, so the caller
        // decides whether the click hit the widget.
        if (button == 0 && isEnabled()) {
            toggleValue();
            return true;
        }
        return false;
    }
    
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }
    
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }
    
    @Override
    public boolean charTyped(char chr, int modifiers) {
        return false;
    }
    
    @Override
    public boolean isValid() {
        // Only null is rejected; a value that is not a Boolean still passes and renders as off.
        return value != null;
    }
    
    private boolean getCurrentValue() {
        return value instanceof Boolean ? (Boolean) value : false;
    }
    
    private void syncWithValue() {
        boolean currentValue = getCurrentValue();
        // Only an actual difference restarts the fade, so calling this every frame does not hold
        // progress at 0.
        if (currentValue != toggledOn) {
            toggledOn = currentValue;
            startToggleAnimation();
        }
    }
    
    /**
     * Replaces the value and syncs at once, so the bar starts fading to the new state without
     * waiting for render.
     */
    public void updateValue(Object newValue) {
        this.value = newValue;
        syncWithValue();
    }
    
    private void toggleValue() {
        toggledOn = !toggledOn;
        // toggledOn is flipped before the write so that the widget state and the stored value
        // change together.
        setValueInternal(toggledOn);
        startToggleAnimation();
    }
    
    private void startToggleAnimation() {
        animationStartTime = System.currentTimeMillis();
        animationProgress = 0.0f;
    }
    
    private void updateAnimation(float delta) {
        if (animationProgress < 1.0f) {
            long currentTime = System.currentTimeMillis();
            long elapsed = currentTime - animationStartTime;
            // Progress is elapsed time over 200 ms, so 50 ms gives 0.25; the clamp keeps late
            // frames at 1, which stops further updates.
            animationProgress = Math.min(1.0f, (float) elapsed / ANIMATION_DURATION);
        }
    }
    
    private int getAnimatedColor(int colorFrom, int colorTo, float progress) {
        float easedProgress = easeInOutCubic(progress);
        
        // Only the RGB channels are blended; the input alpha is dropped and the result is forced
        // fully opaque.
        int r1 = (colorFrom >> 16) & 0xFF;
        int g1 = (colorFrom >> 8) & 0xFF;
        int b1 = colorFrom & 0xFF;
        
        int r2 = (colorTo >> 16) & 0xFF;
        int g2 = (colorTo >> 8) & 0xFF;
        int b2 = colorTo & 0xFF;
        
        // Linear blend per channel on the eased progress, e.g. red 0x2A (42) to 0x4C (76) at 0.5
        // gives 42 + 34 * 0.5 = 59.
        int r = (int) (r1 + (r2 - r1) * easedProgress);
        int g = (int) (g1 + (g2 - g1) * easedProgress);
        int b = (int) (b1 + (b2 - b1) * easedProgress);
        
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
    
    private float easeInOutCubic(float t) {
        // Cubic ease in and out: t = 0.25 gives 0.0625, t = 0.5 gives 0.5 and t = 0.75 gives
        // 0.9375, so the fade starts and ends slowly.
        return t < 0.5f ? 4 * t * t * t : 1 - (float) Math.pow(-2 * t + 2, 3) / 2;
    }
}
