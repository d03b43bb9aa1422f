// Stand-in for the support library's FragmentActivity: the framework Activity.
package android.support.v4.app;

import android.view.View;

public class FragmentActivity extends android.app.Activity {
    /** As on a device: Robolectric's Activity answers null here unless a test sets the focus. */
    @Override
    public View getCurrentFocus() {
        return getWindow().getDecorView().findFocus();
    }
}
