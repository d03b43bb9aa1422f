/*
 * Robolectric tests for the step solver and for solving through the app's keyboard. The solver
 * tests build an expression with Parser, substitute its unknown with InputSolver.substitute, and
 * call StepSolver.solve. They then compare either the one result's text or the step title with its
 * explanations and steps. The UI tests start MainActivity and press keyboard buttons. They then
 * poll the fragment in R.id.container until the solution list and then the result screen appear.
 * The static AngleSettings.useRadians flag is shared by all tests, so any test that sets it must
 * restore it.
 */
package mm.engine.steps;

import static com.raldalio.graphingcalculator.photomath.NavigationTest.idle;
import static com.raldalio.graphingcalculator.photomath.NavigationTest.press;
import static com.raldalio.graphingcalculator.photomath.NavigationTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.advanced.photo.math.solver.R;
import com.raldalio.graphingcalculator.photomath.KeyboardFragment;
import com.raldalio.graphingcalculator.photomath.MainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import mm.base.InputSolver;
import mm.base.Parser;
import mm.base.ResultFragment;
import mm.base.SolutionListFragment;
import mm.component.AngleSettings;
import mm.expression.Expression;
import mm.expression.Variable;

@RunWith(RobolectricTestRunner.class)
public class SolverTest {

    /** What KeyboardFragment.applyVariable and SolveTask do with a single unknown. */
    private static List<Solution> solve(String input) throws Exception {
        // Parses the input, then substitutes the first variable found. Without one, "nan" is
        // passed, as for "log(10,2)+log(10,5)". A fresh ResultFragment is handed to the solver.
        Expression e = new Parser(input).parse();
        Expression x = e.find(Expression.Type.VARIABLE);
        e = InputSolver.substitute(e, x == null ? "nan" : x.getValue());
        return StepSolver.solve(e, null, new ResultFragment());
    }

    private static String result(String input) throws Exception {
        List<Solution> solutions = solve(input);
        // The input is the assertion message, so a failure names the expression. More or fewer
        // than one solution fails here, not in the caller.
        assertEquals(input, 1, solutions.size());
        return solutions.get(0).getResult().toString();
    }

    private static String steps(String input) throws Exception {
        // The unknown is always taken as "x", even for inputs with no variable such as
        // "tan(240°)".
        Expression e = InputSolver.substitute(new Parser(input).parse(), "x");
        // Unlike solve, both extra arguments are null. Only the first solution is read, and it is
        // cast to StepSolver to reach its steps and texts.
        StepSolver s = (StepSolver) StepSolver.solve(e, null, null).get(0);
        String all = s.getTitle() + ":";
        for (int i = 0; i < s.steps.size(); i++)
            all += " " + s.texts.get(i) + ": " + s.steps.get(i) + ";";
        return all;
    }

    @Test
    public void equationsInDegreesOrRadiansAndRanges() throws Exception {
        assertEquals("x=5/2", result("2x-3=2"));
        assertEquals("x=30°+360°*k, x=150°+360°*k", result("2sinx-1=0"));
        assertEquals("x=90°+360°*k", result("1-sin x = 0"));
        // The flag is global, so the finally block restores degrees even if the assertion fails;
        // otherwise later results would come out in radians.
        AngleSettings.useRadians = true;
        try {
            assertEquals("x=π/6+2*π*k, x=5*π/6+2*π*k", result("2sinx-1=0"));
        } finally {
            AngleSettings.useRadians = false;
        }
        assertEquals("x<1", result("3x-1<2"));
        assertEquals("x<-2 or x>2", result("x^2-4>0"));
        assertEquals("Solve the equation: Bring everything to one side: x^2-5*x+6=0; Factor: (x-3)*(x-2)=0;"
                + " Solutions: x=2, x=3;", steps("x^2-5x+6=0"));
    }

    @Test
    public void limitsOneSidedAndAtInfinity() throws Exception {
        assertEquals("4", result("lim(x_>2,(x^2-4)/(x-2))"));
        assertEquals("3/13", result("lim(x_>7+,(3x-21)/(x^2-x-42))"));
        assertEquals("-∞", result("lim(x_>0-,1/x)"));
        assertEquals("Limit: Direct substitution: sqrt(∞^2-∞)/(3*∞-1); Divide numerator and denominator by the "
                + "highest power: sqrt(1-1/x)/(3-1/x); Limit: 1/3;", steps("lim(x_>∞,sqrt(x^2-x)/(3x-1))"));
    }

    @Test
    public void derivativesAndIntegrals() throws Exception {
        assertEquals("Derivative: Product rule: DIFFERENTATION(x,x^2)*arcsin(x)+x^2*DIFFERENTATION(x,arcsin(x));"
                + " Simplify: 2*x*arcsin(x)+x^2/sqrt(1-x^2);", steps("dif(x,x^2arcsinx)"));
        assertEquals("8", result("integral((x^2-4)/(x-2),x,1,3)"));
        assertEquals("-ln(e^(-t)+1)^2/2+C", result("integral((e^(-t)ln(1+e^(-t)))/(1+e^(-t)),t)"));
    }

    @Test
    public void simplificationAndValues() throws Exception {
        assertEquals("x+2", result("(x^2-4)/(x-2)"));
        assertEquals("3*ln(x)+x", result("ln(x^3e^x)"));
        assertEquals("ln(y)/2", result("ln(sqrt(y))"));
        assertEquals("1/(x*(x+1))", result("1/x-1/(x+1)"));
        assertEquals("1", result("log(10,2)+log(10,5)"));
        assertEquals("Value: Exact value: sqrt(3); Decimal value: 1.73205;", steps("tan(240°)"));
    }

    @Test
    public void noSolution() throws Exception {
        // An equation with no solution and an integral the solver cannot do both give an empty
        // list rather than an exception.
        assertTrue(solve("sin(x)=5").isEmpty());
        assertTrue(solve("integral(x^x,x)").isEmpty());
    }

    private static MainActivity launch() {
        // Written with commit, which is synchronous, before the activity is built, so the value is
        // stored when the activity starts.
        KeyboardFragment.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("my_first_time", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void solveFromTheKeyboardAskingForTheLetter() throws Exception {
        MainActivity activity = launch();
        press(activity, R.id.button_var_x, R.id.button_k_plus, R.id.button_var_y, R.id.button_equal, R.id.button_nr3,
                R.id.button_solve);
        // Pressing solve on x+y=3, which has two letters, opens a dialog listing them. Item 1 is
        // expected to be "y", and clicking it solves for y.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("y", shadowOf(ask).getItems()[1].toString());
        shadowOf(ask).clickOnItem(1);
        Fragment list = awaitContainer(activity, SolutionListFragment.class);
        ((ViewGroup) ((ViewGroup) list.getView()).getChildAt(0)).getChildAt(0).performClick();
        Fragment result = awaitContainer(activity, ResultFragment.class);
        assertTrue(texts(result.getView()).contains("Bring everything to one side"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp")
    public void wideResultsKeepOneLineAndScroll() throws Exception {
        MainActivity activity = launch();
        press(activity, R.id.button_nr2, R.id.keyboard_button_sin, R.id.button_var_x, R.id.button_k_minus, R.id.button_nr1,
                R.id.button_equal, R.id.button_nr0, R.id.button_solve);
        ViewGroup item = (ViewGroup) ((ViewGroup) ((ViewGroup) awaitContainer(activity, SolutionListFragment.class).getView()).getChildAt(0)).getChildAt(0);
        idle();
        assertOneLine(item);
        HorizontalScrollView row = (HorizontalScrollView) item.getChildAt(1);
        // HorizontalScrollView clamps the scroll to the child's width minus its own. For example,
        // a 500px child in a 300px row stops at 200, which the next line checks.
        row.scrollTo(9999, 0);
        assertEquals(row.getChildAt(0).getWidth() - row.getWidth(), row.getScrollX());
        item.performClick();
        View result = awaitContainer(activity, ResultFragment.class).getView();
        idle();
        assertOneLine(result);
    }

    /** Every piece of every rendered expression stands on one line. */
    private static void assertOneLine(View v) {
        // The text is the assertion message, so the failing piece is named. The method recurses
        // into every child of a ViewGroup.
        if (v instanceof TextView)
            assertEquals(((TextView) v).getText().toString(), 1, ((TextView) v).getLineCount());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            assertOneLine(((ViewGroup) v).getChildAt(i));
    }

    private static Fragment awaitContainer(MainActivity activity, Class<?> type) throws Exception {
        // Polls up to 600 rounds of about 100 ms each, roughly a minute, stopping once the
        // container holds the wanted type.
        for (int i = 0; i < 600 && !type.isInstance(activity.getFragmentManager().findFragmentById(R.id.container)); i++) {
            Thread.sleep(100);
            // The real sleep gives time to other threads; idleFor then runs main-looper tasks due
            // within the same 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // If the type never appeared, this returns whatever fragment is there, possibly null, so
        // the caller's cast or getView fails instead.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }
}
