package mm.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.ViewGroup;

import mm.base.StatementPane;
import mm.expression.Expression;
import mm.expression.Integral;

/**
 * ∫ integrand d variable: integral(f,x); the defined form has upper and lower bounds beside the
 * sign: integral(f,x,a,b). Slot order: integrand, (upper, lower,) variable.
 */
public class IntegralView extends ExpressionView {

    /** parent may be null; integral, if given, picks the form instead of defined. */
    public IntegralView(Context context, ExpressionView parent, Integral integral, boolean defined) {
        super(context, false);
        ExpressionView f = slot(1);
        if (integral != null ? integral.isDefinite() : defined) {
            ExpressionView bounds = box(true);
            bounds.scale = 0.6f;
            bounds.addView(slot(1));
            bounds.addView(slot(1));
            getSlot(2).setPadding(0, px(0.6f), 0, 0);
            addView(bounds);
        }
        addView(f);
        addView(label("d"));
        addView(slot(1));
        setPadding(px(0.5f), px(0.15f), 0, px(0.15f));
    }

    /** Fills the slots; placed straight in the editor layout, it moves into a row of its own. */
    @Override
    protected StatementPane render(Expression e) {
        fill(this, e);
        if (!(getParent() instanceof ViewGroup) || getParent() instanceof ExpressionView)
            return getLastStatementPane();
        ViewGroup g = (ViewGroup) getParent();
        int i = g.indexOfChild(this);
        g.removeViewAt(i);
        ExpressionView row = new ExpressionView(getContext());
        StatementPane end = insert(row.emptyPane, 0, this);
        g.addView(row, i);
        return end;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float w = getPaddingLeft(), h = getHeight();
        Path path = new Path();
        path.moveTo(0.95f * w, 0.1f * h);
        path.cubicTo(0.7f * w, -0.05f * h, 0.55f * w, 0.1f * h, 0.5f * w, 0.5f * h);
        path.cubicTo(0.45f * w, 0.9f * h, 0.3f * w, 1.05f * h, 0.05f * w, 0.9f * h);
        canvas.drawPath(path, paint);
    }

    @Override
    public String toString() {
        return "integral(" + s(0) + "," + (slots.size() == 4 ? s(3) + "," + s(2) + "," + s(1) : s(1)) + ")";
    }
}
