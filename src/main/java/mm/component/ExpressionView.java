package mm.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mm.base.StatementPane;
import mm.expression.Expression;
import mm.expression.Expression.Type;

/**
 * A row of StatementPanes and components: the maths editor, or a read-only display. Components
 * (the subclasses) hold slots, each a plain ExpressionView. toString is the input syntax; a
 * component with an empty slot throws IllegalStateException.
 */
public class ExpressionView extends LinearLayout {
    public enum TextSize {NORMAL, LARGE, EXTRA_LARGE}

    public static TextSize textSize = TextSize.NORMAL, baseTextSize = TextSize.NORMAL;
    public static boolean editing, isTablet;
    public static int version, clearedVersion;
    private static int inputMode = 1;
    public StatementPane emptyPane;
    protected final List<ExpressionView> slots = new ArrayList<ExpressionView>();
    /** Text size of this view's contents relative to its parent's. */
    protected float scale = 1;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ExpressionView root;

    public ExpressionView(Context context) {
        this(context, true);
    }

    /** pane: false for components and their inner rows. */
    protected ExpressionView(Context context, boolean pane) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        emptyPane = new StatementPane(context, inputMode != 0);
        if (pane)
            addView(emptyPane);
        paint.setColor(emptyPane.getCurrentTextColor());
        paint.setStyle(Paint.Style.STROKE);
    }

    /** 1: new panes are editable; 0: read-only display. */
    public static void setInputMode(int mode) {
        inputMode = mode;
    }

    /** The text size in sp for a view: the setting's, smaller inside exponents and indices. */
    public static float textSizeFor(View v) {
        float size = (isTablet ? 1.4f : 1) * (26 + 7 * textSize.ordinal());
        for (ViewParent p = v.getParent(); p instanceof ExpressionView; p = p.getParent())
            size *= ((ExpressionView) p).scale;
        return size;
    }

    /** The component of a key's name ("PowerView2", "IntegralViewdefined"...). */
    public static ExpressionView create(Context c, String name) {
        boolean variant = name.endsWith("2") || name.endsWith("defined");
        if (name.startsWith("Fraction"))
            return new FractionView(c);
        if (name.startsWith("Power"))
            return new PowerView(c, variant);
        if (name.startsWith("Root"))
            return new RootView(c, variant);
        if (name.startsWith("Log"))
            return new LogView(c);
        if (name.startsWith("Ln"))
            return new LnView(c);
        if (name.startsWith("Integral"))
            return new IntegralView(c, null, null, variant);
        if (name.startsWith("Differential"))
            return new DifferentialView(c, variant);
        return new LimitView(c);
    }

    /** Puts c into pane at position at; the text after goes to a new pane after c, returned. */
    public static StatementPane insert(StatementPane pane, int at, ExpressionView c) {
        ExpressionView row = (ExpressionView) pane.getParent();
        StatementPane after = new StatementPane(pane.getContext(), pane.isFocusable());
        Editable text = pane.getText();
        after.setText(text.subSequence(at, text.length()).toString());
        text.delete(at, text.length());
        after.setNextPane(pane.getNextPane());
        StatementPane first = c.getFirstStatementPane();
        pane.setNextPane(first == null ? after : first);
        if (first != null)
            c.getLastStatementPane().setNextPane(after);
        int i = row.indexOfChild(pane);
        row.addView(c, i + 1);
        row.addView(after, i + 2);
        return after;
    }

    public void setRootView(ExpressionView root) {
        this.root = root;
    }

    /** Back to one empty pane. */
    public void reset() {
        removeAllViews();
        addView(emptyPane);
    }

    public int getNumberOfChildren() {
        return slots.size();
    }

    public ExpressionView getSlot(int i) {
        return slots.get(i);
    }

    public StatementPane getFirstStatementPane() {
        return pane(true);
    }

    public StatementPane getLastStatementPane() {
        return pane(false);
    }

    /** A component's first or last pane is its slots'. */
    private StatementPane pane(boolean first) {
        int n = slots.isEmpty() ? getChildCount() : slots.size();
        for (int i = 0; i < n; i++) {
            int j = first ? i : n - 1 - i;
            View v = slots.isEmpty() ? getChildAt(j) : slots.get(j);
            StatementPane p = v instanceof StatementPane ? (StatementPane) v
                    : v instanceof ExpressionView ? ((ExpressionView) v).pane(first) : null;
            if (p != null)
                return p;
        }
        return null;
    }

    /**
     * Clears the view and shows e as panes and components. editable: the panes made for it take
     * focus and input (false for a read-only display, with setInputMode(0) before the view is
     * made); focus: the last pane takes the focus, cursor at its end.
     */
    public void setExpression(Expression e, boolean editable, boolean focus) {
        int mode = inputMode;
        inputMode = editable ? 1 : 0;
        emptyPane.setEditable(editable);
        StatementPane end = render(e);
        inputMode = mode;
        if (focus) {
            end.requestFocus();
            end.setSelection(end.length());
        }
    }

    /** Shows e; returns the pane it ends in. */
    protected StatementPane render(Expression e) {
        reset();
        return put(e, emptyPane);
    }

    /** Writes e at the end of p, bracketed as Expression.toString; returns the pane it ends in. */
    private static StatementPane put(Expression e, StatementPane p) {
        String v = e.getValue();
        switch (e.getType()) {
            case ADD:
                return arg(e, 1, 2, append(arg(e, 0, 1, p), v));
            case MULTIPLY:
                return arg(e, 1, 4, append(arg(e, 0, 3, p), "*"));
            case DIVIDE:
                return v.equals("/") ? comp(p, "FractionView", e) : arg(e, 1, 4, append(arg(e, 0, 3, p), v));
            case POWER:
                return comp(arg(e, 0, 5, p), "PowerView", e);
            case NEGATE:
                return arg(e, 0, 3, append(p, "-"));
            case FUNCTION:
                if (v.equals("sqrt") || v.equals("ln"))
                    return comp(p, v.equals("ln") ? "LnView" : "RootView2", e);
                return append(put(e.getArg(0), append(p, v + "(")), ")");
            case ROOT:
                return comp(p, "RootView", e);
            case LOG:
                return comp(p, "LogView", e);
            case ABS:
                return append(put(e.getArg(0), append(p, "|")), "|");
            case DEGREE:
                return append(arg(e, 0, 5, p), "°");
            case EQUATION:
            case RANGE:
                return put(e.getArg(1), append(put(e.getArg(0), p), e.getType() == Type.RANGE ? v : "="));
            case LIMIT:
                return comp(p, "LimitView", e);
            case INTEGRAL:
                return comp(p, e.getArgs().size() == 4 ? "IntegralViewdefined" : "IntegralView", e);
            case DERIVATIVE:
                return comp(p, "DifferentialView", e);
            case LIST:
                for (int i = 0; i < e.getArgs().size(); i++)
                    p = put(e.getArg(i), i == 0 ? p : append(p, v));
                return p;
            default:
                return append(p, v);
        }
    }

    private static StatementPane append(StatementPane p, String text) {
        p.append(text);
        return p;
    }

    /** Writes argument i of e, in brackets when it binds no tighter than min. */
    private static StatementPane arg(Expression e, int i, int min, StatementPane p) {
        boolean brackets = e.bracketed(i, min);
        p = put(e.getArg(i), brackets ? append(p, "(") : p);
        return brackets ? append(p, ")") : p;
    }

    private static StatementPane comp(StatementPane p, String name, Expression e) {
        ExpressionView c = create(p.getContext(), name);
        StatementPane after = insert(p, p.length(), c);
        fill(c, e);
        return after;
    }

    /** Renders e's arguments into the slots of c, the component that shows e. */
    static void fill(ExpressionView c, Expression e) {
        List<Expression> a = new ArrayList<Expression>(e.getArgs());
        if (e.getType() == Type.POWER)
            a.remove(0);
        if (e.getType() == Type.INTEGRAL && a.size() == 4)
            a = Arrays.asList(a.get(0), a.get(3), a.get(2), a.get(1));
        for (int i = 0; i < a.size(); i++) {
            StatementPane end = put(a.get(i), c.slots.get(i).emptyPane);
            if (e.getType() == Type.LIMIT && i == 1)
                end.append(e.getValue());
        }
    }

    /** A new slot, next in slot order; the component places it. */
    protected ExpressionView slot(float scale) {
        ExpressionView s = new ExpressionView(getContext());
        s.scale = scale;
        if (!slots.isEmpty())
            slots.get(slots.size() - 1).emptyPane.setNextPane(s.emptyPane);
        slots.add(s);
        return s;
    }

    /** An inner row of a component, or a centred column. */
    protected ExpressionView box(boolean column) {
        ExpressionView box = new ExpressionView(getContext(), false);
        if (column) {
            box.setOrientation(VERTICAL);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return box;
    }

    protected ExpressionTextView label(String text) {
        return new ExpressionTextView(getContext(), text, emptyPane.getCurrentTextColor());
    }

    /** em times the text size, in pixels. */
    protected int px(float em) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, em * textSizeFor(this), getResources().getDisplayMetrics());
    }

    /** The bounds of a descendant v in this view's coordinates. */
    protected RectF bounds(View v) {
        RectF r = new RectF(0, 0, v.getWidth(), v.getHeight());
        for (View p = v; p != this; p = (View) p.getParent())
            r.offset(p.getLeft(), p.getTop());
        return r;
    }

    /** The text of slot i; throws when it is empty. */
    protected String s(int i) {
        String text = slots.get(i).text();
        if (text.isEmpty())
            throw new IllegalStateException("empty term");
        return text;
    }

    private String text() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof StatementPane || v instanceof ExpressionView)
                b.append(v);
        }
        return b.toString();
    }

    /** Inside a component (a slot) an empty term reads "[]", so backspace can test for content. */
    @Override
    public String toString() {
        try {
            return text();
        } catch (IllegalStateException e) {
            if (inComponent())
                return "[]";
            throw e;
        }
    }

    /** The slot emptied by backspace starts with an empty pane. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child == emptyPane && getChildCount() == 1)
            emptyPane.setText("");
    }

    /** A removed pane's text joins its previous pane, which takes the focus (backspace). */
    @Override
    public void removeView(View v) {
        super.removeView(v);
        StatementPane p = v instanceof StatementPane ? ((StatementPane) v).getPreviousPane() : null;
        if (p != null) {
            int at = p.length();
            p.append(v.toString());
            p.requestFocus();
            p.setSelection(at);
        }
    }

    /** An editor put in the window takes the focus when no pane has it. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (emptyPane.getParent() == this && !inComponent() && !(getRootView().findFocus() instanceof StatementPane))
            requestFocus();
    }

    /** The focus goes to the last pane, cursor at its end (on resume, rotation). */
    @Override
    public boolean requestFocus(int direction, Rect rect) {
        StatementPane p = getLastStatementPane();
        if (p == null || !p.requestFocus())
            return false;
        p.setSelection(p.length());
        return true;
    }

    private boolean inComponent() {
        return getParent() instanceof ExpressionView && getParent().getClass() != ExpressionView.class;
    }

    /** Draws a box around each empty slot while editing; components draw their signs after. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        paint.setStrokeWidth(Math.max(1, px(0.05f)));
        paint.setAlpha(100);
        for (ExpressionView s : slots)
            if (s.getChildCount() == 1 && s.emptyPane.length() == 0 && s.emptyPane.isFocusable())
                canvas.drawRect(bounds(s.emptyPane), paint);
        paint.setAlpha(255);
    }
}
