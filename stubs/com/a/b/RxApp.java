// Stand-in for an unknown SDK (obfuscated com.a.b.RxApp): does nothing.
package com.a.b;

import android.app.Activity;
import android.app.Application;

public class RxApp {
    public static void initialize(Application application) {
    }

    public static void fetch(Activity activity) {
    }
}
