/*
 * Lays out an optional small index slot raised by bottom padding, then the radicand, and after the
 * children are drawn traces the radical sign around the radicand's bounds. The square-root form
 * has no index slot, so its radicand is slot 0 in the text form.
 */
package mm.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/** A radical sign over the radicand with a small index: root(n,x), or sqrt(x). */
public class RootView extends ExpressionView {
    private final boolean square;

    /** square: the square root key's, radicand only. */
    public RootView(Context context, boolean square) {
        super(context, false);
        this.square = square;
        if (!square) {
            ExpressionView index = slot(0.6f);
            index.setPadding(0, 0, 0, px(0.5f));
            addView(index);
        }
        ExpressionView radicand = slot(1);
        // The left padding leaves room for the tick and diagonal, which dispatchDraw draws across
        // the same 0.6 width.
        radicand.setPadding(px(0.6f), px(0.15f), px(0.1f), 0);
        addView(radicand);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The radicand is added last in both forms, so it is slot 1 with an index and slot 0
        // without.
        RectF r = bounds(getSlot(slots.size() - 1));
        float w = px(0.6f), h = r.height(), top = r.top + paint.getStrokeWidth();
        Path path = new Path();
        path.moveTo(r.left, r.top + 0.62f * h);
        path.lineTo(r.left + 0.2f * w, r.top + 0.55f * h);
        path.lineTo(r.left + 0.5f * w, r.bottom - paint.getStrokeWidth());
        path.lineTo(r.left + 0.9f * w, top);
        path.lineTo(r.right, top);
        canvas.drawPath(path, paint);
    }

    @Override
    public String toString() {
        return square ? "sqrt(" + s(0) + ")" : "root(" + s(0) + "," + s(1) + ")";
    }
}
