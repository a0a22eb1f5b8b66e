package me.rallevio.api.ui.widgets.options;

import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.SliderField;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Slider widget for numeric values with Minecraft Options menu style.
 */
@Environment(EnvType.CLIENT)
public class OptionSliderWidget extends AbstractConfigWidget {
	
	private double currentValue = 0.0;
	private double minValue = 0.0;
	private double maxValue = 100.0;
	private double step = 1.0;
	private int decimals = 0; // Number of decimal places to display
	
	private boolean dragging = false;
	private int currentWidth = 90;
	
	// Layout constants
	private static final int PADDING = 5;
	
	public OptionSliderWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType, Object initialValue) {
		super(fieldAnnotation, fieldName, fieldType, initialValue);
		
		// Default values based on type
		this.currentValue = getCurrentValue();
		
		// Other field types keep the field defaults of 0–100 with step 1.
		if (fieldType == int.class || fieldType == Integer.class) {
			this.minValue = 0;
			this.maxValue = 100;
			this.step = 1;
		} else if (fieldType == float.class || fieldType == Float.class) {
			this.minValue = 0.0;
			this.maxValue = 1.0;
			// The float literal widens to a double of about 0.10000000149, not exactly 0.1.
			this.step = 0.1f;
			this.decimals = 1;
		} else if (fieldType == double.class || fieldType == Double.class) {
			this.minValue = 0.0;
			this.maxValue = 100.0;
			this.step = 0.1;
		}
	}
	
	/**
	 * Constructs a slider widget with custom slider constraints from a {@link SliderField} annotation.
	 *
	 * @param fieldAnnotation  the base config field annotation
	 * @param fieldName        the field name
	 * @param fieldType        the numeric field type
	 * @param initialValue     the initial field value
	 * @param sliderAnnotation optional slider annotation for custom range and step
	 */
	public OptionSliderWidget(ConfigField fieldAnnotation, String fieldName, Class<?> fieldType,
			Object initialValue, SliderField sliderAnnotation) {
		super(fieldAnnotation, fieldName, fieldType, initialValue);
		
		this.currentValue = getCurrentValue();
		
		// Apply custom slider parameters if available
		if (sliderAnnotation != null) {
			this.minValue = sliderAnnotation.min();
			this.maxValue = sliderAnnotation.max();
			this.step = sliderAnnotation.step();
			this.decimals = sliderAnnotation.decimals();
		} else {
			// Default values based on type
			if (fieldType == int.class || fieldType == Integer.class) {
				this.minValue = 0;
				this.maxValue = 100;
				this.step = 1;
			} else if (fieldType == float.class || fieldType == Float.class) {
				this.minValue = 0.0;
				this.maxValue = 1.0;
				this.step = 0.1f;
				this.decimals = 1;
			} else if (fieldType == double.class || fieldType == Double.class) {
				this.minValue = 0.0;
				this.maxValue = 100.0;
				this.step = 0.1;
			}
		}
	}
	
	@Override
	public int getPreferredHeight() {
		int textHeight = 9; // Font line height
		// 9 + 12 + 4 = 25 pixels: label line, slider area and spacing.
		return textHeight + 12 + 4; // Compact height
	}
	
	@Override
	public void render(class_332 context, int x, int y, int width, int height,
			int mouseX, int mouseY, float tickDelta) {
		// A disabled slider draws nothing, not even its label, and ignores clicks.
		if (!isEnabled()) return;
		
		this.currentWidth = width;
		
		// Update value from getter
		syncWithValue();
		
		// Draw in Options menu style
		renderOptionSlider(context, x, y, width, height, mouseX, mouseY, tickDelta);
		
		// Render tooltip if hovered
		renderTooltip(context, x, y, width, height, mouseX, mouseY,
				context.method_51421(), context.method_51443());
	}
	
	private void renderOptionSlider(class_332 context, int x, int y, int width, int height,
			int mouseX, int mouseY, float tickDelta) {
		class_310 client = class_310.method_1551();
		int textHeight = 9; // Font line height
		
		// Label text on the left (white color)
		String label = getDisplayName().getString();
		int labelY = y + 2;
		context.method_27535(client.field_1772, class_2561.method_43470(label),
				x + PADDING, labelY, 0xFFFFFFFF);
		
		// Value text on the right
		String valueText = formatValue(currentValue);
		int valueTextWidth = client.field_1772.method_1727(valueText);
		int valueX = x + width - valueTextWidth - PADDING;
		int valueY = y + 2;
		context.method_27535(client.field_1772, class_2561.method_43470(valueText),
				valueX, valueY, 0xFFFFFFFF);
		
		// Traditional Options Slider
		int sliderWidth = width - PADDING * 2;
		int sliderX = x + PADDING;
		int sliderY = y + textHeight + 4;
		renderTraditionalSliderTrack(context, sliderX, sliderY, sliderWidth, client);
	}
	
	private void renderTraditionalSliderTrack(class_332 context, int x, int y, int width,
			class_310 client) {
		// Calculate normalized value (0.0 to 1.0)
		double normalizedValue = (currentValue - minValue) / (maxValue - minValue);
		normalizedValue = Math.max(0.0, Math.min(1.0, normalizedValue));
		
		// Background track - thin line with gray color
		int trackHeight = 4;
		int trackY = y + 2;
		int unfilledColor = 0xFF808080; // Gray for unfilled
		context.method_25294(x, trackY, x + width, trackY + trackHeight, unfilledColor);
		
		// Filled portion up to current value - use accent color
		int fillWidth = (int)(normalizedValue * width);
		int filledColor = 0xFF4C2882; // Accent color for filled
		context.method_25294(x, trackY, x + fillWidth, trackY + trackHeight, filledColor);
		
		// Draw slider handle - white rectangle in Options style
		int handleWidth = 4;
		int handleHeight = 8;
		// (8 - 4) / 2 = 2 pixels above the track, which centres the handle vertically on it.
		int handleY = trackY - (handleHeight - trackHeight) / 2;
		int handleColor = 0xFFFFFFFF; // White handle
		int handleX = x + (int)(normalizedValue * width) - handleWidth / 2;
		// Clamp handle to track bounds
		handleX = Math.max(x - handleWidth / 2, Math.min(x + width - handleWidth / 2, handleX));
		context.method_25294(handleX, handleY, handleX + handleWidth, handleY + handleHeight, handleColor);
	}
	
	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (button != 0 || !isEnabled()) return false; // Only left click
		
		int textHeight = 9; // Font line height
		int sliderWidth = currentWidth - PADDING * 2;
		int sliderX = PADDING;
		int sliderY = textHeight + 4; // Slider track position
		int sliderHeight = 8; // Clickable area around track
		
		if (mouseX >= sliderX && mouseX <= sliderX + sliderWidth &&
				mouseY >= sliderY && mouseY <= sliderY + sliderHeight) {
			
			dragging = true;
			
			// Calculate value based on click position
			double relativeX = (mouseX - sliderX) / sliderWidth;
			relativeX = Math.max(0, Math.min(1, relativeX)); // Clamp to 0-1
			
			double newValue = minValue + relativeX * (maxValue - minValue);
			// The raw, unsnapped value is stored while the button is held. Snapping to the step
			// happens only on release, though the int conversion already rounds to whole numbers.
			this.currentValue = newValue;
			this.value = convertToFieldType(newValue);
			
			notifyValueChanged();
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		if (dragging) {
			// Snap to nearest step value, counted from the minimum
			double roundedValue = minValue + Math.round((currentValue - minValue) / step) * step;
			roundedValue = Math.max(minValue, Math.min(maxValue, roundedValue));
			
			// Listeners are notified again only when snapping actually moved the value.
			if (roundedValue != currentValue) {
				this.currentValue = roundedValue;
				this.value = convertToFieldType(roundedValue);
				notifyValueChanged();
			}
			
			dragging = false;
			return true;
		}
		return false;
	}
	
	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		if (dragging && button == 0) {
			int sliderWidth = currentWidth - PADDING * 2;
			int sliderX = PADDING;
			
			double relativeX = (mouseX - sliderX) / sliderWidth;
			relativeX = Math.max(0, Math.min(1, relativeX));
			
			double newValue = minValue + relativeX * (maxValue - minValue);
			this.currentValue = newValue;
			this.value = convertToFieldType(newValue);
			
			notifyValueChanged();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		return false; // No keyboard interaction for sliders
	}
	
	@Override
	public boolean charTyped(char chr, int modifiers) {
		return false; // No text input for sliders
	}
	
	@Override
	public boolean isValid() {
		// Only null counts as invalid. Range is not checked here.
		return value != null;
	}
	
	// === Utility Methods ===
	
	private double getCurrentValue() {
		// Non-numeric or null values are shown as 0.0 and do not change the field until the user
		// clicks.
		if (value instanceof Number) {
			return ((Number)value).doubleValue();
		}
		return 0.0;
	}
	
	private void syncWithValue() {
		double newValue = getCurrentValue();
		if (newValue != currentValue) {
			this.currentValue = newValue;
		}
	}
	
	private Object convertToFieldType(double value) {
		if (fieldType == int.class || fieldType == Integer.class) {
			// Ints are rounded to the nearest integer, not truncated.
			return (int)Math.round(value);
		} else if (fieldType == float.class || fieldType == Float.class) {
			return (float)value;
		} else if (fieldType == double.class || fieldType == Double.class) {
			return value;
		} else if (fieldType == long.class || fieldType == Long.class) {
			return Math.round(value);
		}
		return value;
	}
	
	private String formatValue(double value) {
		// With no decimals, 2.5 shows as "3" because Math.round rounds half up.
		if (decimals == 0) {
			return String.valueOf((int)Math.round(value));
		}
		String format = "%." + decimals + "f";
		// String.format uses the default locale, so the decimal separator can be a comma.
		return String.format(format, value);
	}
}
