/*
 * Writes a warning to the Android log tagged Reporter as "where: input".
 */
package mm.base;

import android.util.Log;

public class Reporter {

    public static void report(String where, String input) {
        Log.w("Reporter", where + ": " + input);
    }
}
