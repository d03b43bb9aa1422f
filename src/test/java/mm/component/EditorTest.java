/*
 * Types on the keyboard of a laid-out MainActivity and checks the editor's contents, cursor moves,
 * the views that render parsed expressions, the messages for bad input and key vibration. Text is
 * read by joining the toString of each editor child and is mostly compared after parsing both
 * sides, so bracket style does not matter. Before each test the first-start flag is cleared and
 * the editor is emptied.
 */
package mm.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.LinearLayout;

import com.advanced.photo.math.solver.R;
import com.raldalio.graphingcalculator.photomath.KeyboardFragment;
import com.raldalio.graphingcalculator.photomath.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import mm.base.Parser;
import mm.base.StatementPane;
import mm.expression.Integral;
import mm.feedback.FeedbackManager;
import mm.model.feedback.FeedbackConfig;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        Context c = RuntimeEnvironment.getApplication();
        // my_first_time false, with commit, makes setup take the path of a later launch.
        KeyboardFragment.getPreferences(c).edit().putBoolean("my_first_time", false).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        press(R.id.inputeditor_clear); // the static editor keeps an earlier test's input
    }

    private StatementPane focus() {
        // The focused view in the window is the StatementPane that receives the next key.
        return (StatementPane) activity.getWindow().getDecorView().findFocus();
    }

    /** One key at a time, as a user presses them: each after the screen has been laid out. */
    private void press(int... ids) {
        // Unlike NavigationTest's press, which idles once, this idles after every click.
        for (int id : ids) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The editor's text, as buildExpression joins it. */
    private String text() {
        LinearLayout editor = activity.findViewById(R.id.editor);
        String text = "";
        // A child with an empty slot throws IllegalStateException from toString, so text only
        // works on complete input, as nextPreviousBackspaceAndClear expects.
        for (int i = 0; i < editor.getChildCount(); i++)
            text += editor.getChildAt(i).toString();
        return text;
    }

    private static String parsed(String text) throws Exception {
        return new Parser(text).parse().toString();
    }

    private void typed(String expected, int... ids) throws Exception {
        press(R.id.inputeditor_clear);
        press(ids);
        // Compares parsed text rather than raw text, so (x^(3)) and x^3 count as the same.
        assertEquals(parsed(expected), parsed(text()));
    }

    @Test
    public void keysAndHelpToursGiveTheIntendedInput() throws Exception {
        typed("2x-3=2", R.id.button_nr2, R.id.button_var_x, R.id.button_k_minus, R.id.button_nr3, R.id.button_equal, R.id.button_nr2);
        // Divide opens a fraction; next steps out of an exponent, a root slot or a fraction part,
        // and the two nexts after 16 leave the root and the numerator, so 2 lands in the
        // denominator.
        typed("(x^3+root(4,16))/2", R.id.keyboard_divide, R.id.button_var_x, R.id.button_k_exp, R.id.button_nr3, R.id.button_next,
                R.id.button_k_plus, R.id.button_k_root, R.id.button_nr4, R.id.button_next, R.id.button_nr1, R.id.button_nr6,
                R.id.button_next, R.id.button_next, R.id.button_nr2);
        typed("lim(x_>∞,sqrt(x^2-x)/(3x-1))", R.id.button_lim, R.id.button_var_x, R.id.button_next, R.id.keyboard_infinit,
                R.id.button_next, R.id.keyboard_divide, R.id.button_sqrt, R.id.button_var_x, R.id.button_exponent, R.id.button_k_minus,
                R.id.button_var_x, R.id.button_next, R.id.button_next, R.id.button_nr3, R.id.button_var_x, R.id.button_k_minus, R.id.button_nr1);
        // The defined integral's slots are filled in the order function x^2, upper bound 3, lower
        // bound 1, then variable x.
        typed("integral(x^2,x,1,3)", R.id.keyboard_integral_defined, R.id.button_var_x, R.id.button_exponent, R.id.button_next,
                R.id.button_nr3, R.id.button_next, R.id.button_nr1, R.id.button_next, R.id.button_var_x);
        // A configuration change with the same settings must keep the editor's input, and typing
        // must go on after it; here the raw text is compared.
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        press(R.id.button_k_plus, R.id.button_nr2);
        assertEquals("integral(x^2,x,1,3)+2", text());
    }

    @Test
    public void nextPreviousBackspaceAndClear() throws Exception {
        // 2, 3 and previous put the cursor between the digits, so divide opens a fraction there
        // with empty slots.
        press(R.id.button_nr2, R.id.button_nr3, R.id.button_previous, R.id.keyboard_divide);
        ExpressionView fraction = (ExpressionView) focus().getParent().getParent();
        try {
            text();
            fail("an empty slot");
        } catch (IllegalStateException expected) {
        }
        // Next and 1 fill the lower slot; focus then sits on that slot's empty pane.
        press(R.id.button_next, R.id.button_nr1);
        assertSame(fraction.getSlot(1).emptyPane, focus());
        press(R.id.button_previous, R.id.button_previous, R.id.button_var_x, R.id.button_next, R.id.button_next, R.id.button_next);
        // The x went into the upper slot, and the three nexts take the cursor out past the 3.
        assertEquals("2(x)/(1)3", text());
        // Previous moves before the 3; the two backspaces remove the whole fraction and leave the
        // cursor between 2 and 3.
        press(R.id.button_previous, R.id.button_backspace, R.id.button_backspace);
        assertEquals("23", text());
        assertEquals(1, focus().getSelectionStart());
        // Backspace deletes the 2, and 5 takes its place.
        press(R.id.button_backspace, R.id.button_nr5);
        assertEquals("53", text());
        press(R.id.inputeditor_clear, R.id.button_nr7);
        assertEquals("7", text());
    }

    @Test
    public void examplesRenderAsComponentsAndReadBack() throws Exception {
        String[] examples = {"(x^2-4)/(x-2)", "lim(x_>2,(x^2-4)/(x-2))", "integral((x^2-4)/(x-2), x, 1, 3)",
                "lim(x_>7+,(3x-21)/(x^2-x-42))", "integral((e^(-t) ln (1+e^(-t)))/(1+e^(-t)),t)", "dif(x,x^2arcsinx)",
                "tan(240°)", "1-sin x = 0", "ln(x^3e^x)", "1-sin(x^2)", "-(2+x)^2*|x|/3:y", "root(3,x)+log(2,x)+sqrt(x)"};
        for (String example : examples) {
            ExpressionView view = new ExpressionView(activity);
            // Each example is rendered from its parsed tree and the view's text is parsed again
            // and must match; the example is the failure message.
            view.setExpression(new Parser(example).parse(), true, true);
            assertEquals(example, parsed(example), parsed(view.toString()));
        }
        press(R.id.inputeditor_clear);
        Integral integral = (Integral) new Parser("integral(x^2,x,1,3)").parse();
        // An IntegralView placed directly in the editor, as its only child.
        IntegralView alone = new IntegralView(activity, null, integral, false);
        LinearLayout editor = activity.findViewById(R.id.editor);
        editor.removeAllViews();
        editor.addView(alone);
        alone.setExpression(integral, true, true);
        press(R.id.button_k_plus, R.id.button_nr1);
        // Typing after it puts the editor content in a plain ExpressionView, whose text keeps the
        // bracketed exponent.
        assertEquals("integral(x^(2),x,1,3)+1", text());
        // Compares the exact class, so a subclass of ExpressionView would fail.
        assertTrue(editor.getChildAt(0).getClass() == ExpressionView.class);
        for (int i = 0; i < 10; i++) {
            // Each random input must leave the cursor at the end of the focused pane and must
            // parse; parsed throws otherwise.
            press(R.id.inputeditor_random);
            assertEquals(focus().length(), focus().getSelectionStart());
            parsed(text());
        }
    }

    @Test
    public void malformedInputShowsItsMessageAndNothingIsSolved() {
        // 2x+ followed by solve shows the parser's message for a trailing operator as a toast.
        press(R.id.button_nr2, R.id.button_var_x, R.id.button_k_plus, R.id.button_solve);
        assertEquals("An operator has no term after it.", ShadowToast.getTextOfLatestToast());
        press(R.id.inputeditor_clear, R.id.button_solve);
        assertEquals("Please enter an expression", ShadowToast.getTextOfLatestToast());
        // Neither failed solve is counted.
        assertEquals(0, KeyboardFragment.getSolveCount(activity));
    }

    @Test
    public void keysVibrateAsLongAsTheSettingSays() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        FeedbackManager.getInstance().setDuration(FeedbackConfig.Duration.LONG);
        press(R.id.keyboard_divide);
        // The shadow records the length of the last vibration.
        assertEquals(60, shadowOf(vibrator).getMilliseconds());
        FeedbackManager.getInstance().setDuration(FeedbackConfig.Duration.SHORT);
        press(R.id.button_nr1);
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
        FeedbackManager.getInstance().setDuration(FeedbackConfig.Duration.NONE);
        press(R.id.button_k_root);
        // NONE has zero milliseconds, so no vibration starts and the last recorded one, 15,
        // remains.
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
    }
}
