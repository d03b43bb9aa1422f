package mm.base;

import android.content.Context;
import android.widget.Toast;

public class MessageHelper {

    /** Shows text as a Toast; color tints the toast where it has a view of its own. */
    public static void show(Context context, String text, int color) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        if (toast.getView() != null)
            toast.getView().setBackgroundColor(color);
        toast.show();
    }
}
