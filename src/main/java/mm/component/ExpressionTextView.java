package mm.component;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/** A text; inside an ExpressionView (a component's label) it takes the editor's text size. */
public class ExpressionTextView extends TextView {

    public ExpressionTextView(Context context, String text, int color) {
        super(context);
        setText(text);
        setTextColor(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof ExpressionView)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, ExpressionView.textSizeFor(this));
    }
}
