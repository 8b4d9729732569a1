package com.selsavia.android.yaya.domain.model2;

/**
 * An entry of the Mine tab's menu grid: title, icon and the unread count shown as a tip.
 */
public class MenuItem {

    private String title;
    private int iconRes;
    private int count;

    public MenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getUnreadCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
