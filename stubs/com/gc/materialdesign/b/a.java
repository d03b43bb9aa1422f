// Stand-in for the material-design library's info dialog (obfuscated com.gc.materialdesign.b.a): a framework AlertDialog.
package com.gc.materialdesign.b;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class a {
    /** Shows the message under the title, which is drawn in the given colour. */
    public static void a(Context context, String title, String message, int color) {
        SpannableString coloured = new SpannableString(title);
        coloured.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
        new AlertDialog.Builder(context).setTitle(coloured).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
