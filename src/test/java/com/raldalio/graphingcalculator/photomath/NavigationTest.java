/*
 * Walks through the app's screens from the navigation drawer, the favourites list, the screen that
 * shows counts and the options menu, using helpers that other tests import. screen gives the
 * fragment in the container, press clicks keys and then lets the main looper run, and texts
 * gathers the shown text so a screen's contents can be matched as one string. Each test starts
 * from a newly built MainActivity.
 */
package com.raldalio.graphingcalculator.photomath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.advanced.photo.math.solver.R;
import com.extra.ExtraFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import mm.base.SectionFragment;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NavigationTest {

    private MainActivity activity;

    /**
     * Runs the tasks waiting on the main looper, so posted work such as fragment changes is done
     * before the next check.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Clicks all keys first and idles once at the end, unlike EditorTest's press, which idles
     * after each key.
     */
    public static void press(Activity activity, int... keys) {
        for (int key : keys)
            activity.findViewById(key).performClick();
        idle();
    }

    /** All texts shown in v. */
    public static String texts(View v) {
        // A TextView, buttons and edit fields included, gives its text and a newline and is not
        // searched further; a ViewGroup yields the joined texts of its children, and any other
        // view an empty string.
        if (v instanceof TextView)
            return ((TextView) v).getText() + "\n";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    private NavigationDrawerFragment drawer() {
        return (NavigationDrawerFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer);
    }

    private static void tap(View list, int position) {
        ((ListView) list).performItemClick(null, position, position);
        idle();
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        // The start screen is the keyboard, already on the back stack as its single entry.
        assertTrue(screen(activity) instanceof KeyboardFragment);
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        ViewGroup toolbar = activity.findViewById(R.id.toolbar_actionbar);
        // The image button in the toolbar is the one that opens the drawer here.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        assertTrue(drawer().isDrawerOpen());
        Class<?>[] screens = {KeyboardFragment.class, SectionFragment.class, DrawerSectionFragment.class, PageFragment.class, ExtraFragment.class};
        // Goes from the last entry to the first, so each tap lands on a screen other than the one
        // shown; every tap must show its class, mark its row selected and close the drawer.
        for (int i = screens.length - 1; i >= 0; i--) {
            tap(drawer().getView(), i);
            assertEquals(screens[i], screen(activity).getClass());
            assertEquals(i, drawer().getSelectedPosition());
            assertFalse(drawer().isDrawerOpen());
        }
        // Going from position 3 to 4 checks the title and menu of the fifth screen when it follows
        // another non-keyboard screen.
        tap(drawer().getView(), 3);
        tap(drawer().getView(), 4);
        assertEquals("Extra", activity.getActionBar().getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++)
            assertEquals(menu.getItem(i).getTitle().toString().matches("Settings|Send feedback|Help"), menu.getItem(i).isVisible());
        // Position 5 opens no fragment; it starts DonationsActivity, which is built here from the
        // recorded intent.
        tap(drawer().getView(), 5);
        Activity donations = Robolectric.buildActivity(DonationsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) donations.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking the page's second child must show a text starting with Payment not completed.
        page.getChildAt(1).performClick();
        assertTrue(texts(page).startsWith("Payment not completed"));
    }

    @Test
    public void favouriteShowsUnderFavoritesAndReopensInEditor() {
        tap(drawer().getView(), 1);
        // With no favourites the screen shows only the empty notice, as a single line.
        assertEquals("No favorites yet\n", texts(screen(activity).getView()));
        tap(drawer().getView(), 0);
        // 2, x and the favourite key save 2x.
        press(activity, R.id.inputeditor_clear, R.id.button_nr2, R.id.button_var_x, R.id.inputeditor_favourite);
        tap(drawer().getView(), 1);
        ViewGroup list = (ViewGroup) ((ViewGroup) screen(activity).getView()).getChildAt(0);
        assertEquals(1, list.getChildCount());
        // Clicking the saved row returns to the keyboard with the expression in the editor, whose
        // text parses back to 2*x.
        list.getChildAt(0).performClick();
        idle();
        assertTrue(screen(activity) instanceof KeyboardFragment);
        View editor = ((ViewGroup) activity.findViewById(R.id.editor)).getChildAt(0);
        assertEquals("2*x", KeyboardFragment.parseExpression(editor.toString()).toString());
    }

    @Test
    public void aboutCountsGrowAfterGraphAndSolve() {
        tap(drawer().getView(), 3);
        // Both counts on the screen at position 3 start at zero; the first is the line just before
        // Problems solved.
        assertTrue(texts(screen(activity).getView()).contains(": 0\nProblems solved: 0"));
        tap(drawer().getView(), 0);
        press(activity, R.id.inputeditor_clear, R.id.button_var_x, R.id.keyboard_button_graph);
        tap(drawer().getView(), 0);
        // Makes AsyncTask work run at once on the calling thread, so the solve finishes inside
        // press.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Graphing x and solving 2x=4 each add one to their count.
        press(activity, R.id.inputeditor_clear, R.id.button_nr2, R.id.button_var_x, R.id.button_equal, R.id.button_nr4, R.id.button_solve);
        tap(drawer().getView(), 3);
        assertTrue(texts(screen(activity).getView()).contains(": 1\nProblems solved: 1"));
    }

    @Test
    public void feedbackAndHelpFromTheMenu() {
        shadowOf(activity).clickMenuItem(R.id.menu_send_feedback);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser, and its first recipient is checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(activity).clickMenuItem(R.id.menu_help);
        Activity help = Robolectric.buildActivity(Help.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        // Row 3 of the help list starts MainActivity with a help extra of trig.
        tap(screen(help).getView(), 3);
        Intent tour = shadowOf(help).getNextStartedActivity();
        assertEquals("trig", tour.getStringExtra("help"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tour).setup().get();
        idle();
        // Started with that intent, the main screen still has one back stack entry and shows the
        // view tagged 1234567.
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
        assertNotNull(main.getWindow().getDecorView().findViewWithTag(1234567));
    }
}
