/*
 * Holds a label, a priority, a count and two flags; each of the five constructors fills a
 * different subset and leaves the rest at null, 0 or false.
 */
package com.selsavia.android.yaya.domain.event;

public class ItemState {
    private String label;
    private int priority;
    private int count;
    private boolean selected;
    private boolean active;

    public ItemState() {
    }

    public ItemState(int count, boolean active) {
        this.count = count;
        this.active = active;
    }

    public ItemState(int count, boolean active, int priority) {
        this.count = count;
        this.active = active;
        this.priority = priority;
    }

    public ItemState(String label, int priority) {
        this.label = label;
        this.priority = priority;
    }

    public ItemState(boolean active) {
        this.active = active;
    }

    public int getCount() {
        return count;
    }

    /**
     * No constructor sets selected, so this setter is the only way it becomes true.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getLabel() {
        return label;
    }

    public int getPriority() {
        return priority;
    }
}
