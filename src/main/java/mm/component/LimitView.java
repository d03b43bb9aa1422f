/*
 * Builds a column of the word lim over a scaled-down row of variable, arrow and approach value,
 * then adds the function slot; slot order variable, value, function matches the text form
 * lim(var_>value,f).
 */
package mm.component;

import android.content.Context;

/** lim with variable → value underneath, then the function: lim(x_>a,f). */
public class LimitView extends ExpressionView {

    public LimitView(Context context) {
        super(context, false);
        ExpressionView lim = box(true);
        lim.setPadding(0, px(0.7f), px(0.2f), 0);
        lim.addView(label("lim"));
        ExpressionView below = box(false);
        below.scale = 0.6f;
        below.addView(slot(1));
        below.addView(label("→"));
        below.addView(slot(1));
        lim.addView(below);
        addView(lim);
        addView(slot(1));
    }

    @Override
    public String toString() {
        return "lim(" + s(0) + "_>" + s(1) + "," + s(2) + ")";
    }
}
