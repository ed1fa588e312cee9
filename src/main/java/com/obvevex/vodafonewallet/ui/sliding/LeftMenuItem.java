/*
 * Data node of the side menu: a name, an icon, a level and open state, with child items in
 * listLeftMenuItem.
 */
package com.obvevex.vodafonewallet.ui.sliding;

import java.util.ArrayList;

public class LeftMenuItem {
    public enum Level {
        FIRST, SECOND, THIRD;
    }

    // RENDERING PROPERTIES
    public boolean isOpened = false;
    public boolean isExpandable = false;
    /**
     * Zero means no icon; LeftMenuItemView then hides the icon view.
     */
    public int iconRes = 0;

    public String menuName;
    // end RENDERING PROPERTIES
    public int id;
    public Level level;
    public int parentItemId;
    public ArrayList<LeftMenuItem> listLeftMenuItem;
    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
