/*
 * Draws a derivative sign: a column with "d" (or "d²") over "d", slot 0 and, for the second
 * derivative, "²", followed by slot 1 in brackets. dispatchDraw adds the fraction bar, and
 * toString writes the dif syntax, nesting it for the second derivative: "dif(x,dif(x,f))".
 */
package mm.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/** d/dx over (function): dif(x,f); the second derivative d²/dx²: dif(x,dif(x,f)). */
public class DifferentialView extends ExpressionView {
    private final boolean second;

    public DifferentialView(Context context, boolean second) {
        super(context, false);
        this.second = second;
        ExpressionView quotient = box(true);
        quotient.addView(label(second ? "d²" : "d"));
        ExpressionView below = box(false);
        below.setPadding(0, px(0.2f), 0, 0);
        below.addView(label("d"));
        below.addView(slot(1));
        if (second)
            below.addView(label("²"));
        quotient.addView(below);
        addView(quotient);
        addView(label("("));
        addView(slot(1));
        addView(label(")"));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Slot 0's parent is the lower row, so the bar lies 0.1 em below that row's top edge.
        RectF r = bounds((View) getSlot(0).getParent());
        canvas.drawLine(r.left, r.top + px(0.1f), r.right, r.top + px(0.1f), paint);
    }

    @Override
    public String toString() {
        String d = "dif(" + s(0) + ",";
        return second ? d + d + s(1) + "))" : d + s(1) + ")";
    }
}
