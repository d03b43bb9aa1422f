/*
 * Wraps an ExpressionView so an expression can be shown in it without editing.
 */
package mm.base;

import android.app.Activity;

import mm.component.ExpressionView;
import mm.expression.Expression;

/** Draws an expression read-only into a given view. */
public class ExpressionRenderer {

    private final ExpressionView view;

    public ExpressionRenderer(Activity activity, ExpressionView view) {
        this.view = view;
    }

    public void render(Expression expression) {
        // setInputMode is static, so the mode applies to every ExpressionView; it is set before
        // setExpression runs.
        ExpressionView.setInputMode(0);
        view.setExpression(expression, false, false);
    }
}
