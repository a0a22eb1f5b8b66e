package me.rallevio.api.ui.draggable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.rallevio.api.ui.widgets.master.MasterNestedWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Manager for handling multiple draggable sections within a container.
 * Handles layout, dragging coordination, and section management.
 */
@Environment(EnvType.CLIENT)
public class DraggableSectionManager {
    
    private final List<DraggableSection> sections;
    private final Map<String, DraggableSection> sectionMap;
    
    // Drag state
    private DraggableSection draggedSection = null;
    
    // Container bounds
    private int containerWidth = 800;
    private int containerHeight = 600;
    
    // Layout settings
    private final int padding = 10;
    private final int sectionSpacing = 10;
    
    // State persistence
    private boolean positionsLoaded = false;
    private boolean initializing = false; // Flag to prevent saves during initialization
    
    // Cached reflection objects
    private static final Class<?> UI_STATE_MANAGER_CLASS;
    private static final Class<?> HUD_PLACEMENT_CLASS;
    private static final Method GET_INSTANCE_METHOD;
    private static final Method SET_HUD_PLACEMENT_METHOD;
    private static final Method GET_HUD_PLACEMENT_METHOD;
    private static final Method REMOVE_HUD_PLACEMENT_METHOD;
    private static final Method CONTAINS_HUD_PLACEMENT_METHOD;
    private static final Constructor<?> HUD_PLACEMENT_CONSTRUCTOR;
    private static final Method HUD_PLACEMENT_GET_X;
    private static final Method HUD_PLACEMENT_GET_Y;
    private static final Method HUD_PLACEMENT_GET_WIDTH;
    private static final Method HUD_PLACEMENT_GET_HEIGHT;
    private static final Method HUD_PLACEMENT_IS_VISIBLE;
    private static final Method HUD_PLACEMENT_SET_VISIBLE;
    
    static {
        try {
            // The class names are resolved once when this class loads; any missing class or method
            // makes the static initializer throw, so this class then fails to initialize and every
            // later use of it fails with it.
            UI_STATE_MANAGER_CLASS = Class.forName("me.zalrivo.utils.data.persistence.UIStateManager");
            HUD_PLACEMENT_CLASS = Class.forName("me.zalrivo.utils.data.persistence.UIStateManager$HUDPlacement");
            GET_INSTANCE_METHOD = UI_STATE_MANAGER_CLASS.getMethod("getInstance");
            SET_HUD_PLACEMENT_METHOD = UI_STATE_MANAGER_CLASS.getMethod("setHUDPlacement", String.class, HUD_PLACEMENT_CLASS);
            GET_HUD_PLACEMENT_METHOD = UI_STATE_MANAGER_CLASS.getMethod("getHUDPlacement", String.class);
            REMOVE_HUD_PLACEMENT_METHOD = UI_STATE_MANAGER_CLASS.getMethod("removeHUDPlacement", String.class);
            CONTAINS_HUD_PLACEMENT_METHOD = UI_STATE_MANAGER_CLASS.getMethod("containsHUDPlacement", String.class);
            
            // The placement constructor takes a name and four ints (x, y, width, height); nested
            // widget states reuse it with all four set to 0 and carry only the visible flag.
            HUD_PLACEMENT_CONSTRUCTOR = HUD_PLACEMENT_CLASS.getConstructor(String.class, int.class, int.class, int.class, int.class);
            HUD_PLACEMENT_GET_X = HUD_PLACEMENT_CLASS.getMethod("getX");
            HUD_PLACEMENT_GET_Y = HUD_PLACEMENT_CLASS.getMethod("getY");
            HUD_PLACEMENT_GET_WIDTH = HUD_PLACEMENT_CLASS.getMethod("getWidth");
            HUD_PLACEMENT_GET_HEIGHT = HUD_PLACEMENT_CLASS.getMethod("getHeight");
            HUD_PLACEMENT_IS_VISIBLE = HUD_PLACEMENT_CLASS.getMethod("isVisible");
            HUD_PLACEMENT_SET_VISIBLE = HUD_PLACEMENT_CLASS.getMethod("setVisible", boolean.class);
        } catch (Exception e) {
            throw new RuntimeException("Failed to initialize reflection cache", e);
        }
    }
    
    public DraggableSectionManager() {
        this.sections = new ArrayList<>();
        this.sectionMap = new HashMap<>();
    }
    
    /**
     * Adds a section to the manager.
     */
    public void addSection(DraggableSection section) {
        sections.add(section);
        sectionMap.put(section.getId(), section);
        
        // Set up position change callback for persistence
        section.setPositionChangeCallback(this::saveSectionPositions);
        
        // Only update layout if positions haven't been loaded yet
        if (!positionsLoaded && !initializing) {
            updateLayout();
        }
    }
    
    /**
     * Removes a section from the manager.
     */
    public void removeSection(String sectionId) {
        DraggableSection section = sectionMap.remove(sectionId);
        if (section != null) {
            sections.remove(section);
            // Only update layout if positions haven't been loaded yet, as in addSection
            if (!positionsLoaded && !initializing) {
                updateLayout();
            }
        }
    }
    
    /**
     * Gets a section by ID.
     */
    public DraggableSection getSection(String sectionId) {
        return sectionMap.get(sectionId);
    }
    
    /**
     * Gets all sections.
     */
    public List<DraggableSection> getAllSections() {
        // This is a copy, so callers can't change order or membership; the sections themselves are
        // shared.
        return new ArrayList<>(sections);
    }
    
    /**
     * Sets the container bounds for layout calculations.
     */
    public void setContainerSize(int width, int height) {
        this.containerWidth = width;
        this.containerHeight = height;
        // Only update layout if positions haven't been loaded yet
        if (!positionsLoaded && !initializing) {
            updateLayout();
        }
    }
    
    /**
     * Renders all sections.
     */
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Render all sections
        for (DraggableSection section : sections) {
            section.render(context, mouseX, mouseY, delta);
        }
        
        // Render drag preview if dragging
        if (draggedSection != null) {
            renderDragPreview(context, mouseX, mouseY, delta);
        }
    }
    
    /**
     * Renders a preview of the section being dragged.
     */
    private void renderDragPreview(class_332 context, int mouseX, int mouseY, float delta) {
        if (draggedSection == null) return;
        
        // Calculate the top-left position of the header
        int headerX = mouseX - draggedSection.getDragOffsetX();
        int headerY = mouseY - draggedSection.getDragOffsetY();
        int headerWidth = draggedSection.getWidth();
        // The header preview is drawn at a fixed height of 16 px, matching the offsets used in
        // renderHeaderContent.
        int headerHeight = 16;
        
        // Draw preview of only the header (following mouse)
        context.method_25294(headerX, headerY, headerX + headerWidth, headerY + headerHeight, 0xFF151515); // Near-black background
        context.method_73198(headerX, headerY, headerWidth, headerHeight, 0xFF4C2882); // Border
        
        // Draw header content (title and collapse button)
        renderHeaderContent(context, headerX, headerY, headerWidth, headerHeight, draggedSection.getTitle());
    }
    
    /**
     * Renders the header content (title and collapse button) for drag preview.
     */
    private void renderHeaderContent(class_332 context, int x, int y, int width, int height, String title) {
        // Draw collapse indicator
        int indicatorX = x + 8;
        // With height 16 this centres 8 px-tall text at y + 4; the drag handle uses 4 px dots, so
        // it sits at y + 6.
        int indicatorY = y + (height - 8) / 2;
        
        String indicator = draggedSection.isCollapsed() ? "▶" : "▼";
        context.method_51433(class_310.method_1551().field_1772, 
            indicator, indicatorX, indicatorY, 0xFF4C2882, false);
        
        // Draw title
        int titleX = indicatorX + 12;
        int titleY = y + (height - 8) / 2;
        context.method_51433(class_310.method_1551().field_1772, 
            title, titleX, titleY, 0xFF4C2882, false);
        
        // Draw drag handle
        int handleX = x + width - 16;
        int handleY = y + (height - 4) / 2;
        // Three 2 px dots are drawn 4 px apart, covering handleX to handleX + 10, inside the 16 px
        // right inset.
        for (int i = 0; i < 3; i++) {
            context.method_25294(handleX + i * 4, handleY, handleX + i * 4 + 2, handleY + 4, 0xFFF5F5F5); // off-white
        }
    }
    
    /**
     * Handles mouse click events.
     */
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        // Check sections from top to bottom (reverse order)
        for (int i = sections.size() - 1; i >= 0; i--) {
            DraggableSection section = sections.get(i);
            if (section.handleMouseClick(mouseX, mouseY, button)) {
                // If this section started dragging, bring it to front
                if (section.isDragging()) {
                    draggedSection = section;
                    // Move to end of list (render on top)
                    sections.remove(section);
                    sections.add(section);
                }
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Handles mouse release events.
     */
    public boolean handleMouseRelease(double mouseX, double mouseY, int button) {
        boolean handled = false;
        
        // Handle dragged section first
        if (draggedSection != null) {
            // The dragged section also gets a second release call in the loop below, since it is
            // still in the list.
            draggedSection.handleMouseRelease(mouseX, mouseY, button);
            draggedSection = null;
            handled = true;
        }
        
        // Handle all sections
        for (DraggableSection section : sections) {
            if (section.handleMouseRelease(mouseX, mouseY, button)) {
                handled = true;
            }
        }
        
        return handled;
    }
    
    /**
     * Handles mouse drag events.
     */
    public boolean handleMouseDrag(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (draggedSection != null) {
            // While a drag is tracked, only the dragged section receives drag events, even if
            // another section sits under the mouse.
            draggedSection.handleMouseDrag(mouseX, mouseY, button, deltaX, deltaY);
            return true;
        }
        
        // Check if any section is being dragged
        for (DraggableSection section : sections) {
            if (section.handleMouseDrag(mouseX, mouseY, button, deltaX, deltaY)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Refreshes the layout (useful when section heights change).
     */
    public void refreshLayout() {
        // Refresh heights first
        for (DraggableSection section : sections) {
            section.refreshHeight();
        }
        
        // Only update layout if positions haven't been loaded yet
        if (!positionsLoaded && !initializing) {
            updateLayout();
        }
    }
    
    /**
     * Updates the layout of all sections (fallback when no saved positions exist).
     */
    private void updateLayout() {
        int currentY = padding;
        int currentX = padding;
        int maxWidth = 0;
        
        for (DraggableSection section : sections) {
            // Set position
            if (initializing) {
                // During initialization, set position without triggering saves
                section.setPositionSilent(currentX, currentY);
            } else {
                // Normal operation - use regular setPosition which may trigger saves
                section.setPosition(currentX, currentY);
            }
            // Every section is forced to 130 px wide in this layout, overriding any width loaded
            // earlier.
            int sectionWidth = 130; // Fixed width for all sections
            section.setWidth(sectionWidth);
            
            // Update for next section
            currentY += section.getHeight() + sectionSpacing;
            
            // If we've reached the bottom, start a new column
            if (currentY + section.getHeight() > containerHeight - padding) {
                // maxWidth was reset after the previous wrap, so the new column offset is 130 + 10
                // = 140 px after the first column.
                currentX += maxWidth + sectionSpacing;
                currentY = padding;
                maxWidth = 0;
            }
            maxWidth = Math.max(maxWidth, sectionWidth);
        }
    }
    
    /**
     * Updates layout only for sections that don't have saved positions.
     */
    private void updateLayoutForUnpositionedSections() {
        int currentY = padding;
        int currentX = padding;
        int maxHeightInRow = 0;
        
        for (DraggableSection section : sections) {
            // Only update layout for sections that haven't been positioned yet
            if (section.getX() == padding && section.getY() == padding) {
                // If this section would pass the right edge, start a new row for it
                if (currentX + section.getWidth() > containerWidth - padding) {
                    currentX = padding;
                    currentY += maxHeightInRow + sectionSpacing;
                    maxHeightInRow = 0;
                }
                
                // Set position
                if (initializing) {
                    // During initialization, set position without triggering saves
                    section.setPositionSilent(currentX, currentY);
                } else {
                    // Normal operation - use regular setPosition which may trigger saves
                    section.setPosition(currentX, currentY);
                }
                
                // Update for next section
                currentX += section.getWidth() + sectionSpacing;
                maxHeightInRow = Math.max(maxHeightInRow, section.getHeight());
            } else {
                // Update max height for sections that already have positions
                maxHeightInRow = Math.max(maxHeightInRow, section.getHeight());
            }
        }
    }
    
    /**
     * Automatically arranges sections in a grid layout.
     */
    public void autoArrange() {
        if (sections.isEmpty()) return;
        
        // Calculate grid dimensions
        int columns = Math.max(1, (int) Math.ceil(Math.sqrt(sections.size())));
        int rows = (int) Math.ceil((double) sections.size() / columns);
        
        // Calculate cell width and height
        int cellWidth = (containerWidth - padding * (columns + 1)) / columns;
        int cellHeight = (containerHeight - padding * (rows + 1)) / rows;
        
        // Position sections in grid
        for (int i = 0; i < sections.size(); i++) {
            DraggableSection section = sections.get(i);
            int col = i % columns;
            int row = i / columns;
            
            // Cells are spaced by sectionSpacing rather than padding; both are 10, so the grid
            // fits exactly only while they stay equal.
            int x = padding + col * (cellWidth + sectionSpacing);
            int y = padding + row * (cellHeight + sectionSpacing);
            // Unlike updateLayout this always uses setPosition, so each section may trigger a save
            // even during initialization, where the save is then dropped.
            section.setPosition(x, y);
            section.setWidth(cellWidth);
        }
    }
    
    /**
     * Collapses all sections.
     */
    public void collapseAll() {
        for (DraggableSection section : sections) {
            section.setCollapsed(true);
        }
    }
    
    /**
     * Expands all sections.
     */
    public void expandAll() {
        for (DraggableSection section : sections) {
            section.setCollapsed(false);
        }
    }
    
    /**
     * Gets the total content height.
     */
    public int getTotalHeight() {
        // This sums the heights as one column with spacing after each section, so it overstates
        // height when sections are in several columns.
        int totalHeight = padding;
        for (DraggableSection section : sections) {
            totalHeight += section.getHeight() + sectionSpacing;
        }
        return totalHeight;
    }
    
    /**
     * Returns whether any section is being dragged.
     */
    public boolean isDragging() {
        return draggedSection != null;
    }
    
    /**
     * Gets the currently dragged section.
     */
    public DraggableSection getDraggedSection() {
        return draggedSection;
    }
    
    /**
     * Sets the initialization state to prevent saves during startup.
     */
    public void setInitializing(boolean initializing) {
        this.initializing = initializing;
    }
    
    /**
     * Validates if a position is within reasonable bounds.
     */
    private boolean isValidPosition(int x, int y, int width, int height) {
        // Check if position is within reasonable screen bounds (with some margin)
        int margin = 50; // Allow some margin for off-screen positioning
        
        // The range is the container size widened by 50 px on every side; for example, with an 800
        // px container a 130 px section may start anywhere from x = -50 to x = 720.
        return x >= -margin && 
               y >= -margin && 
               x + width <= containerWidth + margin && 
               y + height <= containerHeight + margin;
    }
    
    /**
     * Validates the current state and fixes inconsistencies.
     */
    private void validateState() {
        // If positions are claimed loaded but every section sits at the origin, treat them as not loaded
        if (positionsLoaded && sections.stream().allMatch(section -> section.getX() == 0 && section.getY() == 0)) {
            positionsLoaded = false;
        }
    }
    
    /**
     * Clamps a position to valid bounds.
     */
    private int[] clampPosition(int x, int y, int width, int height) {
        // The upper bound is applied before the lower one, so a section wider than the container
        // is pinned to 0.
        int clampedX = Math.max(0, Math.min(x, containerWidth - width));
        int clampedY = Math.max(0, Math.min(y, containerHeight - height));
        return new int[]{clampedX, clampedY};
    }
    
    /**
     * Clears all saved positions from UIStateManager.
     */
    public void clearAllSavedPositions() {
        try {
            Object uiStateManager = GET_INSTANCE_METHOD.invoke(null);
            
            // Clear positions for all sections and their MasterNestedWidgets
            for (DraggableSection section : sections) {
                String sectionKey = "config_section_" + section.getId();
                REMOVE_HUD_PLACEMENT_METHOD.invoke(uiStateManager, sectionKey);
                
                // Clear MasterNestedWidget positions
                clearMasterNestedWidgetStates(section, uiStateManager);
            }
            
        } catch (Exception e) {
            System.err.println("[DraggableSectionManager] Failed to clear saved positions: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Clears MasterNestedWidget positions for a section.
     */
    private void clearMasterNestedWidgetStates(DraggableSection section, Object uiStateManager) {
        try {
            List<MasterNestedWidget> nestedWidgets = section.getMasterNestedWidgets();
            for (int i = 0; i < nestedWidgets.size(); i++) {
                // Keys depend on list position, so reordering or inserting nested widgets shifts
                // which saved state each widget picks up or clears.
                String widgetKey = "config_section_" + section.getId() + "_nested_" + i;
                REMOVE_HUD_PLACEMENT_METHOD.invoke(uiStateManager, widgetKey);
            }
        } catch (Exception e) {
            System.err.println("[DraggableSectionManager] Failed to clear MasterNestedWidget states: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Performs a full recovery by clearing all saved state and resetting the system.
     */
    public void performRecovery() {
        // Saved entries are removed for current sections only; entries for sections no longer in
        // the list remain stored.
        clearAllSavedPositions();
        positionsLoaded = false;
        // updateLayout uses setPosition here unless initializing is set, so recovery may
        // immediately save the default layout again.
        updateLayout();
    }
    
    /**
     * Cleanup method to be called when the manager is being destroyed.
     */
    public void shutdown() {
        // Clear references to prevent memory leaks
        sections.clear();
        sectionMap.clear();
    }
    
    /**
     * Saves MasterNestedWidget expanded/collapsed states for a section.
     */
    private void saveMasterNestedWidgetStates(DraggableSection section, Object uiStateManager) {
        try {
            List<MasterNestedWidget> nestedWidgets = section.getMasterNestedWidgets();
            for (int i = 0; i < nestedWidgets.size(); i++) {
                MasterNestedWidget widget = nestedWidgets.get(i);
                String widgetKey = "config_section_" + section.getId() + "_nested_" + i;
                
                // Create a HUDPlacement to store the expanded state
                Object placement = HUD_PLACEMENT_CONSTRUCTOR.newInstance(
                    widget.getFieldName(),
                    0, 
                    0, 
                    0, 
                    0
                );
                // Set the visible flag based on expanded state
                HUD_PLACEMENT_SET_VISIBLE.invoke(placement, widget.isExpanded());
                
                SET_HUD_PLACEMENT_METHOD.invoke(uiStateManager, widgetKey, placement);
            }
        } catch (Exception e) {
            System.err.println("[DraggableSectionManager] Failed to save MasterNestedWidget states: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Loads MasterNestedWidget expanded/collapsed states for a section.
     */
    private void loadMasterNestedWidgetStates(DraggableSection section, Object uiStateManager) {
        try {
            List<MasterNestedWidget> nestedWidgets = section.getMasterNestedWidgets();
            for (int i = 0; i < nestedWidgets.size(); i++) {
                MasterNestedWidget widget = nestedWidgets.get(i);
                String widgetKey = "config_section_" + section.getId() + "_nested_" + i;
                
                // The invoke result is unboxed straight to boolean, so a null return here would
                // throw and end the loop for the remaining widgets of this section.
                boolean exists = (Boolean) CONTAINS_HUD_PLACEMENT_METHOD.invoke(uiStateManager, widgetKey);
                if (exists) {
                    Object placement = GET_HUD_PLACEMENT_METHOD.invoke(uiStateManager, widgetKey);
                    // Read the expanded state from the visible flag
                    boolean expanded = (Boolean) HUD_PLACEMENT_IS_VISIBLE.invoke(placement);
                    widget.setExpanded(expanded);
                } else {
                    // No saved state, collapse by default
                    widget.setExpanded(false);
                }
            }
        } catch (Exception e) {
            System.err.println("[DraggableSectionManager] Failed to load MasterNestedWidget states: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Saves all section positions to UIStateManager using ImmediateSaveManager.
     */
    public void saveSectionPositions() {
        // Layout during startup calls setPositionSilent, but any other caller of this method is
        // also blocked while the flag is set; clear it with setInitializing(false) once loading is
        // done.
        if (initializing) {
            return; // Don't save during initialization
        }
        
        try {
            // Schedule the save through ImmediateSaveManager
            Class<?> immediateSaveManagerClass = Class.forName("me.zalrivo.utils.ImmediateSaveManager");
            Method scheduleMethod = immediateSaveManagerClass.getMethod("scheduleImmediateSave", String.class, Runnable.class);
            
            // Create a runnable that will perform the actual save
            Runnable saveTask = new Runnable() {
                @Override
                public void run() {
                    performActualSave();
                }
            };
            
            // All saves share the "section_positions" key; the task reads the sections when it
            // runs, so the latest positions are written whatever triggered the save.
            scheduleMethod.invoke(null, "section_positions", saveTask);
        } catch (Exception e) {
            // If ImmediateSaveManager is not available, fall back to immediate save
            System.err.println("[DraggableSectionManager] Failed to use ImmediateSaveManager, falling back to immediate save: " + e.getMessage());
            performActualSave();
        }
    }
    
    /**
     * Performs the actual save operation.
     */
    public void performActualSave() {
        try {
            Object uiStateManager = GET_INSTANCE_METHOD.invoke(null);
            
            for (DraggableSection section : sections) {
                int x = section.getX();
                int y = section.getY();
                int width = section.getWidth();
                int height = section.getHeight();
                
                // Only save if position is valid
                if (isValidPosition(x, y, width, height)) {
                    String sectionKey = "config_section_" + section.getId();
                    
                    // Create HUD placement and set it
                    Object placement = HUD_PLACEMENT_CONSTRUCTOR.newInstance(
                        section.getTitle(),
                        x, y, width, height
                    );
                    // Store collapsed state in visible flag (visible = !collapsed)
                    HUD_PLACEMENT_SET_VISIBLE.invoke(placement, !section.isCollapsed());
                    SET_HUD_PLACEMENT_METHOD.invoke(uiStateManager, sectionKey, placement);
                    
                    // Also save nested widget states
                    saveMasterNestedWidgetStates(section, uiStateManager);
                }
            }
        } catch (Exception e) {
            System.err.println("[DraggableSectionManager] Failed to save section positions: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Loads all section positions from UIStateManager.
     */
    public void loadSectionPositions() {
        try {
            Object uiStateManager = GET_INSTANCE_METHOD.invoke(null);
            
            boolean anyPositionsLoaded = false;
            
            for (DraggableSection section : sections) {
                String sectionKey = "config_section_" + section.getId();
                
                // Check if this section has saved position data
                Object placement = GET_HUD_PLACEMENT_METHOD.invoke(uiStateManager, sectionKey);
                if (placement != null) {
                    int x = (Integer) HUD_PLACEMENT_GET_X.invoke(placement);
                    int y = (Integer) HUD_PLACEMENT_GET_Y.invoke(placement);
                    int width = (Integer) HUD_PLACEMENT_GET_WIDTH.invoke(placement);
                    int height = (Integer) HUD_PLACEMENT_GET_HEIGHT.invoke(placement);
                    
                    // Validate loaded position
                    if (!isValidPosition(x, y, width, height)) {
                        // Clamping keeps the section fully inside the container; for a section
                        // larger than the container, x or y becomes 0 and the recheck may still
                        // fail, so the section is skipped.
                        int[] clampedPos = clampPosition(x, y, width, height);
                        x = clampedPos[0];
                        y = clampedPos[1];
                        // If still invalid after clamping, skip this section
                        if (!isValidPosition(x, y, width, height)) {
                            continue;
                        }
                    }
                    
                    // Restore collapsed state from visible flag
                    boolean visible = (Boolean) HUD_PLACEMENT_IS_VISIBLE.invoke(placement);
                    // Collapsed state is restored before setPosition, which may fire the position
                    // callback and schedule a save.
                    section.setCollapsed(!visible);
                    
                    section.setPosition(x, y);
                    section.setWidth(width);
                    
                    // Load nested widget states
                    loadMasterNestedWidgetStates(section, uiStateManager);
                    
                    anyPositionsLoaded = true;
                }
            }
            
            // With no saved entries at all, the default column layout is applied and
            // positionsLoaded stays false, so later resizes keep relaying out.
            if (!anyPositionsLoaded) {
                // No saved positions, fall back to the default layout
                updateLayout();
                positionsLoaded = false;
            } else {
                // Positions were loaded, update layout for any sections that don't have saved positions
                updateLayoutForUnpositionedSections();
                // Once true, addSection, setContainerSize and refreshLayout stop calling
                // updateLayout, so user-placed positions are not overwritten.
                positionsLoaded = true;
            }
            
            // Validate state after loading
            validateState();
        } catch (Exception e) {
            System.err.println("[DraggableSectionManager] Failed to load section positions: " + e.getMessage());
            e.printStackTrace();
            
            // If loading fails due to corruption, perform recovery
            if (e instanceof ClassNotFoundException || e.getCause() instanceof ClassNotFoundException) {
                System.err.println("[DraggableSectionManager] Severe corruption detected, performing full recovery");
                performRecovery();
            } else {
                // Fall back to default layout for recoverable errors
                updateLayout();
                positionsLoaded = false;
            }
        }
    }
}
