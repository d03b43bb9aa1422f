/*
 * Shows an optional input view and then a text line and read-only ExpressionView for each step,
 * stacked in one ScrollView. The setters only store state; refresh rebuilds the rows from it
 * whenever the views exist, and onCreateView calls it once they are built. page picks which row is
 * scrolled to after each rebuild.
 */
package mm.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldalio.graphingcalculator.photomath.NavigationDrawerFragment;

import java.util.ArrayList;
import java.util.List;

import mm.component.ExpressionView;
import mm.expression.Expression;

/**
 * Shows the input, then the chosen solution's steps (a line of text and an expression each) in
 * one ScrollView. Page 0 is the input, page p the p-th step.
 */
public class ResultFragment extends Fragment {

    private Expression expression;
    private ExpressionView expressionView;
    /**
     * Parallel to steps: refresh reads texts.get(i) for every step index, so there must be at
     * least as many texts as steps.
     */
    private final List<String> texts = new ArrayList<String>();
    private final List<Expression> steps = new ArrayList<Expression>();
    private int page;
    private ScrollView scroll;
    private LinearLayout layout;

    public static ResultFragment newInstance(Activity activity) {
        return new ResultFragment();
    }

    /**
     * Leaves page and the views as they are; call refresh to show the emptied state.
     */
    public void clear() {
        expression = null;
        expressionView = null;
        texts.clear();
        steps.clear();
    }

    public void setExpression(Expression expression) {
        this.expression = expression;
    }

    public void setExpressionView(ExpressionView view) {
        expressionView = view;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSteps(List<String> texts, List<Expression> steps) {
        // Copies into the fragment's own lists, so later changes to the caller's lists do not
        // alter what refresh draws.
        this.texts.clear();
        this.texts.addAll(texts);
        this.steps.clear();
        this.steps.addAll(steps);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        NavigationDrawerFragment.prepareMenu(menu, inflater, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        scroll = new ScrollView(getActivity());
        layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        scroll.setPadding(24, 24, 24, 24);
        scroll.addView(layout);
        refresh();
        return scroll;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // refresh returns early while layout is null, so updates made with no view present are
        // only drawn by the next onCreateView.
        layout = null;
    }

    /** A row that keeps the view's natural width and scrolls sideways, as the editor's input does. */
    static View row(View view) {
        HorizontalScrollView row = new HorizontalScrollView(view.getContext());
        row.setFillViewport(true);
        row.addView(view);
        return row;
    }

    /** Rebuilds the views when they exist. */
    public void refresh() {
        if (layout == null)
            return;
        Context context = layout.getContext();
        layout.removeAllViews();
        if (expressionView != null) {
            // A view can have only one parent, so the shared input view is detached from its last
            // place before being added again.
            if (expressionView.getParent() != null)
                ((ViewGroup) expressionView.getParent()).removeView(expressionView);
            layout.addView(row(expressionView));
        }
        for (int i = 0; i < steps.size(); i++) {
            TextView text = new TextView(context);
            text.setText(Texts.get(texts.get(i)));
            layout.addView(text);
            // Read-only mode must be set before the constructor, which reads it when making the
            // view's first pane.
            ExpressionView.setInputMode(0);
            ExpressionView view = new ExpressionView(context);
            view.setExpression(steps.get(i), false, false);
            layout.addView(row(view));
        }
        // With the input row present, step p's text is child 2p-1, so page 0 gives -1, clamped to
        // 0 (the input), and page 3 gives 5. With no children getChildAt(0) is null, which the
        // runnable treats as 0.
        final View top = layout.getChildAt(Math.max(0, Math.min(2 * page - 1, layout.getChildCount() - 1)));
        // Posted so the scroll runs after layout has given top its position.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(0, top == null ? 0 : top.getTop());
            }
        });
    }
}
