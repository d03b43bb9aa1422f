/*
 * Places a smaller base slot, pushed down by top padding, between the log label and the
 * parenthesized argument; slot order base then argument matches the text form log(base,arg).
 */
package mm.component;

import android.content.Context;

/** log with a lowered base, then (argument): log(b,x). */
public class LogView extends ExpressionView {

    public LogView(Context context) {
        super(context, false);
        addView(label("log"));
        ExpressionView base = slot(0.6f);
        base.setPadding(0, px(0.6f), 0, 0);
        addView(base);
        addView(label("("));
        addView(slot(1));
        addView(label(")"));
    }

    @Override
    public String toString() {
        return "log(" + s(0) + "," + s(1) + ")";
    }
}
