package mm.component;

import android.content.Context;
import android.view.View;

/** A raised, smaller exponent after the base in the pane before: ^(exp), or the fixed ^2. */
public class PowerView extends ExpressionView {
    private final boolean square;

    /** square: the ² key's exponent 2, without a slot. */
    public PowerView(Context context, boolean square) {
        super(context, false);
        this.square = square;
        scale = 0.7f;
        View exponent = square ? label("2") : slot(1);
        exponent.setPadding(0, 0, 0, px(0.6f));
        addView(exponent);
    }

    @Override
    public String toString() {
        return square ? "^2" : "^(" + s(0) + ")";
    }
}
