/*
 * Keeps a shared list of functions and draws them on a view built in code. setExpression and
 * setExpressionKeepInput fill the static list. Plot.onDraw later reads it and calls curve for each
 * function. curve samples eval once per pixel column. eval walks the Expression tree bottom-up,
 * treating the VARIABLE node as x and handing named functions to function. The Add function menu
 * item opens KeyboardFragment through MainActivity.showFragment.
 */
package com.raldalio.graphingcalculator.photomath;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.advanced.photo.math.solver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mm.expression.Expression;

/**
 * Plots functions of the unknown (the VARIABLE node; other letters are constants and plot
 * nothing). Add function opens the keyboard, whose next GRAPH adds to the same plot.
 */
public class GraphFragment extends Fragment {

    /** The plotted functions. Static, so that the next GraphFragment keeps them. */
    static final List<Expression> functions = new ArrayList<Expression>();
    /**
     * Chosen by a function's index modulo 6, so the seventh function reuses the first colour.
     */
    private static final int[] COLORS = {0xff1565c0, 0xffd32f2f, 0xff2e7d32, 0xffef6c00, 0xff6a1b9a, 0xff00838f};
    /** x runs from -RANGE to RANGE; y has the same scale. */
    private static final double RANGE = 10;

    public static GraphFragment newInstance() {
        return new GraphFragment();
    }

    /** Starts a new plot. */
    public void setExpression(Expression expression) {
        setExpressionKeepInput(expression, false);
    }

    /** With keep, adds the function to those plotted. An equation or range plots both sides. */
    public void setExpressionKeepInput(Expression expression, boolean keep) {
        // Clearing happens before adding, so without keep the list ends with just this expression,
        // or the two sides of an equation.
        if (!keep)
            functions.clear();
        // Each side becomes its own curve: for x² = 4 both x² and the constant 4 are plotted.
        if (expression.getType() == Expression.Type.EQUATION || expression.getType() == Expression.Type.RANGE)
            functions.addAll(expression.getArgs());
        else
            functions.add(expression);
    }

    /** The value at x of the unknown; NaN where undefined or where a letter other than e, π, ∞ occurs. */
    static double eval(Expression e, double x) {
        String v = e.getValue();
        // Both children are evaluated before the switch, even for leaves and one-argument nodes; a
        // missing child counts as 0.
        double a = e.getArgs().isEmpty() ? 0 : eval(e.getArg(0), x);
        double b = e.getArgs().size() < 2 ? 0 : eval(e.getArg(1), x);
        switch (e.getType()) {
            case NUMBER:
                return Double.parseDouble(v);
            case VARIABLE:
                return x;
            case CONSTANT:
                // Any other constant, such as a letter other than the unknown, gives NaN, so
                // nothing of that curve is drawn.
                return v.equals("e") ? Math.E : v.equals("π") ? Math.PI : v.equals("∞") ? Double.POSITIVE_INFINITY : Double.NaN;
            case ADD:
                // ADD doubles as subtraction when its value is "-": for 5 - 2, a = 5 and b = 2
                // give 3.
                return v.equals("-") ? a - b : a + b;
            case MULTIPLY:
                return a * b;
            case DIVIDE:
                return a / b;
            case POWER:
                return Math.pow(a, b);
            case NEGATE:
                return -a;
            case ROOT: // an odd root of a negative number is negative
                // Arg 0 is the index and arg 1 the radicand: a = 3, b = -8 gives -pow(8, 1/3) =
                // -2, while a = 2, b = -4 gives pow(-4, 0.5) = NaN.
                return b < 0 && a % 2 == 1 ? -Math.pow(-b, 1 / a) : Math.pow(b, 1 / a);
            case LOG:
                // Arg 0 is the base: a = 2, b = 8 gives ln 8 / ln 2 = 3.
                return Math.log(b) / Math.log(a);
            case ABS:
                return Math.abs(a);
            case DEGREE:
                // Converts degrees to radians, so 180° becomes π.
                return a * Math.PI / 180;
            case FUNCTION:
                return function(v, a);
        }
        // Types the switch does not list, such as an equation itself, evaluate to NaN.
        return Double.NaN;
    }

    /**
     * Maps a function name to its value at a; an unknown name gives NaN. Reciprocal functions
     * divide 1 by the base function, so cot 0 = 1/0 = Infinity, which curve then treats as
     * undefined.
     */
    private static double function(String name, double a) {
        switch (name) {
            case "sin": return Math.sin(a);
            case "cos": return Math.cos(a);
            case "tan": return Math.tan(a);
            case "cot": return 1 / Math.tan(a);
            case "sec": return 1 / Math.cos(a);
            case "csc": return 1 / Math.sin(a);
            case "arcsin": return Math.asin(a);
            case "arccos": return Math.acos(a);
            case "arctan": return Math.atan(a);
            // arccot(0) is atan(Infinity) = π/2.
            case "arccot": return Math.atan(1 / a);
            case "arcsec": return Math.acos(1 / a);
            case "arccsc": return Math.asin(1 / a);
            case "sinh": return Math.sinh(a);
            case "cosh": return Math.cosh(a);
            case "tanh": return Math.tanh(a);
            case "coth": return 1 / Math.tanh(a);
            case "sech": return 1 / Math.cosh(a);
            case "csch": return 1 / Math.sinh(a);
            // Inverse hyperbolic functions use their log formulas, e.g. arctanh(0.5) = ln(1.5 /
            // 0.5) / 2 = ln 3 / 2 ≈ 0.549.
            case "arcsinh": return Math.log(a + Math.sqrt(a * a + 1));
            case "arccosh": return Math.log(a + Math.sqrt(a * a - 1));
            case "arctanh": return Math.log((1 + a) / (1 - a)) / 2;
            case "arccoth": return Math.log((a + 1) / (a - 1)) / 2;
            case "arcsech":
            // Both spellings compute arccosh(1/a), so arcsech(1) = arccosh(1) = ln(1 + 0) = 0.
            case "arsech": return function("arccosh", 1 / a);
            case "arccsch": return function("arcsinh", 1 / a);
            case "ln": return Math.log(a);
            case "sqrt": return Math.sqrt(a);
        }
        return Double.NaN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to reach this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NavigationDrawerFragment.setTitle(getActivity(), "m_Graph");
        // A new Plot each time; it reads the static list when drawn, so the curves survive a new
        // fragment.
        return new Plot(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        NavigationDrawerFragment.prepareMenu(menu, inflater, R.id.menu_ic_add_function);
    }

    /** Add function: the keyboard with SOLVE disabled; its GRAPH adds to this plot. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items return false, leaving them to other handlers.
        if (item.getItemId() != R.id.menu_ic_add_function)
            return false;
        KeyboardFragment keyboard = new KeyboardFragment();
        Bundle args = new Bundle();
        args.putBoolean("2131689847", true);
        keyboard.setArguments(args);
        MainActivity.showFragment(keyboard, getActivity(), 7);
        return true;
    }

    /** The plot: axes, a grid with numbered ticks, and each function in its colour. */
    static class Plot extends View {

        /**
         * Reused across draws, so onDraw resets colour, width and style each time because the
         * curve pass changes them.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Plot(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
        }

        /**
         * The curve of f as polylines (x0, y0, x1, y1, ...) in pixels, sampled at each pixel
         * column. Undefined or far-off points and jumps taller than the view break it.
         */
        List<float[]> curve(Expression f) {
            List<float[]> lines = new ArrayList<float[]>();
            int w = getWidth(), h = getHeight(), n = 0;
            // Room for w + 1 points, one per column 0..w, stored as x,y pairs.
            float[] line = new float[2 * w + 2];
            // Pixels per unit: with w = 400, scale = 20, so px 0 maps to x = -10, px 200 to 0 and
            // px 400 to 10.
            double scale = w / (2 * RANGE);
            for (int px = 0; px <= w; px++) {
                // Screen y grows downward, so f(x) in pixels is subtracted from the centre row.
                double y = h / 2.0 - eval(f, (px - w / 2.0) / scale) * scale;
                // NaN and infinities fail this test, as do points more than 1e5 px away, so they
                // end the current polyline.
                boolean defined = Math.abs(y) < 1e5;
                // A jump taller than the view, as at tan's asymptotes, also splits the curve;
                // line[n - 1] is the previous point's y.
                if (n > 0 && (!defined || Math.abs(y - line[n - 1]) > h)) {
                    // n counts floats, so n > 2 keeps only pieces of at least two points; a lone
                    // point is dropped.
                    if (n > 2)
                        lines.add(Arrays.copyOf(line, n));
                    n = 0;
                }
                if (defined) {
                    line[n++] = px;
                    line[n++] = (float) y;
                }
            }
            // Flushes the piece still open when the last column is reached.
            if (n > 2)
                lines.add(Arrays.copyOf(line, n));
            return lines;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // s is pixels per unit, as in curve, so both axes share one scale and the visible y
            // range depends on the view's height.
            float w = getWidth(), h = getHeight(), s = (float) (w / (2 * RANGE)), cx = w / 2, cy = h / 2;
            float density = getResources().getDisplayMetrics().density;
            paint.setTextSize(12 * density);
            paint.setStrokeWidth(1);
            // Enough grid lines to cover half the longer side: w = 400, h = 800 and s = 20 give n
            // = 21.
            int n = (int) (Math.max(w, h) / s / 2) + 1;
            for (int k = -n; k <= n; k++) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(cx + k * s, 0, cx + k * s, h, paint);
                canvas.drawLine(0, cy - k * s, w, cy - k * s, paint);
                // Labels every second line except 0; x labels sit just below the x-axis, y labels
                // just right of the y-axis.
                if (k % 2 == 0 && k != 0) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText("" + k, cx + k * s + 2, cy + paint.getTextSize(), paint);
                    canvas.drawText("" + k, cx + 4, cy - k * s - 2, paint);
                }
            }
            // The axes are drawn after the grid so they stay on top of it.
            paint.setColor(Color.BLACK);
            canvas.drawLine(cx, 0, cx, h, paint);
            canvas.drawLine(0, cy, w, cy, paint);
            for (int i = 0; i < functions.size(); i++) {
                paint.setColor(COLORS[i % COLORS.length]);
                // STROKE for the path; switched back to FILL below for the legend text.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3 * density);
                for (float[] line : curve(functions.get(i))) {
                    Path path = new Path();
                    path.moveTo(line[0], line[1]);
                    for (int j = 2; j < line.length; j += 2)
                        path.lineTo(line[j], line[j + 1]);
                    canvas.drawPath(path, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                // Legend line i sits (i + 1.5) × 1.3 text heights from the top, in the function's
                // colour, using the Expression's toString.
                canvas.drawText("y = " + functions.get(i), 8 * density, (i + 1.5f) * paint.getTextSize() * 1.3f, paint);
            }
        }
    }
}
