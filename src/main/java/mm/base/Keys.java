/*
 * Holds listeners for the math keyboard's keys; ComponentClickListener puts a template component
 * into the editor and moves the cursor into it.
 */
package mm.base;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import mm.component.ExpressionView;
import mm.feedback.FeedbackManager;

public class Keys {

    /** Inserts the named component at the cursor (or the editor's end), focuses its first slot, calls after. */
    public static class ComponentClickListener implements View.OnClickListener {
        private final String name;
        private final Activity activity;
        private final LinearLayout editorLayout;
        private final View.OnClickListener after;

        public ComponentClickListener(String name, Activity activity, LinearLayout editorLayout, View.OnClickListener after) {
            this.name = name;
            this.activity = activity;
            this.editorLayout = editorLayout;
            this.after = after;
        }

        @Override
        public void onClick(View view) {
            FeedbackManager.getInstance().vibrate(activity);
            // Prefers the focused StatementPane; otherwise uses the last statement pane of the
            // editor's last child, which must be an ExpressionView.
            View focus = activity.getCurrentFocus();
            StatementPane pane = focus instanceof StatementPane ? (StatementPane) focus
                    : ((ExpressionView) editorLayout.getChildAt(editorLayout.getChildCount() - 1)).getLastStatementPane();
            ExpressionView component = ExpressionView.create(activity, name);
            // Inserts at the current selection start; the returned pane follows the new component.
            StatementPane next = ExpressionView.insert(pane, pane.getSelectionStart(), component);
            // A component with slots takes the cursor into its first slot's empty pane; one
            // without slots leaves it just after the component.
            StatementPane first = component.getNumberOfChildren() > 0 ? component.getSlot(0).emptyPane : next;
            first.requestFocus();
            first.setSelection(0);
            // Runs last, after the component is inserted and the cursor has moved.
            after.onClick(view);
        }
    }
}
