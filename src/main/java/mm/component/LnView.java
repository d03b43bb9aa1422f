/*
 * Shows one argument slot between the labels ln( and ), written back as ln(arg).
 */
package mm.component;

import android.content.Context;

/** ln(x). */
public class LnView extends ExpressionView {

    public LnView(Context context) {
        super(context, false);
        addView(label("ln("));
        addView(slot(1));
        addView(label(")"));
    }

    @Override
    public String toString() {
        return "ln(" + s(0) + ")";
    }
}
