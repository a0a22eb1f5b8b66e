package me.rallevio.api.ui;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import me.zalrivo.utils.ImmediateSaveManager;
import me.zalrivo.utils.data.persistence.UIStateIntegration;
import me.rallevio.api.annotations.ConfigField;
import me.rallevio.api.annotations.widgets.ButtonField;
import me.rallevio.api.core.ConfigClass;
import me.rallevio.api.core.ConfigPersistenceManager;
import me.rallevio.api.ui.draggable.DraggableSection;
import me.rallevio.api.ui.draggable.DraggableSectionManager;
import me.rallevio.api.ui.widgets.common.AbstractConfigWidget;
import me.rallevio.api.ui.widgets.common.ConfigWidget;
import me.rallevio.api.ui.widgets.master.MasterNestedWidget;
import me.rallevio.api.ui.widgets.standard.ButtonWidget;
import me.rallevio.api.ui.widgets.standard.ColorWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Config screen with draggable category sections and a HUD movement mode.
 */
@Environment(EnvType.CLIENT)
public class DraggableConfigScreen extends class_437 {

    private final ConfigClass<?> configClass;
    private final DraggableSectionManager sectionManager;
    private boolean initialized = false;
    private boolean hudMovementMode = false;
    private class_4185 hudMovementButton;
    private class_4185 resetGuiButton;
    private HUDMovementManager hudMovementManager;

    // Throttle layout refresh calls
    private long lastLayoutRefresh = 0;
    private static final long LAYOUT_REFRESH_DEBOUNCE_MS = 100;

    public DraggableConfigScreen(ConfigClass<?> configClass) {
        super(class_2561.method_43470(configClass.getConfigName()));
        this.configClass = configClass;
        this.sectionManager = new DraggableSectionManager();
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Vanilla calls this init method again whenever the window is resized, after clearing the
        // button children, so this guard builds sections only once. A second pass would add
        // duplicate sections; it passes the new size on and adds the buttons again instead.
        if (!initialized) {
            // Set container size
            sectionManager.setContainerSize(this.field_22789, this.field_22790);

            // Prevent auto-save during initialization
            sectionManager.setInitializing(true);

            // Initialize sections and widgets
            initializeSections();

            // Load saved positions
            sectionManager.loadSectionPositions();

            // Allow auto-save again
            sectionManager.setInitializing(false);

            initializeHUDMovementButton();
            initializeResetClickGUIButton();
            // The HUD manager is created after the buttons, but it is still set before any click
            // can reach toggleHUDMovementMode, which dereferences it without a null check.
            hudMovementManager = new HUDMovementManager();
            initialized = true;
        } else {
            sectionManager.setContainerSize(this.field_22789, this.field_22790);
            initializeHUDMovementButton();
            initializeResetClickGUIButton();
        }
    }

    private void initializeSections() {
        Map<String, List<Field>> fieldsByCategory = configClass.getFieldsByCategory();

        // Define allowed categories - exclude Dungeon completely
        String[] allowedCategories = {"Combat", "Visual", "Tracking"};

        // Only the categories listed in allowedCategories get a section; any other category from
        // the config class gets no widgets on this screen.
        for (Map.Entry<String, List<Field>> entry : fieldsByCategory.entrySet()) {
            String category = entry.getKey();
            List<Field> fields = entry.getValue();

            // Skip Dungeon category completely
            if ("Dungeon".equals(category)) {
                continue;
            }

            // Check if this category is allowed
            boolean isAllowed = false;
            for (String allowedCategory : allowedCategories) {
                if (allowedCategory.equals(category)) {
                    isAllowed = true;
                    break;
                }
            }

            // Skip unallowed categories
            if (!isAllowed) {
                continue;
            }

            // Create draggable section
            DraggableSection section = new DraggableSection(
                    category.toLowerCase().replace(" ", "_"),
                    category,
                    "Configuration options for " + category.toLowerCase()
            );

            // Add widgets for each field in this category
            for (Field field : fields) {
                // A failure for one field is logged and only that widget is skipped, so the rest
                // of the section is still built.
                try {
                    Object value = field.get(configClass.getConfigInstance());
                    ConfigField fieldAnnotation = configClass.getFieldAnnotation(field.getName());

                    ConfigWidget widget = WidgetFactory.create(field, fieldAnnotation, value);

                    // Handle ButtonField annotations for ButtonWidget
                    if (widget instanceof ButtonWidget) {
                        ButtonField buttonAnnotation = field.getAnnotation(ButtonField.class);
                        if (buttonAnnotation != null) {
                            ((ButtonWidget) widget).setAnnotation(buttonAnnotation);
                        }
                    }

                    // Set up auto-save and Zalrivo notification on value changes
                    if (widget instanceof AbstractConfigWidget) {
                        ((AbstractConfigWidget) widget).setChangeCallback((w, newValue, oldValue) -> {
                            autoSave();

                            // Directly notify Zalrivo of configuration changes
                            try {
                                // The Zalrivo class is looked up reflectively at call time, so
                                // this package has no compile-time dependency on it. If the class
                                // or its methods are absent, the exception is caught and logged,
                                // and the change is still saved.
                                Class<?> zalrivoClass = Class.forName("me.zalrivo.Zalrivo");
                                Object zalrivoInstance = zalrivoClass.getMethod("getInstance").invoke(null);
                                if (zalrivoInstance != null) {
                                    zalrivoClass.getMethod("notifyFeaturesOfConfigChange").invoke(zalrivoInstance);
                                }
                            } catch (Exception ex) {
                                System.err.println("[Rallevio] Failed to notify Zalrivo of configuration change: " + ex.getMessage());
                                ex.printStackTrace();
                            }
                        });
                    }

                    // Set up layout callbacks for color picker widgets
                    if (widget instanceof ColorWidget) {
                        ColorWidget colorWidget = (ColorWidget) widget;
                        colorWidget.setOnLayoutChanged(this::refreshLayout);
                    }

                    // Simple nested widget callbacks
                    if (widget instanceof MasterNestedWidget) {
                        MasterNestedWidget nestedWidget = (MasterNestedWidget) widget;
                        nestedWidget.setOnLayoutChanged(this::refreshLayout);

                        // Always start collapsed
                        nestedWidget.setExpanded(false);
                    }

                    section.addWidget(widget);
                } catch (Exception e) {
                    // Log error but don't crash
                    System.err.println("[Rallevio] Failed to create widget for field " + field.getName() + ": " + e.getMessage());
                    e.printStackTrace();
                }
            }

            sectionManager.addSection(section);
        }
    }

    private void initializeResetClickGUIButton() {
        int buttonWidth = 140;
        int buttonHeight = 20;
        int buttonX = (this.field_22789 - buttonWidth) / 2 + 80;
        int buttonY = 50; // 50px from top

        // The screen is reopened for this screen's config class
        ConfigClass<?> configClass = this.configClass;

        resetGuiButton = class_4185.method_46430(
                        class_2561.method_43470("Reset Positions"),
                        button -> {
                            // Clear all saved positions, dropping a save still pending from a
                            // drag, which would otherwise write the old places back
                            ImmediateSaveManager.forceImmediateSave("section_positions", UIStateIntegration::clearConfigSectionPositions);

                            // Reinitialize the screen
                            field_22787.method_1507(new DraggableConfigScreen(configClass));
                        })
                .method_46434(buttonX, buttonY, buttonWidth, buttonHeight)
                .method_46431();

        method_37063(resetGuiButton);
    }

    private void initializeHUDMovementButton() {
        int buttonWidth = 140;
        int buttonHeight = 20;
        // Both buttons are 140 px wide and centered with offsets of -80 and +80, so their centers
        // are 160 px apart and there is a 20 px gap between them.
        int buttonX = (this.field_22789 - buttonWidth) / 2 - 80;
        int buttonY = 50; // 50px from top

        hudMovementButton = class_4185.method_46430(
                        class_2561.method_43470("HUD Movement Mode"),
                        button -> toggleHUDMovementMode())
                .method_46434(buttonX, buttonY, buttonWidth, buttonHeight)
                .method_46431();

        method_37063(hudMovementButton);
    }

    private void toggleHUDMovementMode() {
        // Both branches set the same label, so the button text does not change between modes.
        hudMovementMode = !hudMovementMode;

        if (hudMovementMode) {
            // Enter HUD movement mode
            hudMovementButton.method_25355(class_2561.method_43470("HUD Movement Mode"));
            hudMovementManager.enterMovementMode();
        } else {
            // Exit HUD movement mode
            hudMovementButton.method_25355(class_2561.method_43470("HUD Movement Mode"));
            hudMovementManager.exitMovementMode();
        }
    }

    /**
     * All errors are caught here, so a failed save inside a widget callback never propagates into
     * the widget's input handling.
     */
    private void autoSave() {
        try {
            // Update the config object from widget values first
            updateConfigFromWidgets();

            // Force save to disk
            boolean success = ConfigPersistenceManager.forceSave(configClass.getConfigInstance());

            if (!success) {
                System.err.println("[Rallevio] Failed to auto-save configuration");
            }

        } catch (Exception e) {
            System.err.println("[Rallevio] Error during auto-save: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Update the config object from current widget values
     * This ensures the config instance has the latest widget values
     */
    private void updateConfigFromWidgets() {
        for (DraggableSection section : sectionManager.getAllSections()) {
            for (ConfigWidget widget : section.getWidgets()) {
                if (widget instanceof AbstractConfigWidget) {
                    AbstractConfigWidget abstractWidget = (AbstractConfigWidget) widget;

                    // Get the widget value and update the config instance
                    try {
                        String fieldName = abstractWidget.getFieldName();
                        Object value = widget.getValue();  // Use ConfigWidget interface method

                        // Special handling for nested widgets
                        if (widget instanceof MasterNestedWidget) {
                            MasterNestedWidget nestedWidget = (MasterNestedWidget) widget;
                            Object nestedValue = nestedWidget.getValue();
                            Field field = configClass.getFieldObject(fieldName);
                            if (field != null) {
                                // setAccessible is required because config fields may be private;
                                // reflective set would otherwise throw IllegalAccessException.
                                field.setAccessible(true);
                                field.set(configClass.getConfigInstance(), nestedValue);
                            }
                        } else {
                            // Regular field update
                            Field field = configClass.getFieldObject(fieldName);
                            if (field != null) {
                                field.setAccessible(true);
                                field.set(configClass.getConfigInstance(), value);
                            }
                        }
                    } catch (Exception e) {
                        System.err.println("[Rallevio] Failed to update field " + abstractWidget.getFieldName() + ": " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Skip default background rendering in HUD movement mode
        if (!hudMovementMode) {
            super.method_25420(context, mouseX, mouseY, delta);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (hudMovementMode) {
            // HUD movement mode rendering
            renderHUDMovementMode(context, mouseX, mouseY, delta);
        } else {
            // Normal GUI mode rendering
            // Render the title in colours
            if (field_22793 != null) {
                renderStaticColoredTitle(context, field_22793);
                String instructions = "Drag sections to reorder • Right-Click to collapse/expand • Changes auto-save";
                int instructionsX = (this.field_22789 - field_22793.method_1727(instructions)) / 2;
                context.method_51433(field_22793, instructions, instructionsX, field_22790 - 60, 0xFFFFD700, false);
            }

            // Render sections
            sectionManager.render(context, mouseX, mouseY, delta);

            // Render any remaining buttons
            super.method_25394(context, mouseX, mouseY, delta);
        }
    }

    private void renderHUDMovementMode(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22793 != null) {
            renderHUDMovementTitle(context, field_22793);
            String instructions = "Drag HUD elements to reposition • Press ESC to save and exit";
            int instructionsX = (this.field_22789 - field_22793.method_1727(instructions)) / 2;
            context.method_51433(field_22793, instructions, instructionsX, field_22790 - 60, 0xFFFFD700, false);
        }

        // Render HUD movement elements
        if (hudMovementManager != null) {
            hudMovementManager.render(context, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (hudMovementMode) {
            // HUD movement mode
            return hudMovementManager != null && hudMovementManager.handleMouseClick(click.comp_4798(), click.comp_4799(), click.method_74245())
                    || super.method_25402(click, doubled);
        } else {
            // Normal GUI mode
            // First let the screen handle the click (for buttons, etc.)
            boolean superHandled = super.method_25402(click, doubled);

            // Then handle section dragging
            boolean sectionHandled = sectionManager.handleMouseClick(click.comp_4798(), click.comp_4799(), click.method_74245());

            // A click taken by the section manager reports handled even if super did not handle
            // it.
            if (sectionHandled) {
                // Unfocus all widgets except the currently focused one
                unfocusAllWidgetsExceptFocused();
                return true;
            }

            return superHandled;
        }
    }

    @Override
    public boolean method_25406(class_11909 click) {
        if (hudMovementMode) {
            return hudMovementManager != null && hudMovementManager.handleMouseRelease(click.comp_4798(), click.comp_4799(), click.method_74245())
                    || super.method_25406(click);
        } else {
            return sectionManager.handleMouseRelease(click.comp_4798(), click.comp_4799(), click.method_74245())
                    || super.method_25406(click);
        }
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (hudMovementMode) {
            return hudMovementManager != null && hudMovementManager.handleMouseDrag(click.comp_4798(), click.comp_4799(), click.method_74245(), deltaX, deltaY)
                    || super.method_25403(click, deltaX, deltaY);
        } else {
            return sectionManager.handleMouseDrag(click.comp_4798(), click.comp_4799(), click.method_74245(), deltaX, deltaY)
                    || super.method_25403(click, deltaX, deltaY);
        }
    }

    @Override
    public void method_25393() {
        super.method_25393();

        // Tick all widgets for animations and updates
        for (DraggableSection section : sectionManager.getAllSections()) {
            for (ConfigWidget widget : section.getWidgets()) {
                widget.tick();
            }
        }
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // In HUD mode, ESC saves the positions and returns to normal mode instead of closing the
        // screen.
        if (input.method_74228() == GLFW.GLFW_KEY_ESCAPE) {
            if (hudMovementMode) {
                // Save HUD positions and exit HUD movement mode
                if (hudMovementManager != null) {
                    hudMovementManager.savePositions();
                }
                toggleHUDMovementMode();
                return true;
            } else {
                method_25419();
                return true;
            }
        }

        // Forward to focused widgets
        for (DraggableSection section : sectionManager.getAllSections()) {
            for (ConfigWidget widget : section.getWidgets()) {
                // Nested widgets receive keys even when they are not focused, and the first widget
                // that returns true consumes the key.
                if (widget instanceof MasterNestedWidget || widget.isFocused()) {
                    if (widget.keyPressed(input.method_74228(), input.comp_4796(), input.comp_4797())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean method_25400(class_11905 input) {
        // Forward to focused widgets
        for (DraggableSection section : sectionManager.getAllSections()) {
            for (ConfigWidget widget : section.getWidgets()) {
                if (widget instanceof MasterNestedWidget || widget.isFocused()) {
                    if (widget.charTyped((char) input.comp_4793(), input.comp_4794())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void method_25419() {
        // Save positions and configuration values immediately on close
        try {
            // Save section positions immediately
            sectionManager.performActualSave();

            // Update config from widgets and force save configuration
            updateConfigFromWidgets();
            boolean success = ConfigPersistenceManager.forceSave(configClass.getConfigInstance());

            if (!success) {
                System.err.println("[Rallevio] Failed to force save configuration on screen close");
            }

        } catch (Exception e) {
            System.err.println("[Rallevio] Error during force save on close: " + e.getMessage());
            e.printStackTrace();
        }

        // Clean up
        sectionManager.shutdown();
        if (hudMovementManager != null) {
            hudMovementManager.shutdown();
        }
        super.method_25419();
    }

    // Getters for other classes
    public DraggableSectionManager getSectionManager() {
        return sectionManager;
    }

    // Methods for external control
    public void collapseAllSections() {
        sectionManager.collapseAll();
    }

    public void expandAllSections() {
        sectionManager.expandAll();
    }

    public void autoArrangeSections() {
        sectionManager.autoArrange();
    }

    // Enter HUD movement mode from external code
    public void enterHUDMovementMode() {
        // The check makes this method only ever enter HUD mode; it never toggles out of it.
        if (!hudMovementMode) {
            toggleHUDMovementMode();
        }
    }

    // Layout refresh with debouncing
    public void refreshLayout() {
        long currentTime = System.currentTimeMillis();
        // Calls that arrive within 100 ms of the last refresh are dropped rather than deferred, so
        // the final change in a quick burst may not trigger a refresh.
        if (currentTime - lastLayoutRefresh >= LAYOUT_REFRESH_DEBOUNCE_MS) {
            lastLayoutRefresh = currentTime;
            sectionManager.refreshLayout();
        }
    }

    private void renderHUDMovementTitle(class_332 context, class_327 textRenderer) {
        // Render a custom "HUD Movement Mode" title instead of the config name
        String[] coloredText = {
                "§lH", "§lU", "§lD", " ", "§lM", "§lo", "§lv", "§le", "§lm", "§le", "§ln", "§lt", " ",
                "§lM", "§lo", "§ld", "§le"
        };

        int[] colors = {
                -11786110, -11523452, -11326586, -1,
                -11063928, -10801269, -10538867, -10341745,
                -10079087, -9816429, -9619307, -9356905, -1,
                -9094247, -8831589, -8634466, -8371808
        };

        renderColoredTitle(context, textRenderer, coloredText, colors, 20, 2.0f);
    }

    private void renderStaticColoredTitle(class_332 context, class_327 textRenderer) {
        String[] coloredText = {
                "§lA", "§lp", "§lh", "§lr", "§lo", "§ld", "§li", "§lt", "§le", " ", "§lC", "§lo", "§ln", "§lf", "§li", "§lg", "§lu", "§lr", "§la", "§lt", "§li", "§lo", "§ln"
        };

        int[] colors = {
                -11786110, -11523452, -11326586, -11063928, -10801269, -10538867,
                -10341745, -10079087, -9816429, -1, -9619307, -9356905,
                -9094247, -8831589, -8634466, -8371808, -8109150, -7912028,
                -7649370, -7386712, -7124310, -6927188, -6664530
        };

        renderColoredTitle(context, textRenderer, coloredText, colors, 20, 2.0f);
    }

    private void renderColoredTitle(class_332 context, class_327 textRenderer,
                                    String[] coloredText, int[] colors, int yPos, float scale) {
        // Calculate total width for centering
        int totalWidth = 0;
        for (String text : coloredText) {
            totalWidth += textRenderer.method_1727(text);
        }
        // Width is measured at scale 1 and multiplied here; for example, 100 px of text at scale
        // 2.0 gives 200, so on a 400 px screen startX is (400 - 200) / 2 = 100.
        int scaledWidth = (int)(totalWidth * scale);
        int startX = (this.field_22789 - scaledWidth) / 2;

        // Apply scaling
        context.method_51448().pushMatrix();
        context.method_51448().scale(scale, scale);

        // Render each character with its color
        int currentX = startX / (int)scale; // Adjust for scaling
        int scaledY = yPos / (int)scale;

        // colors must be at least as long as coloredText, one entry per piece, or this loop throws
        // ArrayIndexOutOfBoundsException; the spaces use -1 as their color.
        for (int i = 0; i < coloredText.length; i++) {
            context.method_25303(textRenderer, coloredText[i], currentX, scaledY, colors[i]);
            currentX += textRenderer.method_1727(coloredText[i]);
        }

        // Pops the matrix pushed above so the scale does not leak into later rendering of sections
        // and buttons.
        context.method_51448().popMatrix();
    }

    /**
     * Helper method to unfocus all widgets except the currently focused one
     */
    private void unfocusAllWidgetsExceptFocused() {
        // Find the currently focused widget
        ConfigWidget currentlyFocused = null;
        // Only the first focused widget found, in section order, is kept; every other focused
        // widget is cleared.
        for (DraggableSection section : sectionManager.getAllSections()) {
            for (ConfigWidget widget : section.getWidgets()) {
                if (widget.isFocused()) {
                    currentlyFocused = widget;
                    break;
                }
            }
            if (currentlyFocused != null) break;
        }

        // Unfocus all other widgets
        for (DraggableSection section : sectionManager.getAllSections()) {
            for (ConfigWidget widget : section.getWidgets()) {
                if (widget != currentlyFocused && widget.isFocused()) {
                    widget.setFocused(false);
                }
            }
        }
    }
}
