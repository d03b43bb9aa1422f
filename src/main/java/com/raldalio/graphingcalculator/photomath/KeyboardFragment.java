/*
 * Builds the math input screen: it inflates a keyboard layout, wires each key either to this
 * fragment or to a Keys.ComponentClickListener that inserts a structured component, and keeps the
 * editor row in a static LinearLayout so typed input survives re-inflation. Plain key presses edit
 * the focused StatementPane, while Solve and Graph flatten the editor's children into text, parse
 * it in buildExpression and hand it to InputSolver with this fragment as listener. applyVariable
 * then either runs SolveTask, which computes solutions off the UI thread and shows a
 * SolutionListFragment, or opens a GraphFragment; onSolutionSelected renders a chosen solution
 * into the shared ResultFragment. Launch and solve counters and a favourites string live in one
 * SharedPreferences file, and an optional guided tour moves a ShowcaseView across a scripted
 * sequence of key ids, one step per key press.
 */
package com.raldalio.graphingcalculator.photomath;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.advanced.photo.math.solver.R;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.quick_action.ActionItem;
import com.quick_action.QuickActionPopup;

import java.util.ArrayList;
import java.util.List;

import mm.base.ExpressionRenderer;
import mm.base.InputSolver;
import mm.base.Keys;
import mm.base.Parser;
import mm.base.Reporter;
import mm.base.ResultFragment;
import mm.base.Session;
import mm.base.SolutionListFragment;
import mm.base.SolveHandler;
import mm.base.StatementPane;
import mm.base.Texts;
import mm.component.DifferentialView;
import mm.component.ExpressionTextView;
import mm.component.ExpressionView;
import mm.component.FractionView;
import mm.component.IntegralView;
import mm.component.LimitView;
import mm.component.LnView;
import mm.component.LogView;
import mm.component.PowerView;
import mm.component.RootView;
import mm.engine.steps.Solution;
import mm.engine.steps.StepSolver;
import mm.expression.Expression;
import mm.expression.Integral;
import mm.expression.Variable;
import mm.feedback.FeedbackManager;
import mm.state.ContextHolder;
import mm.state.SolutionController;

public class KeyboardFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, SolveHandler.Listener {
    /**
     * Static, so it outlives any single fragment instance; attachEditor moves its existing first
     * child into a newly inflated editor rather than losing the input.
     */
    private static LinearLayout editorLayout;
    /**
     * Set true by solve() and false by openGraph() before InputSolver starts; applyVariable reads
     * it to choose between running SolveTask and opening the graph.
     */
    public boolean solveMode;
    private SolutionController controller;
    /**
     * Created in onCreateView and also registered with ContextHolder; SolveTask passes it to
     * StepSolver.solve and onSolutionSelected fills it with the rendered input.
     */
    private ResultFragment solverContext;
    private Activity activity;
    private View keyboardView;
    private QuickActionPopup quickAction;
    private Button degreeButton;
    /**
     * Last parsed input. buildExpression sets it to null before parsing, so a failed parse leaves
     * null, and applyVariable replaces it with the substituted form before solving or graphing.
     */
    private Expression expression;
    /**
     * Read from the fragment arguments; when true the solve button is disabled and greyed, and
     * openGraphView uses setExpressionKeepInput instead of setExpression.
     */
    private boolean keepInputs = false;
    private ShowcaseView showcaseView;
    /**
     * Index of the next entry in the step list that showHelpStep builds for helpTopic; it is
     * incremented each time a step is shown.
     */
    private int helpStep = 0;
    /**
     * Empty means no tour is running; onClick only advances the tour while this is non-empty.
     */
    private String helpTopic = "";

    /**
     * All counters and the favourites list share this private preferences file, whose name comes
     * from a getString lookup on a resource id.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(android.support.v7.appcompat.R.style.TextAppearance_AppCompat_Notification_Title), Context.MODE_PRIVATE);
    }

    /**
     * Maps an opening character to the text of its closing partner; '[' gives "]", '{' gives "}",
     * '|' gives "|", and '(' or any other character gives ")".
     */
    private String closingBracketFor(char c) {
        switch (c) {
            case '(':
                return ")";
            case '[':
                return "]";

            case '{':
                return "}";
            case '|':
                return "|";
        }
        return ")";
    }

    /**
     * Handed to every component inserter so that inserting a component advances the showcase tour,
     * but only while a showcase exists.
     */
    private View.OnClickListener inputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (showcaseView != null) {

                showHelpStep();
            }


        }
    };

    /**
     * Turns off step tracing before parsing; a ParseException is logged and swallowed, so callers
     * receive null for text that does not parse.
     */
    public static Expression parseExpression(String text) {
        StepSolver.setTracing(false);
        Parser parser = new Parser(text);
        Expression e = null;
        try {
            e = parser.parse();
        } catch (Parser.ParseException exception) {
            Log.e("iI", exception.getMessage());
        }
        return e;
    }

    /**
     * Appends the expression to one growing string preference instead of storing a list; a null
     * expression only shows a toast and writes nothing.
     */
    public static void saveToFavourites(Context context, Expression expression) {

        String text = "";
        if (expression == null)
            Toast.makeText(context, Texts.get("Nothing to save"), Toast.LENGTH_SHORT).show();
        else {
            SharedPreferences prefs = getPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();


            text = prefs.getString(context.getString(android.support.v7.appcompat.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem_Text), "");

            // Rewrites the printed form into the spellings this file itself parses, such as "_>"
            // for limit arrows, "integral" and "dif", as in addRandomExample; for example
            // "lim(x->2,y)" is stored as "lim(x_>2,y)".
            String newText = expression.toString().replace("->", "_>").replace("INTEGRAL", "integral").replace("DIFFERENTATION", "dif");

            // Joins old text, a separator read from a string resource, and the new entry; with an
            // empty list the first entry therefore starts with the separator.
            newText = text + context.getString(android.support.v7.appcompat.R.style.RtlOverlay_Widget_AppCompat_Search_DropDown) + newText;
            editor.putString(context.getString(android.support.v7.appcompat.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem_Text), newText);
            // commit writes synchronously before the confirmation toast is shown.
            editor.commit();
            Toast.makeText(context, Texts.get("Added to favorites"), Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Fills the given layout with one of nine sample inputs chosen at random, parsed from text and
     * rendered into an ExpressionView that is added to the layout first.
     */
    private void addRandomExample(LinearLayout l, View gp) {
        ExpressionView expressionView = new ExpressionView(activity);
        l.addView(expressionView);
        Expression expression;

        // Math.random() is below 1, so the product truncates to 0..8, one value per case; for
        // example 0.95 gives 8.55, which becomes 8 and picks the ln sample.
        int rand = (int) (Math.random() * 9);
        switch (rand) {
            case 0:
                expression = parseExpression("(x^2-4)/(x-2)");
                expressionView.setExpression(expression, true, true);
                break;
            case 1:
                expression = parseExpression("lim(x_>2,(x^2-4)/(x-2))");
                expressionView.setExpression(expression, true, true);
                break;
            case 2:
                expression = parseExpression("integral((x^2-4)/(x-2), x, 1, 3)");
                // The defined integral needs an IntegralView, so the plain view added above is
                // discarded with removeAllViews and the integral view takes its place.
                expressionView = new IntegralView(getActivity(),
                        null, (Integral) expression, true);
                l.removeAllViews();
                l.addView(expressionView);
                expressionView.setExpression(expression, true, true);
                break;
            case 3:
                expression = parseExpression("lim(x_>7+,(3x-21)/(x^2-x-42))");
                expressionView.setExpression(expression, true, true);
                break;
            case 4:
                expression = parseExpression("integral((e^(-t) ln (1+e^(-t)))/(1+e^(-t)),t)");
                expressionView.setExpression((Integral) expression, true, true);
                break;
            case 5:
                expression = parseExpression("dif(x,x^2arcsinx)");
                expressionView.setExpression(expression, true, true);
                break;
            case 6:
                expression = parseExpression("tan(240°)");
                expressionView.setExpression(expression, true, true);
                break;
            case 7:
                expression = parseExpression("1-sin x = 0");
                expressionView.setExpression(expression, true, true);
                break;
            case 8:
                expression = parseExpression("ln(x^3e^x)");
                expressionView.setExpression(expression, true, true);
                break;
        }
        // Applied to whichever view finally sits in the layout, including the replacement
        // IntegralView from case 2.
        expressionView.setRootView(expressionView);
    }

    /**
     * Read-increment-write on one key, returning the new value; a missing key counts as 0, so the
     * first call returns 1. apply writes asynchronously, while the returned count is already
     * updated.
     */
    public static int incrementLaunchCount(Context context) {

        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        int count = prefs.getInt(context.getString(android.support.v7.appcompat.R.style.RtlUnderlay_Widget_AppCompat_ActionButton), 0);
        editor.putInt(context.getString(android.support.v7.appcompat.R.style.RtlUnderlay_Widget_AppCompat_ActionButton), ++count);
        editor.apply();
        return count;
    }

    /**
     * attachEditor runs first so editorLayout refers to the editor inside this inflated keyboard;
     * each ComponentClickListener receives the layout reference at construction, so the order
     * matters.
     */
    private void bindButtons(View keyboard) {
        attachEditor(keyboard);

        Button button_divide = keyboard.findViewById(R.id.keyboard_divide);
        button_divide.setOnClickListener(new Keys.ComponentClickListener
                (FractionView.class.getSimpleName(), activity, editorLayout, inputClickListener));
        button_divide.setOnLongClickListener(this);


        // The name with 2 appended is a different key string from the plain PowerView name bound
        // to button_k_exp further down.
        keyboard.findViewById(R.id.button_exponent).setOnClickListener(new Keys.ComponentClickListener
                (PowerView.class.getSimpleName() + 2, activity, editorLayout, inputClickListener));

        // Handled in onClick, where they move the caret within a pane or move focus to the
        // neighbouring pane.
        keyboard.findViewById(R.id.button_next).setOnClickListener(this);
        keyboard.findViewById(R.id.button_previous).setOnClickListener(this);

        keyboard.findViewById(R.id.keyboard_integral_undefined).setOnClickListener(new Keys.ComponentClickListener
                (IntegralView.class.getSimpleName(), activity, editorLayout, inputClickListener));

        keyboard.findViewById(R.id.keyboard_integral_defined).setOnClickListener(new Keys.ComponentClickListener
                (IntegralView.class.getSimpleName() + "defined", activity, editorLayout, inputClickListener));

        Button differential = keyboard.findViewById(R.id.keyboard_differential);
        differential.setOnClickListener(new Keys.ComponentClickListener
                (DifferentialView.class.getSimpleName(), activity, editorLayout, inputClickListener));
        differential.setOnLongClickListener(this);

        keyboard.findViewById(R.id.button_lim).setOnClickListener(new Keys.ComponentClickListener
                (LimitView.class.getSimpleName(), activity, editorLayout, inputClickListener));

        // Keys bound to this fragment that have no case of their own fall into the default branch
        // of onClick, which inserts the button's label at the caret.
        keyboard.findViewById(R.id.keyboard_number_e).setOnClickListener(this);
        keyboard.findViewById(R.id.keyboard_infinit).setOnClickListener(this);
        keyboard.findViewById(R.id.button_nr1).setOnClickListener(this);
        keyboard.findViewById(R.id.button_nr2).setOnClickListener(this);
        keyboard.findViewById(R.id.button_nr3).setOnClickListener(this);
        keyboard.findViewById(R.id.button_nr4).setOnClickListener(this);
        keyboard.findViewById(R.id.button_nr5).setOnClickListener(this);
        keyboard.findViewById(R.id.button_nr6).setOnClickListener(this);
        keyboard.findViewById(R.id.button_nr7).setOnClickListener(this);
        keyboard.findViewById(R.id.button_nr8).setOnClickListener(this);
        keyboard.findViewById(R.id.button_nr9).setOnClickListener(this);
        keyboard.findViewById(R.id.button_nr0).setOnClickListener(this);


        Button leftParenthesis = keyboard.findViewById(R.id.keyboard_button_left_parenthesis);
        leftParenthesis.setOnClickListener(this);
        leftParenthesis.setOnLongClickListener(this);

        // Kept in a field because trig long presses and showQuickMenu relabel it, and clearInput
        // sets it back to ".".
        degreeButton = keyboard.findViewById(R.id.keyboard_button_point_degree);
        degreeButton.setOnClickListener(this);
        degreeButton.setOnLongClickListener(this);

        keyboard.findViewById(R.id.button_k_exp).setOnClickListener(new Keys.ComponentClickListener
                (PowerView.class.getSimpleName(), activity, editorLayout, inputClickListener));
        keyboard.findViewById(R.id.button_sqrt).setOnClickListener(new Keys.ComponentClickListener
                (RootView.class.getSimpleName() + 2, activity, editorLayout, inputClickListener));
        keyboard.findViewById(R.id.button_k_root).setOnClickListener(new Keys.ComponentClickListener
                (RootView.class.getSimpleName(), activity, editorLayout, inputClickListener));
        keyboard.findViewById(R.id.keyboard_log).setOnClickListener(new Keys.ComponentClickListener
                (LogView.class.getSimpleName(), activity, editorLayout, inputClickListener));
        keyboard.findViewById(R.id.keyboard_ln).setOnClickListener(new Keys.ComponentClickListener
                (LnView.class.getSimpleName(), activity, editorLayout, inputClickListener));

        keyboard.findViewById(R.id.button_var_x).setOnClickListener(this);
        keyboard.findViewById(R.id.button_var_y).setOnClickListener(this);
        keyboard.findViewById(R.id.button43).setOnClickListener(this);
        keyboard.findViewById(R.id.button44).setOnClickListener(this);
        keyboard.findViewById(R.id.keyboard_button_theta).setOnClickListener(this);
        keyboard.findViewById(R.id.button_backspace).setOnClickListener(this);

        keyboard.findViewById(R.id.button_k_plus).setOnClickListener(this);
        keyboard.findViewById(R.id.button_k_minus).setOnClickListener(this);
        keyboard.findViewById(R.id.button73).setOnClickListener(this);
        keyboard.findViewById(R.id.button_equal).setOnClickListener(this);

        Button solve_button = keyboard.findViewById(R.id.button_solve);
        // Button captions come from the Texts lookup rather than from the layout.
        solve_button.setText(Texts.format("SOLVE", false, false));
        solve_button.setOnClickListener(this);

        Button graph_button = keyboard.findViewById(R.id.keyboard_button_graph);
        graph_button.setText(Texts.format("GRAPH", false, false));
        graph_button.setOnClickListener(this);

        keyboard.findViewById(R.id.keyboard_button_smaller).setOnClickListener(this);
        keyboard.findViewById(R.id.keyboard_button_greater).setOnClickListener(this);

        Button sin_button = keyboard.findViewById(R.id.keyboard_button_sin);
        sin_button.setOnClickListener(this);
        sin_button.setOnLongClickListener(this);

        Button cos_button = keyboard.findViewById(R.id.keyboard_button_cos);
        cos_button.setOnClickListener(this);
        cos_button.setOnLongClickListener(this);

        Button tan_button = keyboard.findViewById(R.id.keyboard_button_tan);
        tan_button.setOnClickListener(this);
        tan_button.setOnLongClickListener(this);

        Button cot_button = keyboard.findViewById(R.id.keyboard_button_cot);
        cot_button.setOnClickListener(this);
        cot_button.setOnLongClickListener(this);

        Button sec_button = keyboard.findViewById(R.id.keyboard_button_sec);
        sec_button.setOnClickListener(this);
        sec_button.setOnLongClickListener(this);

        Button csc_button = keyboard.findViewById(R.id.keyboard_button_csc);
        csc_button.setOnClickListener(this);
        csc_button.setOnLongClickListener(this);

        keyboard.findViewById(R.id.keyboard_button_abc).setOnClickListener(this);

        // setOnClickListener replaces the listener set a few lines above, so these two keys end
        // with one click listener each plus a long-click listener.
        Button less_button = keyboard.findViewById(R.id.keyboard_button_smaller);
        less_button.setOnClickListener(this);
        less_button.setOnLongClickListener(this);

        Button greater_button = keyboard.findViewById(R.id.keyboard_button_greater);
        greater_button.setOnClickListener(this);
        greater_button.setOnLongClickListener(this);

        keyboard.findViewById(R.id.inputeditor_clear).setOnClickListener(this);
        ImageButton button_favourite = null;
        // The random button is looked up with a null check, so layouts without it still bind; the
        // favourite button is expected to exist.
        ImageButton button_random = keyboard.findViewById(R.id.inputeditor_random);
        if (button_random != null)
            button_random.setOnClickListener(this);

        button_favourite = keyboard.findViewById(R.id.inputeditor_favourite);
        button_favourite.setOnClickListener(this);

    }

    /**
     * Uses the thread pool executor so the solve is not queued behind other AsyncTasks on the
     * serial executor.
     */
    private void runSolve(Variable target) {
        new SolveTask(target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Reads the same key that incrementSolveCount writes, returning 0 before the first solve.
     */
    public static int getSolveCount(Context context) {

        SharedPreferences prefs = getPreferences(context);
        return prefs.getInt(context.getString(android.support.v7.appcompat.R.style.Base_V21_Theme_AppCompat_Dialog), 0);
    }

    /**
     * Rebuilds the key-id list for helpTopic on every call and uses helpStep to pick the key to
     * highlight next; once helpStep reaches the list size the showcase is hidden and removed from
     * the window.
     */
    private void showHelpStep() {
        List<Integer> steps = new ArrayList<Integer>();
        if (helpTopic.equals("quotient")) {


            // Each entry is the id of a key the user should press next, in order; pressing it
            // calls onClick, which calls back here to move the highlight.
            steps.add(R.id.keyboard_divide);
            steps.add(R.id.button_nr1);
            steps.add(R.id.button_next);

            steps.add(R.id.button_var_x);
            steps.add(R.id.button_next);
            steps.add(R.id.button_k_minus);
            steps.add(R.id.keyboard_divide);
            steps.add(R.id.button_nr1);
            steps.add(R.id.button_next);
            steps.add(R.id.button_var_x);
            steps.add(R.id.button_k_plus);
            steps.add(R.id.button_nr1);
        } else if (helpTopic.equals("root")) {

            steps.add(R.id.keyboard_divide);
            steps.add(R.id.button_var_x);
            steps.add(R.id.button_k_exp);
            steps.add(R.id.button_nr3);
            steps.add(R.id.button_next);
            steps.add(R.id.button_k_plus);
            steps.add(R.id.button_k_root);
            steps.add(R.id.button_nr4);
            steps.add(R.id.button_next);
            steps.add(R.id.button_nr1);
            steps.add(R.id.button_nr6);
            steps.add(R.id.button_next);
            steps.add(R.id.button_next);
            steps.add(R.id.button_nr2);
        } else if (helpTopic.equals("log")) {

            steps.add(R.id.keyboard_log);
            steps.add(R.id.button_nr1);
            steps.add(R.id.button_nr0);
            steps.add(R.id.button_next);
            steps.add(R.id.button_nr2);
            steps.add(R.id.button_next);
            steps.add(R.id.button_k_plus);
            steps.add(R.id.keyboard_log);
            steps.add(R.id.button_nr1);
            steps.add(R.id.button_nr0);
            steps.add(R.id.button_next);
            steps.add(R.id.button_nr5);

        } else if (helpTopic.equals("trig")) {

            steps.add(R.id.button_nr2);
            steps.add(R.id.keyboard_button_sin);
            steps.add(R.id.button_var_x);
            steps.add(R.id.button_k_minus);
            steps.add(R.id.button_nr1);
            steps.add(R.id.button_equal);
            steps.add(R.id.button_nr0);

        } else if (helpTopic.equals("ln")) {

            steps.add(R.id.keyboard_ln);
            steps.add(R.id.button_sqrt);
            steps.add(R.id.button_var_y);
        } else if (helpTopic.equals("eq")) {

            steps.add(R.id.button_nr2);
            steps.add(R.id.button_var_x);
            steps.add(R.id.button_k_minus);
            steps.add(R.id.button_nr3);
            steps.add(R.id.button_equal);
            steps.add(R.id.button_nr2);
        } else if (helpTopic.equals("ineq")) {

            steps.add(R.id.button_nr3);
            steps.add(R.id.button_var_x);
            steps.add(R.id.button_k_minus);
            steps.add(R.id.button_nr1);
            steps.add(R.id.keyboard_button_smaller);
            steps.add(R.id.button_nr2);
        } else if (helpTopic.equals("integral")) {
            steps.add(R.id.keyboard_integral_defined);
            steps.add(R.id.button_var_x);
            steps.add(R.id.button_exponent);

            steps.add(R.id.button_next);
            steps.add(R.id.button_nr3);
            steps.add(R.id.button_next);
            steps.add(R.id.button_nr1);

            steps.add(R.id.button_next);
            steps.add(R.id.button_var_x);
        } else if (helpTopic.equals("limit")) {
            steps.add(R.id.button_lim);
            steps.add(R.id.button_var_x);
            steps.add(R.id.button_next);
            steps.add(R.id.keyboard_infinit);
            steps.add(R.id.button_next);
            steps.add(R.id.keyboard_divide);
            steps.add(R.id.button_sqrt);
            steps.add(R.id.button_var_x);
            steps.add(R.id.button_exponent);
            steps.add(R.id.button_k_minus);
            steps.add(R.id.button_var_x);
            steps.add(R.id.button_next);
            steps.add(R.id.button_next);
            steps.add(R.id.button_nr3);
            steps.add(R.id.button_var_x);
            steps.add(R.id.button_k_minus);
            steps.add(R.id.button_nr1);
        }
        // For example the "quotient" list has twelve entries, so after the twelfth highlighted
        // press helpStep is 12 and the tour closes.
        if (helpStep >= steps.size()) {
            showcaseView.hide();
            showcaseView.setVisibility(View.GONE);
            ViewGroup viewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
            // The tag set when the showcase was built is how the finished tour finds the showcase
            // again in the decor view to remove it.
            View view = viewGroup.findViewWithTag(1234567);
            viewGroup.removeView(view);

        } else {

            // ViewTarget resolves the key id inside the activity, so the keyboard must already be
            // laid out; onCreateView posts the first call for that reason.
            ViewTarget target = new ViewTarget(steps.get(helpStep), getActivity());
            // The first step builds the showcase with its title and a positioned notice; later
            // steps only move the highlight to the new target.
            if (showcaseView == null) {
                ShowcaseView.Builder builder =
                        new ShowcaseView.Builder(getActivity(), true)
                                .setContentTitle(Texts.get("Welcome to Advanced Math"));

                showcaseView = builder.build();
                showcaseView.show();
                showcaseView.setStyle(R.style.ShowcaseView);
                // Distinct tags let the showcase and its notice text be told apart; only the
                // showcase tag is looked up when the tour ends.
                showcaseView.setTag(1234567);
                showcaseView.setShowcase(target, true);

                ExpressionTextView notice = new ExpressionTextView(getActivity(), Texts.get("Click inside the square to input expression"), Color.WHITE);
                notice.setX(MainActivity.dpToPx(16, getActivity()));
                notice.setY(MainActivity.dpToPx(75, getActivity()));
                notice.setTag(1234568);
                showcaseView.addView(notice);


            } else {
                showcaseView.setShowcase(target, true);

            }
            helpStep++;
        }
    }

    /**
     * Points editorLayout at the editor inside the given keyboard view and sets input mode 1; if
     * an older editor already holds input, that input is carried over, and a stored expression,
     * when present, is rendered in place of it.
     */
    private void attachEditor(View keyboard) {
        ExpressionView.setInputMode(1);
        if (editorLayout != null && editorLayout.getChildCount() > 0) {
            // move the current input into the freshly inflated editor

            LinearLayout newEditorLayout = keyboard.findViewById(R.id.editor);
            ExpressionView ex = (ExpressionView) editorLayout.getChildAt(0);
            // A view can only have one parent, so it is detached from the old editor before being
            // added to the new one.
            editorLayout.removeView(ex);
            newEditorLayout.removeAllViews();
            newEditorLayout.addView(ex);
            editorLayout = newEditorLayout;

            ex.requestFocus();
            // When an expression is stored, a freshly rendered view of it replaces the view that
            // was just moved over.
            if (expression != null) {
                ExpressionView view = new ExpressionView(activity);

                view.removeAllViews();

                view.reset();
                view.setExpression(expression, true, true);
                view.setRootView(view);

                editorLayout.removeAllViews();
                editorLayout.addView(view);
            }
        } else {
            // First attachment, or an old editor that was empty: the layout is simply adopted, and
            // a stored expression is rendered into a new ExpressionView.
            editorLayout = keyboard.findViewById(R.id.editor);
            if (expression != null) {
                ExpressionView view = new ExpressionView(activity);

                editorLayout.removeAllViews();
                editorLayout.addView(view);
                view.setExpression(expression, true, true);
                view.setRootView(view);
            }
        }
    }

    /**
     * Same read-increment-write pattern as incrementLaunchCount, on the key that getSolveCount
     * reads; a missing key counts as 0.
     */
    private int incrementSolveCount() {

        SharedPreferences prefs = getPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        int count = prefs.getInt(getActivity().getString(android.support.v7.appcompat.R.style.Base_V21_Theme_AppCompat_Dialog), 0);
        editor.putInt(getActivity().getString(android.support.v7.appcompat.R.style.Base_V21_Theme_AppCompat_Dialog), ++count);
        editor.apply();

        return count;
    }

    public static int getLaunchCount(Context context) {

        SharedPreferences prefs = getPreferences(context);
        return prefs.getInt(context.getString(android.support.v7.appcompat.R.style.RtlUnderlay_Widget_AppCompat_ActionButton), 0);
    }

    /**
     * Parses the editor; only on success does it count a launch, log an analytics event with the
     * expression text, clear solveMode and start InputSolver with this fragment as listener.
     */
    private void openGraph() {

        buildExpression();


        if (expression != null) {
            incrementLaunchCount(getActivity());

            MainActivity.trackEventWithDefaults(getActivity(), "Inputs", "Graph", expression.toString());
            solveMode = false;
            InputSolver solver = new InputSolver();
            solver.start(expression, activity, false, this);

        }


    }

    /**
     * Shows the graph for the current expression; keepInputs picks the setter, and 13 is passed
     * through to MainActivity.showFragment.
     */
    private void openGraphView() {
        GraphFragment graph = GraphFragment.newInstance();
        if (keepInputs) {
            graph.setExpressionKeepInput(expression, true);
        } else {
            graph.setExpression(expression);
        }

        MainActivity.showFragment(graph, getActivity(), 13);

    }

    /**
     * Concatenates the toString of every child of the activity's editor, parses the result and
     * stores it in expression; any exception from a child's toString is shown as an empty-term
     * warning and aborts with null.
     */
    private Expression buildExpression() {
        expression = null;

        LinearLayout layout = getActivity().findViewById(R.id.editor);
        String input = "";
        for (int i = 0; i < layout.getChildCount(); i++) {
            try {
                input += layout.getChildAt(i).toString();
            } catch (Exception ex) {

                Parser.showMessage(activity, Texts.format("Warning, empty term", false, false), getResources().getColor(R.color.myPrimaryColor));
                return null;
            }
        }


        Parser parser = new Parser(input);
        try {

            StepSolver.setTracing(false);
            expression = parser.parse();
            // Checked after parsing: a null result or empty input is turned into a ParseException
            // so it takes the same user-message path as a syntax error.
            if (expression == null || input.isEmpty()) {
                throw new Parser.ParseException(Texts.get("Please_enter"));
            }
        } catch (Parser.ParseException exception) {

            // Parse failures are shown to the user and return null, leaving expression null for
            // callers that read the field.
            Parser.showMessage(activity, exception.getMessage(), getResources().getColor(R.color.myPrimaryColor));

            return null;

        } catch (Exception e) {
            // Other exceptions are only reported with the input text; execution continues and
            // returns whatever expression holds at that point.
            Reporter.report("Read Input", input);
        }

        // After parsing, the user is told that radians are the default when the parser reports
        // using them implicitly.
        if (parser.usesRadiansImplicitly()) {
            String info = Texts.get("Radian is default, not degree.") + "\n" + Texts.format("If you want to use degrees press the button", false, true) + "°";

            com.gc.materialdesign.b.a.a(activity, Texts.get("Info"), info, getResources().getColor(R.color.myPrimaryDarkColor));
        }

        return expression;
    }

    /**
     * Starts a new Session before parsing; on a successful parse it counts the solve, logs an
     * event, sets solveMode and starts InputSolver, mirroring openGraph.
     */
    private void solve() {

        Session.begin();

        buildExpression();
        if (expression != null) {
            incrementSolveCount();

            MainActivity.trackEventWithDefaults(getActivity(), "Inputs", "Solve", expression.toString());
            solveMode = true;
            InputSolver solver = new InputSolver();

            solver.start(expression, activity, false, this);

        }
    }

    /**
     * Returns null unless the focused view is a StatementPane; onClick ignores key presses in that
     * case.
     */
    public StatementPane getFocusedPane() {
        View v = getActivity().getCurrentFocus();
        if (!(v instanceof StatementPane))
            return null;
        return (StatementPane) v;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows a brief preview popup with a key's first suggestion and "..." for keys that have
     * alternatives, dismissed after 500 ms; other ids do nothing.
     */
    public void showQuickMenu(View view) {
        switch (view.getId()) {

            case R.id.keyboard_button_sin:
            case R.id.keyboard_button_cos:
            case R.id.keyboard_button_tan:
            case R.id.keyboard_button_cot:
            case R.id.keyboard_button_sec:
            case R.id.keyboard_button_csc:
                // The trig cases have no break, so after relabelling the degree key they also show
                // the preview popup below.
                degreeButton.setText(getResources().getString(android.support.v7.appcompat.R.style.Platform_ThemeOverlay_AppCompat_Light));
            case R.id.keyboard_differential:
            case R.id.keyboard_button_left_parenthesis:
            case R.id.keyboard_button_point_degree:
            case R.id.keyboard_divide:
            case R.id.keyboard_button_smaller:
            case R.id.keyboard_button_greater:
                final QuickActionPopup quickMenu = new QuickActionPopup(activity, LinearLayout.HORIZONTAL);

                final String[] symbols = getSuggestions(view.getId());
                quickMenu.addActionItem(new ActionItem(1, symbols[0]));
                quickMenu.addActionItem(new ActionItem(2, "..."));
                quickMenu.show(view);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        quickMenu.dismiss();

                    }
                }, 500);


                break;


        }
    }

    /**
     * Shows the result fragment, clears it and fills it with the current expression rendered into
     * a new view; the solution is cast to StepSolver, so it must be one, and the controller is
     * refreshed after the steps are shown.
     */
    @Override
    public void onSolutionSelected(Solution solution) {


        MainActivity.showFragment(solverContext, activity, 7);
        ExpressionView view = new ExpressionView(activity);
        solverContext.clear();
        solverContext.setExpression(expression);
        solverContext.setExpressionView(view);

        ExpressionRenderer renderer = new ExpressionRenderer(activity, view);

        renderer.render(expression);
        // The rendered view takes the id of the expression's root.
        view.setId(expression.getRoot().getId());
        ((StepSolver) solution).show();

        controller.refresh();


    }

    /**
     * Injects the result fragment from outside and fetches the shared SolutionController instance.
     */
    public void setContext(ResultFragment context) {
        controller = SolutionController.getInstance();
        solverContext = context;
    }

    /**
     * Picks the variable to substitute: the given target, else the first variable found in
     * expression; expression must be non-null here. Only equations and ranges keep target for the
     * solver.
     */
    public void applyVariable(Variable target) {
        Variable variable = target;
        if (variable == null) variable = (Variable) expression.find(Expression.Type.VARIABLE);

        // only equations and ranges are solved for the given variable
        if (expression.getType() != Expression.Type.EQUATION && expression.getType() != Expression.Type.RANGE)
            target = null;
        if (variable != null) {
            // For example "x^2+1" with target x is not an equation, so the solver later gets a
            // null target, but x is still used for the substitution.
            expression = InputSolver.substitute(expression, variable.getName());

        } else {
            // With no variable at all, substitution is done with the name "nan".
            expression = InputSolver.substitute(expression, "nan");
        }
        ExpressionView.setInputMode(0);

        // solveMode, set by solve() or openGraph(), decides what happens with the substituted
        // expression.
        if (solveMode)
            runSolve(target);
        else openGraphView();
    }

    public void setExpression(Expression expression) {
        this.expression = expression;
    }

    public void setSolveMode(boolean solveMode) {
        this.solveMode = solveMode;
    }

    /**
     * Ids not listed get a single empty string, so symbols[0] always exists. Parenthesis entries
     * carry a leading space that onLongClick trims before inserting them.
     */
    public String[] getSuggestions(int id) {
        String symbols[] = {""};

        switch (id) {
            case R.id.keyboard_button_sin:
                symbols = new String[]{"arcsin(", "sinh(", "arcsinh("};
                break;
            case R.id.keyboard_button_cos:
                symbols = new String[]{"arccos(", "cosh(", "arccosh("};
                break;
            case R.id.keyboard_button_tan:
                symbols = new String[]{"arctan(", "tanh(", "arctanh("};
                break;
            case R.id.keyboard_button_cot:
                symbols = new String[]{"arccot(", "coth(", "arccoth("};
                break;
            case R.id.keyboard_button_sec:
                symbols = new String[]{"arcsec(", "sech(", "arsech("};
                break;
            case R.id.keyboard_button_csc:
                symbols = new String[]{"arccsc(", "csch(", "arccsch(",};
                break;
            case R.id.keyboard_button_abc:

                // Twenty-two letters from a to v, offered through the abc key's popup.
                symbols = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"
                        , "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v"};
                break;
            case R.id.keyboard_button_left_parenthesis:
                // Only the last character after trimming decides whether a closing bracket is
                // added in onLongClick; " )" ends in ')' which is not checked, so it is inserted
                // alone.
                symbols = new String[]{" [", " ]", " {", " }", " |", " )"};
                break;
            case R.id.keyboard_button_point_degree:
                symbols = new String[]{".", getResources().getString(android.support.v7.appcompat.R.style.Platform_ThemeOverlay_AppCompat_Light)};
                break;
            case R.id.keyboard_divide:
                // The first entry is also what the divide key's short-press preview shows.
                symbols = new String[]{"/", ":"};
                break;
            case R.id.keyboard_button_smaller:
                symbols = new String[]{getResources().getString(android.support.v7.appcompat.R.style.Base_TextAppearance_AppCompat_Menu)};
                break;
            case R.id.keyboard_button_greater:
                symbols = new String[]{getResources().getString(android.support.v7.appcompat.R.style.Base_TextAppearance_AppCompat)};
                break;
        }
        return symbols;
    }

    /**
     * Replaces the editor's contents with one empty ExpressionView in input mode 1 and resets the
     * degree key's label; without a stored editorLayout the activity's editor is used, and the
     * field stays unset.
     */
    public void clearInput() {
        ExpressionView.setInputMode(1);
        ExpressionView emptyExpressionView = new ExpressionView(activity);
        if (degreeButton != null)
            degreeButton.setText(".");
        if (editorLayout != null) {
            editorLayout.removeAllViews();
            editorLayout.addView(emptyExpressionView);
        } else {
            LinearLayout editorLayout = getActivity().findViewById(R.id.editor);
            editorLayout.removeAllViews();
            editorLayout.addView(emptyExpressionView);
        }
    }

    /**
     * Acts only while a StatementPane has focus: vibrates, shows the preview popup for keys with
     * alternatives, handles the key, then advances the tour if one is running.
     */
    @Override
    public void onClick(View view) {
        final StatementPane pane = getFocusedPane();
        if (pane != null) {
            FeedbackManager.getInstance().vibrate(activity);

            showQuickMenu(view);

            switch (view.getId()) {


                case R.id.inputeditor_clear:
                    clearInput();

                    break;
                case R.id.inputeditor_random:
                    LinearLayout editorLayout = getActivity().findViewById(R.id.editor);
                    editorLayout.removeAllViews();

                    addRandomExample(editorLayout, view);

                    break;
                case R.id.inputeditor_favourite:
                    buildExpression();
                    saveToFavourites(getActivity(), expression);
                    break;

                case R.id.keyboard_button_graph:

                    openGraph();


                    break;


                // Inserts both brackets and places the caret between them; for example with the
                // caret at 3, "()" fills positions 3 and 4 and the caret ends at 4.
                case R.id.keyboard_button_left_parenthesis:
                    int ind = pane.getSelectionStart();
                    pane.getText().insert(ind, "()");
                    pane.setSelection(ind + 1);

                    break;
                case R.id.keyboard_button_abc:

                    // A short press on the abc key opens the same suggestion popup as a long
                    // press.
                    onLongClick(view);

                    break;

                case R.id.button_backspace:

                    // A non-empty pane deletes one character through a DEL key event, and the
                    // caret is moved to one before the old start, but not below 0.
                    if (pane.getText().length() > 0) {
                        int from = pane.getSelectionStart();
                        pane.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        pane.setSelection(from - 1 < 0 ? 0 : from - 1);

                    } else {

                        // An empty pane walks up its parents to find the enclosing component, the
                        // nearest ExpressionView subclass, and removes or empties it, relinking
                        // the panes before and after it.
                        ViewParent p = pane.getParent();
                        View child = pane;
                        while (p != null) {
                            // Comparing simple class names skips plain ExpressionView rows, so
                            // only subclasses such as fraction or power components stop the walk.
                            if (p instanceof ExpressionView && !p.getClass().getSimpleName().equals(ExpressionView.class.getSimpleName())) {
                                StatementPane prev = ((ExpressionView) p).getFirstStatementPane().getPreviousPane();
                                StatementPane next = ((ExpressionView) p).getLastStatementPane().getNextPane();
                                if (prev != null && next != null)
                                    prev.setNextPane(next);


                                // child is the parent-chain view directly inside p; if it still
                                // shows more than one character, the component has content: a
                                // one-slot component is removed together with its following pane,
                                // otherwise the focused slot is reset to its empty pane.
                                if (child.toString().length() > 1 && child instanceof ViewGroup) {

                                    if (((ExpressionView) p).getNumberOfChildren() == 1) {
                                        ((ExpressionView) p.getParent()).removeView(((ExpressionView) p).getLastStatementPane().getNextPane());
                                        ((ExpressionView) p.getParent()).removeView(((ExpressionView) p));
                                        break;
                                    } else {
                                        for (int i = 0; i != ((ExpressionView) p).getNumberOfChildren(); i++) {
                                            if (((ExpressionView) p).getSlot(i).hasFocus()) {
                                                ((ExpressionView) p).getSlot(i).removeAllViews();
                                                ((ExpressionView) p).getSlot(i).addView(((ExpressionView) p).getSlot(i).emptyPane);
                                                ((ExpressionView) p).getSlot(i).emptyPane.requestFocus();
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Otherwise the whole component is removed from its parent, and
                                // its following pane too when both share that parent.
                                ExpressionView parent = (ExpressionView) p.getParent();


                                try {
                                    if (parent == ((ExpressionView) p).getLastStatementPane().getNextPane().getParent())
                                        parent.removeView(((ExpressionView) p).getLastStatementPane().getNextPane());
                                } catch (NullPointerException exception) {
                                    // there may be no following pane
                                }
                                parent.removeView((ExpressionView) p);

                                ExpressionView e = new ExpressionView(activity);

                                e.getLastStatementPane().setNextPane(((ExpressionView) p).getLastStatementPane().getNextPane());
                                ((ExpressionView) p).getFirstStatementPane().getPreviousPane().setNextPane(e.getFirstStatementPane());


                                break;
                            } else if (p instanceof HorizontalScrollView) {
                                ExpressionView e = new ExpressionView(activity);
                                ViewGroup parent = (ViewGroup) pane.getParent();
                                parent.removeAllViews();
                                parent.addView(e);

                                break;

                            }
                            else if (p instanceof View) {
                                // Remembers the last view on the path so the component check above
                                // can inspect the child that contains the pane.
                                child = (View) p;

                            }
                            p = p.getParent();
                        }
                    }


                    break;

                case R.id.button_previous:
                    // Moves the caret one left inside the pane, or at position 0 hands focus to
                    // the previous pane.
                    if (pane.getSelectionStart() > 0)
                        pane.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                    else
                        pane.focusPrevious();


                    break;

                case R.id.button_next:
                    // Moves the caret one right while it is before the end, otherwise hands focus
                    // to the next pane.
                    if (pane.length() > pane.getSelectionStart()) {
                        pane.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    } else {
                        pane.focusNext();

                    }


                    break;


                case R.id.button_solve:

                    solve();

                    break;

                default:
                    try {
                        // Inserts the button's label at the caret and puts the caret after it; for
                        // example a three-character label at caret 2 leaves the caret at 5. Views
                        // that are not Buttons land in the catch and are only logged.
                        int from = pane.getSelectionStart();
                        pane.getText().insert(from, ((Button) view).getText());
                        pane.setSelection(((Button) view).getText().length() + from);

                    } catch (Exception e) {
                        Log.e("Monkey", "InpSel");
                    }
            }

            //help steps
            if (!helpTopic.isEmpty()) {
                // Each handled key press moves the tour to its next highlighted key.
                showHelpStep();
            }


        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Re-inflates the keyboard into the existing root view and rebinds it; bindButtons calls
        // attachEditor, which carries the current input into the new editor.
        super.onConfigurationChanged(newConfig);
        ((ViewGroup) keyboardView).removeAllViewsInLayout();
        LayoutInflater.from(getActivity()).inflate(R.layout.keyboard, (ViewGroup) keyboardView);
        bindButtons(keyboardView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Replaces the activity's menu with the main menu, then hides the items this screen does
        // not use.
        menu.clear();
        inflater.inflate(R.menu.main, menu);

        menu.findItem(R.id.menu_camera).setVisible(false).setTitle(Texts.format("m_Camera", false, false));
        menu.findItem(R.id.menu_ic_chart).setVisible(false);
        menu.findItem(R.id.menu_ic_add_function).setVisible(false);
        menu.findItem(R.id.menu_ic_save).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_ic_grid).setVisible(false);
        menu.findItem(R.id.menu_ic_add_to_favorites).setVisible(false);
        MainActivity.localizeMenu(menu);

    }

    /**
     * Inflates the keyboard, selects the first drawer item, binds the keys, adds an empty editor
     * row, creates and registers the result fragment, resets the solution controller, applies the
     * keepInputs argument and may start a help tour.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        keyboardView = inflater.inflate(R.layout.keyboard, container, false);

        // Set before bindButtons, because every component inserter receives this activity
        // reference at construction.
        activity = getActivity();

        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getFragmentManager()
                .findFragmentById(R.id.fragment_drawer);
        if (drawerFragment.getSelectedPosition() != 0) {
            drawerFragment.selectItem(0);
        }


        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(Texts.get("Home"));
        bindButtons(keyboardView);


        LinearLayout emptyLayout = keyboardView.findViewById(R.id.editor);

        ExpressionView emptyExpressionView = new ExpressionView(activity);

        emptyLayout.addView(emptyExpressionView);

        solverContext = ResultFragment.newInstance(activity);

        ExpressionView.editing = true;


        ContextHolder.setContext(solverContext);
        controller = SolutionController.getInstance();

        controller.reset();
        Bundle args = getArguments();
        if (args != null) {
            // keepInputs comes from a boolean argument stored under this string key.
            keepInputs = args.getBoolean("2131689847");
            if (keepInputs) {
                Button solveButton = keyboardView.findViewById(R.id.button_solve);
                solveButton.setEnabled(false);
                solveButton.setBackgroundColor(Color.parseColor("#4DFFFFFF"));
                solveButton.setTextColor(Color.parseColor("#26FFFFFF"));
            }

        }
        // A first run starts the "quotient" tour; otherwise a "help" extra on the launching intent
        // selects the topic.
        if (MainActivity.checkFirstTime(true)) {


            // Posted so the keys are laid out before ViewTarget looks them up.
            keyboardView.post(new Runnable() {
                @Override
                public void run() {


                    helpTopic = "quotient";
                    showHelpStep();


                }
            });
        } else if (getActivity().getIntent().getExtras() != null) {
            final String help = getActivity().getIntent().getExtras().getString("help");
            final Activity activity = getActivity();
            if (help != null)
                keyboardView.post(new Runnable() {
                    @Override
                    public void run() {
                        helpTopic = help;
                        // Clearing the extras stops the same tour from starting again when the
                        // view is recreated.
                        activity.getIntent().replaceExtras((Bundle) null);
                        clearInput();
                        showHelpStep();
                    }
                });
        }

        MainActivity.trackScreen(getActivity(), "InputView");
        return keyboardView;
    }

    /**
     * Builds a popup for the long-pressed key; returning true consumes the long press. The
     * differential key offers one icon item that inserts the second differential variant; every
     * other key lists its getSuggestions entries.
     */
    @Override
    public boolean onLongClick(final View view) {
        if (quickAction != null)
            quickAction.dismiss();
        final QuickActionPopup quickMenu = new QuickActionPopup(activity, LinearLayout.HORIZONTAL);

        String[] suggestions;

        switch (view.getId()) {
            case R.id.keyboard_differential:

                quickMenu.addActionItem(new ActionItem(0,
                        activity.getResources().getDrawable(com.facebook.R.attr.elevation)));
                quickMenu.setOnActionItemClickListener(new QuickActionPopup.OnActionItemClickListener() {

                    @Override
                    public void onItemClick(QuickActionPopup source, int pos, int actionId) {

                        LinearLayout editorLayout = keyboardView.findViewById(R.id.editor);
                        Keys.ComponentClickListener inserter = new Keys.ComponentClickListener(DifferentialView.class.getSimpleName() + 2, activity, editorLayout, inputClickListener);
                        inserter.onClick(view);


                    }
                });
                break;

            case R.id.keyboard_button_sin:
            case R.id.keyboard_button_cos:
            case R.id.keyboard_button_tan:
            case R.id.keyboard_button_cot:
            case R.id.keyboard_button_sec:
            case R.id.keyboard_button_csc:
                // No break here either: trig keys relabel the degree key and then continue into
                // the default case.
                degreeButton.setText(getResources().getString(android.support.v7.appcompat.R.style.Platform_ThemeOverlay_AppCompat_Light));

            default:
                suggestions = getSuggestions(view.getId());
                // Each action item's id is its index, and the click handler uses pos to look up
                // the same suggestion.
                int i = 0;
                for (String suggestion : suggestions) {
                    quickMenu.addActionItem(new ActionItem(i, suggestion));
                    i++;
                }

                quickMenu.setOnActionItemClickListener(new QuickActionPopup.OnActionItemClickListener() {

                    @Override
                    public void onItemClick(QuickActionPopup source, int pos, int actionId) {

                        // Assumes focus is still on a StatementPane when the item is clicked, and
                        // inserts the trimmed suggestion at its caret.
                        StatementPane pane = (StatementPane) getActivity().getCurrentFocus();
                        final int ind = pane.getSelectionStart();
                        pane.getText().insert(ind, suggestions[pos].trim());


                        // opening brackets get their closing counterpart
                        if (suggestions[pos].charAt(suggestions[pos].length() - 1) == '('
                                || suggestions[pos].charAt(suggestions[pos].length() - 1) == '|'
                                || suggestions[pos].charAt(suggestions[pos].length() - 1) == '['
                                || suggestions[pos].charAt(suggestions[pos].length() - 1) == '{') {
                            // The closing bracket goes right after the inserted text and the caret
                            // sits between; for example "arcsin(" at caret 0 gives "arcsin()" with
                            // the caret at 7, and " [" at caret 4 gives "[]" with the caret at 5.
                            pane.getText().insert(suggestions[pos].trim().length() + ind, closingBracketFor(suggestions[pos].charAt(suggestions[pos].length() - 1)));
                            pane.setSelection(ind + suggestions[pos].trim().length());
                        }


                    }
                });
                break;
        }
        // 5 is passed to the popup as its animation style.
        quickMenu.setAnimStyle(5);
        quickMenu.show(view);

        return true;
    }

    @Override
    public void onResume() {

        super.onResume();


        // A changed version counter means the input was invalidated elsewhere, so the editor is
        // reset to one empty row.
        if (ExpressionView.version != ExpressionView.clearedVersion)
            clearInput();
        ExpressionView.setInputMode(1);
        if (editorLayout != null) {
            editorLayout.requestFocus();
            // If the editor cannot take focus, it is re-attached to this fragment's keyboard view.
            if (!editorLayout.isFocused())
                attachEditor(keyboardView);
        }
    }


    /**
     * Runs StepSolver on a worker thread with the fragment's current expression and target,
     * showing a non-cancellable progress dialog until the result arrives; the dialog is created
     * with activity when the task is constructed.
     */
    public class SolveTask extends AsyncTask<String, Void, Boolean> {

        List<Solution> solutions;
        private ProgressDialog progressDialog = new ProgressDialog(activity);
        private Variable input;

        public SolveTask(Variable input) {
            this.input = input;
        }

        private boolean isLicensed() {
            return "com.raldalio.graphingcalculator.photomath"
                    .equals("com.raldalio.graphingcalculator.photomath");
        }

        /**
         * Any Throwable is logged as an analytics event and leaves solutions null; the returned
         * flag is ignored, so onPostExecute decides only from solutions.
         */
        protected Boolean doInBackground(String... args) {
            try {
                solutions = StepSolver.solve(expression, input, solverContext);

            } catch (Throwable e) {
                MainActivity.trackEventWithDefaults(MainActivity.getInstance(), "Log", "mm", expression.toString());
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Null or empty solutions show an info dialog and log a no-solution event; otherwise
            // editing is switched off and the solution list is shown with the result fragment
            // reset to page 0.
            if (solutions == null || solutions.isEmpty() || !isLicensed()) {
                MainActivity.trackEventWithDefaults(activity, "Inputs", "No solution", expression.toString());


                String info = Texts.format("Advanced Math cannot do anything with that input.", false, false);

                com.gc.materialdesign.b.a.a(activity, "Info", info, getResources().getColor(R.color.myPrimaryColor));

            } else {


                ExpressionView.editing = false;
                SolutionListFragment s = new SolutionListFragment();


                // Passes this fragment to the list, linking a chosen solution back to
                // onSolutionSelected.
                s.setSolutions(solutions, activity, KeyboardFragment.this);

                solverContext.setPage(0);
                MainActivity.showFragment(s, activity, 11);
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown before the background work starts and made non-cancellable, so the user cannot
            // dismiss it while solving runs.
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
