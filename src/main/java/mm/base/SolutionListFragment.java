/*
 * Lists the solutions handed over by setSolutions, each as a bold title over its result in a
 * sideways-scrolling row. setSolutions must run before the view is built, since onCreateView
 * iterates the list directly. A tap on an item or its result passes that solution to the listener.
 */
package mm.base;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldalio.graphingcalculator.photomath.NavigationDrawerFragment;

import java.util.List;

import mm.component.ExpressionView;
import mm.engine.steps.Solution;

/** Lists the solutions, each with its title and result; a tap selects one. */
public class SolutionListFragment extends Fragment {

    private List<Solution> solutions;
    private SolveHandler.Listener listener;

    public void setSolutions(List<Solution> solutions, Activity activity, SolveHandler.Listener listener) {
        this.solutions = solutions;
        this.listener = listener;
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
        Activity context = getActivity();
        ScrollView scroll = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.setPadding(24, 24, 24, 24);
        scroll.addView(list);
        for (final Solution s : solutions) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText(Texts.get(s.getTitle()));
            title.setTypeface(null, Typeface.BOLD);
            item.addView(title);
            ExpressionView.setInputMode(0);
            ExpressionView result = new ExpressionView(context);
            result.setExpression(s.getResult(), false, false);
            item.addView(ResultFragment.row(result));
            // One listener on both the item and the result view, so a tap on either selects s.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSolutionSelected(s);
                }
            };
            item.setOnClickListener(click);
            result.setOnClickListener(click);
            list.addView(item);
        }
        return scroll;
    }
}
