/*
 * Builds the drawer's list and passes each choice to the host activity, which must implement
 * NavigationDrawerCallbacks. selectedPosition is the shared state: selectItem sets it,
 * onSaveInstanceState stores it under "position", and onCreate reads it back. Building the list
 * then checks that row. The host must call setup after the view exists, since setup stores the
 * DrawerLayout and may call selectItem, which needs both list and drawerLayout. The static
 * setTitle and prepareMenu give the other screens a common title and menu.
 */
package com.raldalio.graphingcalculator.photomath;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.advanced.photo.math.solver.R;

import mm.base.Texts;

/**
 * The drawer's list, in onNavigationItemSelected order. Also holds what the other screens share:
 * their title and menu.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The order gives the position passed to onNavigationItemSelected, so reordering changes what
     * each index means to the host.
     */
    private static final String[] ENTRIES = {"Home", "Favorites", "Help", "About", "Extra", "Donate"};

    private DrawerLayout drawerLayout;
    private ListView list;
    private int selectedPosition;
    /**
     * True only when restored from saved state, so setup skips the automatic first selection.
     */
    private boolean fromSavedState;

    /** Sets the action bar's title to the text of key. */
    public static void setTitle(Activity activity, String key) {
        ((ActionBarActivity) activity).getSupportActionBar().setTitle(Texts.get(key));
    }

    /** The main menu with Settings, Send feedback, Help and the item shown (0 for none). */
    public static void prepareMenu(Menu menu, MenuInflater inflater, int shown) {
        // Clearing first lets every screen call this again without duplicating items.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        MainActivity.localizeMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int id = item.getItemId();
            // Only the shown item and the three shared ones stay visible; every other item of
            // R.menu.main is hidden.
            item.setVisible(id == shown || id == R.id.menu_settings || id == R.id.menu_send_feedback || id == R.id.menu_help);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("position");
            fromSavedState = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] titles = new String[ENTRIES.length];
        for (int i = 0; i < titles.length; i++)
            titles[i] = Texts.get(ENTRIES[i]);
        list = new ListView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, titles));
        list.setOnItemClickListener(this);
        // Checks the saved or last chosen row again whenever the view is recreated.
        list.setItemChecked(selectedPosition, true);
        return list;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", selectedPosition);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
    }

    /**
     * The toolbar's navigation button opens the drawer. A fresh start shows entry 0 at once, so
     * that a second showFragment of the keyboard finds it and is skipped; a restored activity
     * keeps its screens.
     */
    public void setup(int fragmentId, final DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer();
            }
        });
        if (!fromSavedState) {
            selectItem(0);
            // Runs the pending transaction now instead of on a later pass of the main loop.
            getFragmentManager().executePendingTransactions();
        }
    }

    public void selectItem(int position) {
        // Stored before the callback, so the host can read getSelectedPosition during it.
        selectedPosition = position;
        list.setItemChecked(position, true);
        // Needs setup to have run first, or drawerLayout is still null.
        closeDrawer();
        ((NavigationDrawerCallbacks) getActivity()).onNavigationItemSelected(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer();
    }
}
