/*
 * Checks that choices made in the Settings activity take effect when the main activity comes back,
 * and what a first start shows. The first test stops MainActivity, sets three list preferences
 * directly, then restarts it and expects a new instance with German labels, larger editor text and
 * radians. The second test writes no preferences, so the tagged first-start view appears and is
 * hidden once a fraction has been typed.
 */
package com.raldalio.graphingcalculator.photomath;

import static com.raldalio.graphingcalculator.photomath.NavigationTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Button;
import android.widget.ListView;

import com.advanced.photo.math.solver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import mm.component.AngleSettings;
import mm.component.ExpressionView;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsTest {

    @Test
    public void choicesInSettingsApplyWhenComingBack() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity before = main.get();
        // The focused editor pane's text size before any change, compared at the end.
        float size = ((TextView) before.getCurrentFocus()).getTextSize();
        shadowOf(before).clickMenuItem(R.id.menu_settings);
        // Pausing and stopping MainActivity mirrors leaving it for the Settings screen.
        main.pause().stop();
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(before).getNextStartedActivity()).setup().get();
        ((ListPreference) settings.findPreference("language")).setValue("1");
        ((ListPreference) settings.findPreference("font_size")).setValue("2");
        ((ListPreference) settings.findPreference("angle_unit")).setValue("0");
        main.restart().resume();
        // Idles 10 ms of looper time so that delayed work posted on return can run; afterwards the
        // activity must be a new instance.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);

        MainActivity activity = main.get();
        assertNotSame(before, activity);
        assertEquals("Start", activity.getActionBar().getTitle());
        assertEquals("LÖSEN", ((Button) activity.findViewById(R.id.button_solve)).getText().toString());
        ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
        assertEquals("Favoriten", drawer.getAdapter().getItem(1));
        assertEquals("Einstellungen", shadowOf(activity).getOptionsMenu().findItem(R.id.menu_settings).getTitle());
        assertEquals(ExpressionView.TextSize.EXTRA_LARGE, ExpressionView.textSize);
        assertTrue(((TextView) activity.getCurrentFocus()).getTextSize() > size);
        assertTrue(AngleSettings.useRadians);
    }

    @Test
    public void firstStartRunsTheQuotientTourAndSinOffersItsQuickMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View decor = activity.getWindow().getDecorView();
        assertNotNull(decor.findViewWithTag(1234567));
        // Divide makes a fraction: 1 goes in its upper slot, next moves to the lower one for x,
        // and next leaves it; then minus and a second fraction of 1 over x+1 follow, with the plus
        // and the final 1 staying in the lower slot.
        NavigationTest.press(activity, R.id.keyboard_divide, R.id.button_nr1, R.id.button_next, R.id.button_var_x,
                R.id.button_next, R.id.button_k_minus, R.id.keyboard_divide, R.id.button_nr1, R.id.button_next,
                R.id.button_var_x, R.id.button_k_plus, R.id.button_nr1);
        // Once the input is typed, the view tagged 1234567 is gone.
        assertEquals(View.GONE, decor.findViewWithTag(1234567).getVisibility());
        assertEquals("(1)/(x)-(1)/(x+1)", ((ViewGroup) activity.findViewById(R.id.editor)).getChildAt(0).toString());

        NavigationTest.press(activity, R.id.inputeditor_clear);
        // A long click on sin opens a popup whose first entry inserts arcsin().
        activity.findViewById(R.id.keyboard_button_sin).performLongClick();
        ((ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        EditText pane = (EditText) activity.getCurrentFocus();
        assertEquals("arcsin()", pane.getText().toString());
        // arcsin( is seven characters long, so the cursor sits between the empty brackets.
        assertEquals(7, pane.getSelectionStart());
    }
}
