// Stand-in for the quick-action library's item: an id with a title or an icon.
package com.quick_action;

import android.graphics.drawable.Drawable;

public class ActionItem {
    final int id;
    String title;
    Drawable icon;

    public ActionItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public ActionItem(int id, Drawable icon) {
        this.id = id;
        this.icon = icon;
    }
}
