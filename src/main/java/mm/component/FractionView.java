/*
 * Stacks two slots vertically, numerator over denominator, and draws the bar in the gap above the
 * denominator; the text form wraps both parts in parentheses so the division keeps its grouping.
 */
package mm.component;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;

/** Numerator over a bar over denominator: (num)/(den). */
public class FractionView extends ExpressionView {

    public FractionView(Context context) {
        super(context, false);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(px(0.1f), 0, px(0.1f), 0);
        addView(slot(1));
        addView(slot(1));
        getSlot(1).setPadding(0, px(0.25f), 0, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bar sits inside the denominator's top padding, just below its top edge, so it is
        // drawn after the children and never across them.
        float y = getSlot(1).getTop() + px(0.12f);
        canvas.drawLine(0, y, getWidth(), y, paint);
    }

    @Override
    public String toString() {
        return "(" + s(0) + ")/(" + s(1) + ")";
    }
}
