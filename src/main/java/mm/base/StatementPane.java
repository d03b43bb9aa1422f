package mm.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

import mm.component.ExpressionView;

/** A run of text. An editor's panes form one list in reading order; next and previous skip removed ones. */
public class StatementPane extends EditText {
    private StatementPane previous, next;

    public StatementPane(Context context, boolean editable) {
        super(context);
        setBackground(null);
        setPadding(0, 0, 0, 0);
        setShowSoftInputOnFocus(false);
        setEditable(editable);
    }

    /** A read-only pane takes no focus nor touch and, when empty, no room. */
    public void setEditable(boolean editable) {
        setFocusable(editable);
        setFocusableInTouchMode(editable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isFocusable() && super.onTouchEvent(event);
    }

    public StatementPane getNextPane() {
        return next;
    }

    public StatementPane getPreviousPane() {
        return previous;
    }

    /** Links pane after this one, both ways. */
    public void setNextPane(StatementPane pane) {
        next = pane;
        if (pane != null)
            pane.previous = this;
    }

    /** Focuses the next pane, cursor at its start. */
    public void focusNext() {
        move(true);
    }

    /** Focuses the previous pane, cursor at its end. */
    public void focusPrevious() {
        move(false);
    }

    private void move(boolean forward) {
        StatementPane p = this;
        do
            p = forward ? p.next : p.previous;
        while (p != null && !(p.isAttachedToWindow() && p.isFocusable()));
        if (p != null) {
            p.requestFocus();
            p.setSelection(forward ? 0 : p.length());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, ExpressionView.textSizeFor(this));
        setMinWidth(isFocusable() ? (int) getTextSize() / 2 : 0);
        setMinHeight(isFocusable() ? (int) getTextSize() : 0);
    }

    @Override
    public String toString() {
        return getText().toString();
    }
}
