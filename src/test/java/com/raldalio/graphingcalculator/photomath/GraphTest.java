/*
 * Drives the graph screen from the keyboard and checks the curves that GraphFragment.Plot samples
 * for an expression. The curve method returns a list of float arrays, each a run of x,y pixel
 * pairs, with a new run where the function jumps off the view.
 */
package com.raldalio.graphingcalculator.photomath;

import static com.raldalio.graphingcalculator.photomath.NavigationTest.idle;
import static com.raldalio.graphingcalculator.photomath.NavigationTest.press;
import static com.raldalio.graphingcalculator.photomath.NavigationTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.advanced.photo.math.solver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import mm.expression.Expression;
import mm.expression.Expression.Type;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GraphTest {

    @Test
    public void graphThenAddFunctionPlotsBothOnOnePlot() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // x, the exponent key and graph give x^2 as the first function.
        press(activity, R.id.inputeditor_clear, R.id.button_var_x, R.id.button_exponent, R.id.keyboard_button_graph);
        assertTrue(screen(activity) instanceof GraphFragment);
        assertEquals("[x^2]", GraphFragment.functions.toString());
        // After the add-function menu item, the solve button is disabled while the next function
        // is entered.
        shadowOf(activity).clickMenuItem(R.id.menu_ic_add_function);
        idle();
        assertFalse(((Button) activity.findViewById(R.id.button_solve)).isEnabled());
        press(activity, R.id.inputeditor_clear, R.id.keyboard_button_sin, R.id.button_var_x, R.id.keyboard_button_graph);
        assertEquals("[x^2, sin(x)]", GraphFragment.functions.toString());
        GraphFragment.Plot plot = (GraphFragment.Plot) screen(activity).getView();
        assertTrue(plot.getWidth() > 0);
        // One run means sin(x) is drawn without a break.
        assertEquals(1, plot.curve(GraphFragment.functions.get(1)).size());
    }

    @Test
    public void poleLeavesAGapAndAConstantIsFlat() {
        GraphFragment.Plot plot = new GraphFragment.Plot(Robolectric.buildActivity(MainActivity.class).get());
        // The 400 by 600 layout fixes the pixel grid that the numbers below rely on.
        plot.layout(0, 0, 400, 600);
        Expression x = Expression.of(Type.VARIABLE, "x");
        List<float[]> hyperbola = plot.curve(new Expression(Type.DIVIDE, "/", new Expression(Type.NUMBER, "1"), x));
        assertEquals(2, hyperbola.size());
        float[] left = hyperbola.get(0), right = hyperbola.get(1);
        // 1/x splits at its pole at x = 0: the left run ends below the bottom edge, at y over 600,
        // and the right run starts above the top, at y under 0.
        assertTrue(left[left.length - 1] > 600 && right[1] < 0);
        List<float[]> flat = plot.curve(new Expression(Type.CONSTANT, "π"));
        assertEquals(1, flat.size());
        // 802 floats are 401 x,y pairs, one for each pixel column from 0 to 400.
        assertEquals(802, flat.get(0).length);
        // Index 801 is the y of the last pair: the x axis sits at 300, half of 600, and a unit is
        // 20 pixels, so π is drawn at 300 - 62.83 ≈ 237.17.
        assertEquals(300 - 20 * Math.PI, flat.get(0)[801], 0.01);
        // A constant with no known value, such as a, gives no curve at all.
        assertTrue(plot.curve(new Expression(Type.CONSTANT, "a")).isEmpty());
    }
}
