// Stand-in for the ShowcaseView library's view target (obfuscated com.d.a.a.a.b): the activity's view with an id.
package com.d.a.a.a;

import android.app.Activity;
import android.view.View;

public class b {
    public final View view;

    public b(int viewId, Activity activity) {
        view = activity.findViewById(viewId);
    }
}
