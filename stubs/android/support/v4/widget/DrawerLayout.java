// Stand-in for the support library's DrawerLayout: a FrameLayout whose second child, the drawer, is shown or hidden.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void openDrawer() {
        getChildAt(1).setVisibility(VISIBLE);
    }

    public void closeDrawer() {
        getChildAt(1).setVisibility(GONE);
    }

    public boolean isDrawerOpen() {
        return getChildAt(1).getVisibility() == VISIBLE;
    }
}
