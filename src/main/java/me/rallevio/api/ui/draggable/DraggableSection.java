package me.rallevio.api.ui.draggable;

import java.util.ArrayList;
import java.util.List;

import me.rallevio.api.ui.widgets.common.ConfigWidget;
import me.rallevio.api.ui.widgets.master.MasterNestedWidget;
import me.rallevio.api.ui.widgets.master.MasterToggleWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Represents a draggable, collapsible section containing UI widgets
 */
@Environment(EnvType.CLIENT)
public class DraggableSection {
    private final String id;
    private final String title;
    private final String description;
    private final List<ConfigWidget> widgets;

    // Layout properties
    private int x, y;
    private int width, height;
    /**
     * Height is recomputed from this flag; change it only through the setters so height stays in
     * step.
     */
    private boolean collapsed = false;

    // Drag state
    private boolean dragging = false;
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    // Position change callback
    private Runnable positionChangeCallback = null;

    /**
     * The header and collapsed heights are equal, so a collapsed section shows exactly its header.
     */
    private static final int HEADER_HEIGHT = 16;
    private static final int COLLAPSED_HEIGHT = 16;

    public DraggableSection(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.widgets = new ArrayList<>();
    }

    /**
     * Adds a widget to this section
     */
    public void addWidget(ConfigWidget widget) {
        widgets.add(widget);
        // Adding or removing a widget changes the expanded height, so height is refreshed right
        // away.
        updateHeight();
    }

    /**
     * Removes a widget from this section
     */
    public void removeWidget(ConfigWidget widget) {
        widgets.remove(widget);
        updateHeight();
    }

    /**
     * Gets all widgets in this section
     */
    public List<ConfigWidget> getWidgets() {
        // Returns a copy, so callers cannot add or remove widgets without going through the height
        // update.
        return new ArrayList<>(widgets);
    }

    /**
     * Gets all master config widgets in this section
     */
    public List<MasterNestedWidget> getMasterNestedWidgets() {
        List<MasterNestedWidget> masterWidgets = new ArrayList<>();
        for (ConfigWidget widget : widgets) {
            if (widget instanceof MasterNestedWidget) {
                masterWidgets.add((MasterNestedWidget) widget);
            }
        }
        return masterWidgets;
    }

    /**
     * Sets the section position with callback notification
     */
    public void setPosition(int x, int y) {
        // Every drag step calls this, so the callback fires on each mouse move while dragging.
        this.x = x;
        this.y = y;
        if (positionChangeCallback != null) {
            positionChangeCallback.run();
        }
    }

    /**
     * Sets the section position without triggering the callback
     */
    public void setPositionSilent(int x, int y) {
        // Used where the position must change without notifying listeners, such as when restoring
        // a saved layout.
        this.x = x;
        this.y = y;
    }

    /**
     * Sets the section width and updates layout
     */
    public void setWidth(int width) {
        this.width = width;
        updateHeight();
    }

    /**
     * Gets the section position
     */
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Checks if section is collapsed
     */
    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Toggles collapsed state
     */
    public void toggleCollapsed() {
        // The callback fires here as well, because a change in height can affect the layout of
        // neighbouring sections.
        collapsed = !collapsed;
        updateHeight();
        if (positionChangeCallback != null) {
            positionChangeCallback.run();
        }
    }

    /**
     * Sets collapsed state
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        updateHeight();
        if (positionChangeCallback != null) {
            positionChangeCallback.run();
        }
    }

    /**
     * Sets a callback to be called when the section position changes
     */
    public void setPositionChangeCallback(Runnable callback) {
        this.positionChangeCallback = callback;
    }

    /**
     * Checks if section is being dragged
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * Sets dragging state
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * Sets drag offset
     */
    public void setDragOffset(int offsetX, int offsetY) {
        this.dragOffsetX = offsetX;
        this.dragOffsetY = offsetY;
    }

    /**
     * Updates drag position based on mouse coordinates
     */
    public void updateDragPosition(int mouseX, int mouseY) {
        if (dragging) {
            // Subtracting the offset taken at grab time keeps the same point of the header under
            // the cursor; grabbing 30 px right of x and moving to 200 puts x at 170.
            setPosition(mouseX - dragOffsetX, mouseY - dragOffsetY);
        }
    }

    /**
     * Checks if point is in section header
     */
    public boolean isPointInHeader(int mouseX, int mouseY) {
        // Bounds are inclusive at both ends, so the edge pixel at x + width and y + HEADER_HEIGHT
        // also counts as header.
        return mouseX >= x && mouseX <= x + width &&
                mouseY >= y && mouseY <= y + HEADER_HEIGHT;
    }

    /**
     * Checks if point is in section bounds
     */
    public boolean isPointInBounds(int mouseX, int mouseY) {
        // Height is recomputed before hit-testing because widget preferred heights may have
        // changed since the last update.
        updateHeight(); // Ensure height is current
        return mouseX >= x && mouseX <= x + width &&
                mouseY >= y && mouseY <= y + height;
    }

    /**
     * Renders the section
     */
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        updateHeight();

        // Master widgets draw their own background across the full width, so the uniform fill is
        // skipped when any are present.
        boolean hasTransparentWidgets = widgets.stream().anyMatch(w ->
                w instanceof MasterNestedWidget || w instanceof MasterToggleWidget);

        if (!hasTransparentWidgets) {
            context.method_25294(x, y, x + width, y + height, 0xFF2A2A2A);
        } else {
            // selective rendering - only fill gaps between widgets that won't be covered
            renderSelectiveBackground(context, mouseX, mouseY, delta);
        }

        renderHeader(context, mouseX, mouseY, delta);

        if (!collapsed) {
            renderWidgets(context, mouseX, mouseY, delta);
        }
    }

    /**
     * Renders background only for areas not covered by transparent widgets
     */
    private void renderSelectiveBackground(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + HEADER_HEIGHT, 0xFF2A2A2A);

        int currentY = y + HEADER_HEIGHT;
        int widgetSpacing = 0;
        for (ConfigWidget widget : widgets) {
            int widgetHeight = getWidgetHeight(widget);

            // Only non-master widgets of an expanded section get a fill behind them; master rows
            // are left for the widget itself to paint.
            if (!collapsed && !(widget instanceof MasterNestedWidget) && !(widget instanceof MasterToggleWidget)) {
                context.method_25294(x, currentY, x + width, currentY + widgetHeight, 0xFF2A2A2A);
            }

            currentY += widgetHeight + widgetSpacing;
        }
    }

    /**
     * Renders section header
     */
    private void renderHeader(class_332 context, int mouseX, int mouseY, float delta) {
        // Header background
        int headerBgColor = dragging ? 0xFF4C2882 : 0xFF151515;
        context.method_25294(x, y, x + width, y + HEADER_HEIGHT, headerBgColor);

        // Collapse/expand indicator
        int indicatorX = x + 8;
        int indicatorY = y + 4;
        String indicator = collapsed ? "▶" : "▼";
        context.method_51433(class_310.method_1551().field_1772, indicator, indicatorX, indicatorY, 0xFF4C2882, false);

        // Section title
        int titleX = indicatorX + 12;
        int titleY = y + 4;
        context.method_51433(class_310.method_1551().field_1772, title, titleX, titleY, 0xFF4C2882, false);

        // Drag handle indicator
        int handleX = x + width - 16;
        int handleY = y + 6;
        for (int i = 0; i < 3; i++) {
            context.method_25294(handleX + i * 4, handleY, handleX + i * 4 + 2, handleY + 4, 0xFFF5F5F5);
        }
    }

    /**
     * Renders section widgets
     */
    private void renderWidgets(class_332 context, int mouseX, int mouseY, float delta) {
        int currentY = y + HEADER_HEIGHT;
        int widgetSpacing = 0;

        for (ConfigWidget widget : widgets) {
            int widgetHeight = getWidgetHeight(widget);

            if (widget instanceof MasterNestedWidget || widget instanceof MasterToggleWidget) {
                // Master widgets take the full section width; other widgets are inset 5 px on each
                // side.
                widget.render(context, x, currentY, width, widgetHeight, mouseX, mouseY, delta, false);
            } else {
                widget.render(context, x + 5, currentY, width - 10, widgetHeight, mouseX, mouseY, delta, false);
            }

            currentY += widgetHeight + widgetSpacing;
        }
    }

    /**
     * Handles mouse click in this section
     */
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        // Check header click
        if (isPointInHeader((int) mouseX, (int) mouseY)) {
            if (button == 0) { // Left click - start drag
                dragging = true;
                // The grab offset is stored so later drag events move the section relative to
                // where it was grabbed rather than snapping its corner to the cursor.
                dragOffsetX = (int) mouseX - x;
                dragOffsetY = (int) mouseY - y;
                return true;
            } else if (button == 1) { // Right click - toggle collapse
                toggleCollapsed();
                return true;
            }
        }

        // Check widget clicks (only if not collapsed)
        if (!collapsed && !isPointInHeader((int) mouseX, (int) mouseY)) {
            if (isPointInBounds((int) mouseX, (int) mouseY)) {
                int currentY = y + HEADER_HEIGHT;
                int widgetSpacing = 0;

                for (ConfigWidget widget : widgets) {
                    int widgetHeight = widget.getPreferredHeight();

                    int widgetX, widgetY, widgetWidth;
                    // This layout must match renderWidgets; clicks are passed on in coordinates
                    // relative to the widget's top-left corner.
                    if (widget instanceof MasterNestedWidget || widget instanceof MasterToggleWidget) {
                        widgetX = x;
                        widgetY = currentY;
                        widgetWidth = width;
                    } else {
                        widgetX = x + 5;
                        widgetY = currentY;
                        widgetWidth = width - 10;
                    }

                    if (mouseX >= widgetX && mouseX <= widgetX + widgetWidth &&
                            mouseY >= widgetY && mouseY <= widgetY + widgetHeight) {

                        if (widget.mouseClicked(mouseX - widgetX, mouseY - widgetY, button)) {
                            return true;
                        }
                    }

                    currentY += widgetHeight + widgetSpacing;
                }
            }
        }

        return false;
    }

    /**
     * Handles mouse release
     */
    public boolean handleMouseRelease(double mouseX, double mouseY, int button) {
        // Releasing the left button ends a section drag and is consumed, so widgets never see that
        // release.
        if (dragging && button == 0) {
            dragging = false;
            return true;
        }

        // Pass to widgets
        if (!collapsed) {
            // Widgets receive release coordinates without conversion to widget-relative ones; both
            // branches make the same call.
            for (ConfigWidget widget : widgets) {
                if (widget instanceof MasterNestedWidget) {
                    if (widget.mouseReleased(mouseX, mouseY, button)) {
                        return true;
                    }
                } else {
                    if (widget.mouseReleased(mouseX, mouseY, button)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Handles mouse drag
     */
    public boolean handleMouseDrag(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (dragging) {
            updateDragPosition((int) mouseX, (int) mouseY);
            return true;
        }

        // Pass to widgets
        if (!collapsed) {
            for (int i = 0; i < widgets.size(); i++) {
                ConfigWidget widget = widgets.get(i);

                // Calculate the actual widget position based on heights of previous widgets
                int currentY = y + HEADER_HEIGHT;
                int widgetSpacing = 0;
                for (int j = 0; j < i; j++) {
                    currentY += getWidgetHeight(widgets.get(j)) + widgetSpacing;
                }

                // Convert mouse coordinates to widget-relative coordinates, as in handleMouseClick
                double relativeMouseX = mouseX - x;
                double relativeMouseY = mouseY - currentY;

                // Master config widgets don't have padding; other widgets are inset 5 px
                if (!(widget instanceof MasterNestedWidget) && !(widget instanceof MasterToggleWidget)) {
                    relativeMouseX -= 5;
                }

                if (widget.mouseDragged(relativeMouseX, relativeMouseY, button, deltaX, deltaY)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Updates section height based on widgets
     */
    private void updateHeight() {
        if (collapsed) {
            // While collapsed the widgets add nothing, so the section shrinks to its header.
            height = HEADER_HEIGHT;
        } else {
            // Widget spacing is always zero elsewhere, so the expanded height is the header plus
            // the sum of preferred heights; with a 16 px header and widgets of 20 and 40, it is
            // 76.
            int expandedHeight = HEADER_HEIGHT;
            for (ConfigWidget widget : widgets) {
                int widgetHeight = getWidgetHeight(widget);
                expandedHeight += widgetHeight;
            }
            this.height = expandedHeight;
        }
    }

    /**
     * Gets widget height
     */
    private int getWidgetHeight(ConfigWidget widget) {
        return widget.getPreferredHeight();
    }

    /**
     * Forces height update for this section
     */
    public void refreshHeight() {
        updateHeight();
    }

    /**
     * Gets section ID
     */
    public String getId() {
        return id;
    }

    /**
     * Gets section title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets section description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets drag offset X
     */
    public int getDragOffsetX() {
        return dragOffsetX;
    }

    /**
     * Gets drag offset Y
     */
    public int getDragOffsetY() {
        return dragOffsetY;
    }
}
