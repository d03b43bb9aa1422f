/*
 * Reads the stored favourites string from preferences, splits it into entries and shows each
 * parsed entry as a read-only expression row. A tap on a row opens a new KeyboardFragment holding
 * that expression; a placeholder text appears when no entry produced a row.
 */
package mm.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldalio.graphingcalculator.photomath.KeyboardFragment;
import com.raldalio.graphingcalculator.photomath.MainActivity;
import com.raldalio.graphingcalculator.photomath.NavigationDrawerFragment;

import java.util.regex.Pattern;

import mm.component.ExpressionView;
import mm.expression.Expression;

/**
 * Favorites: the inputs saveToFavourites stored, drawn read-only. A tap opens one in the keyboard.
 */
public class SectionFragment extends Fragment {

    public static SectionFragment newInstance(Context context) {
        return new SectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        NavigationDrawerFragment.setTitle(getActivity(), "Favorites");
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = MainActivity.dpToPx(12, context);
        list.setPadding(pad, pad, pad, pad);
        // The default "" means nothing saved yet; splitting it gives one empty entry, which the
        // loop skips.
        String saved = KeyboardFragment.getPreferences(context).getString(getString(android.support.v7.appcompat.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem_Text), "");
        ExpressionView.setInputMode(0);
        // Pattern.quote makes split match the separator literally, even if it holds regex symbols.
        for (String text : saved.split(Pattern.quote(getString(android.support.v7.appcompat.R.style.RtlOverlay_Widget_AppCompat_Search_DropDown)))) {
            // Empty entries, and entries for which parseExpression gives null, produce no row.
            final Expression expression = text.isEmpty() ? null : KeyboardFragment.parseExpression(text);
            if (expression == null)
                continue;
            ExpressionView view = new ExpressionView(context);
            view.setExpression(expression, false, false);
            LinearLayout row = new LinearLayout(context);
            row.setPadding(0, pad, 0, pad);
            row.addView(view);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new keyboard for each tap, holding the final expression captured for this
                    // row.
                    KeyboardFragment keyboard = new KeyboardFragment();
                    keyboard.setExpression(expression);
                    MainActivity.showFragment(keyboard, getActivity(), 7);
                }
            });
            list.addView(row);
        }
        // No children here means no entry gave a row.
        if (list.getChildCount() == 0) {
            TextView none = new TextView(context);
            none.setText(Texts.get("No favorites yet"));
            list.addView(none);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        return scroll;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        NavigationDrawerFragment.prepareMenu(menu, inflater, 0);
    }
}
