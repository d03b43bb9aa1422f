/*
 * Builds the About page in code: the app version, two counters read from KeyboardFragment, and a
 * rate button. The version comes from the package manager. The counters are read once when the
 * view is made, so they change only when the page is rebuilt.
 */
package com.raldalio.graphingcalculator.photomath;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mm.base.Texts;

/**
 * About: the version, how often the user graphed and solved, and a button to rate the app.
 */
public class PageFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        NavigationDrawerFragment.setTitle(getActivity(), "About");
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = MainActivity.dpToPx(16, context);
        page.setPadding(pad, pad, pad, pad);
        String[] lines = {"Advanced Math " + version,
                Texts.get("Graphs drawn") + ": " + KeyboardFragment.getLaunchCount(context),
                Texts.get("Problems solved") + ": " + KeyboardFragment.getSolveCount(context)};
        for (String line : lines) {
            TextView text = new TextView(context);
            text.setText(line);
            page.addView(text);
        }
        Button rate = new Button(context);
        rate.setText(Texts.get("Rate this app"));
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is looked up at click time and passed to
                // MainActivity.openMarketPage.
                MainActivity.openMarketPage(getActivity());
            }
        });
        page.addView(rate);
        return page;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No screen-specific item, only the shared menu.
        NavigationDrawerFragment.prepareMenu(menu, inflater, 0);
    }
}
