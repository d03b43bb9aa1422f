/*
 * Hosts the help-tour list in a page built in code: a toolbar in the app's primary colour over a
 * container frame. The toolbar becomes the support action bar, which DrawerSectionFragment relies
 * on when it sets its title. Option items go to MainActivity.handleOptionsItem.
 */
package com.raldalio.graphingcalculator.photomath;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.advanced.photo.math.solver.R;

/**
 * The menu's Help: the list of help tours under a toolbar.
 */
public class Help extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this, null);
        toolbar.setBackgroundColor(getResources().getColor(R.color.myPrimaryColor));
        toolbar.setTitleTextColor(Color.WHITE);
        page.addView(toolbar);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.container);
        page.addView(frame);
        setContentView(page);
        // Set before the fragment is added, because the fragment's onCreateView sets the title
        // through getSupportActionBar.
        setSupportActionBar(toolbar);
        // On recreation the fragment manager restores the list itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(R.id.container, DrawerSectionFragment.newInstance()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MainActivity.handleOptionsItem(this, item);
    }
}
