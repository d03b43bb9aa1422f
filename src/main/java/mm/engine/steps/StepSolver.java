/*
 * Solves one input expression with Symja and records the reasoning as captioned steps plus a final
 * result. solve picks one routine by the expression's type (equation, inequality, limit,
 * derivative, integral, or plain simplification); each routine converts parts with in, evaluates,
 * converts back with out, records stages through step and sets result. Any RuntimeException,
 * including one from out for a result it cannot show, discards the solver and yields an empty
 * list. The static tracing flag is shared by every instance, and show hands the recorded lists to
 * the fragment afterwards.
 */
package mm.engine.steps;

import static mm.engine.steps.Symja.eval;
import static mm.engine.steps.Symja.in;
import static mm.engine.steps.Symja.node;
import static mm.engine.steps.Symja.number;
import static mm.engine.steps.Symja.out;
import static mm.expression.Expression.Type.*;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.S;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

import java.util.ArrayList;
import java.util.List;

import mm.base.ResultFragment;
import mm.component.AngleSettings;
import mm.expression.Expression;
import mm.expression.Expression.Type;
import mm.expression.Integral;
import mm.expression.Variable;

/** One method of solving the input, computed with Symja: its title, steps and result. */
public class StepSolver extends Solution {

    /**
     * Shared by all solvers; solve sets it to true on every call, so turning it off holds only
     * until the next solve.
     */
    private static boolean tracing;

    /**
     * Parallel to steps: texts.get(i) is the caption of steps.get(i), and step appends to both
     * together.
     */
    final List<String> texts = new ArrayList<String>();
    final List<Expression> steps = new ArrayList<Expression>();
    private final ResultFragment fragment;

    private StepSolver(ResultFragment fragment) {
        this.fragment = fragment;
    }

    /** Turns the recording of steps on and off. */
    public static void setTracing(boolean on) {
        tracing = on;
    }

    /**
     * On the solve task's thread: the method that fits the input's type, or an empty list when
     * Symja throws or gives back something unevaluated. target null: the first letter.
     */
    public static List<Solution> solve(Expression e, Variable target, ResultFragment fragment) {
        tracing = true;
        List<Solution> solutions = new ArrayList<Solution>();
        // The unknown is used only by the equation and inequality routines; simplify, limit,
        // derivative and integral take their letters from the expression itself.
        Expression x = target != null ? target : e.find(VARIABLE);
        StepSolver s = new StepSolver(fragment);
        try {
            Type type = e.getType();
            if (type == EQUATION)
                s.equation(e, x);
            else if (type == RANGE)
                s.range(e, x);
            else if (type == LIMIT)
                s.limit(e.getArg(0), e.getArg(1), e.getArg(2), e.getValue());
            else if (type == DERIVATIVE)
                s.derivative(e.getArg(0), e.getArg(1));
            else if (type == INTEGRAL)
                s.integral((Integral) e);
            else
                s.simplify(e);
            // Reached only when the routine returned normally; a throw anywhere in it skips this
            // add and leaves the list empty.
            solutions.add(s);
        } catch (RuntimeException noResult) {
            // no Solution from this method
        }
        return solutions;
    }

    /** Puts the steps into the ResultFragment; on the UI thread. */
    public void show() {
        fragment.setSteps(texts, steps);
    }

    private void step(String text, Expression e) {
        if (tracing) {
            texts.add(text);
            steps.add(e);
        }
    }

    /**
     * An empty list throws, which solve turns into no solution; one result stands alone, several
     * become a single LIST node joined by separator.
     */
    private void finish(List<Expression> found, String separator, String text) {
        if (found.isEmpty())
            throw new IllegalStateException("no solution");
        result = found.size() == 1 ? found.get(0) : node(LIST, separator, found.toArray(new Expression[0]));
        step(text, result);
    }

    private IExpr oneSide(Expression e) {
        // Expanding left minus right gives an expression d with d = 0 equivalent to the input,
        // e.g. x^2 = 2x becomes x^2-2x; the shown step keeps the input's operator with 0 on the
        // right.
        IExpr d = eval(F.Expand(F.Subtract(in(e.getArg(0)), in(e.getArg(1)))));
        step("Bring everything to one side", node(e.getType(), e.getValue(), out(d), number("0")));
        return d;
    }

    private void equation(Expression e, Expression x) {
        title = "Solve the equation";
        IExpr v = in(x), d = oneSide(e);
        // The factor step appears only for a polynomial in the unknown and only when Factor
        // changes it, e.g. x^2-2x shown as a product of x and x-2.
        if (eval(F.PolynomialQ(d, v)).isTrue()) {
            IExpr factors = eval(F.Factor(d));
            if (!factors.equals(d))
                step("Factor", node(EQUATION, e.getValue(), out(factors), number("0")));
        }
        // With GenerateConditions, periodic solutions can come back as ConditionalExpression
        // values in the integer constant C(1), which the loop below unwraps.
        IExpr all = eval(F.Solve(F.Equal(d, F.C0), v, F.Rule(S.GenerateConditions, S.True)));
        List<IExpr> seen = new ArrayList<IExpr>();
        List<Expression> found = new ArrayList<Expression>();
        // Each element is a list of rules; only the right side of its first rule is taken as the
        // solution.
        for (IExpr rule : (IAST) all) {
            IExpr s = rule.first().second();
            if (s.head() == S.ConditionalExpression)
                s = s.first();
            // s0 sets C(1) to 0 to get the base value; its numeric form n filters out non-real
            // roots, and seen drops a solution already listed.
            IExpr s0 = eval(F.ReplaceAll(s, F.Rule(F.C(1), F.C0))), n = eval(F.N(s0));
            if (seen.contains(s) || n.isNumber() && !n.isReal())
                continue;
            seen.add(s);
            Expression value = out(s);
            // A solution containing C(1) becomes base plus period times k, e.g. π/2 + π·C(1) shows
            // as π/2 + π·k, or 90° + 180°·k when angles are in degrees.
            if (!s.isFree(F.C(1))) {
                IExpr period = eval(F.Coefficient(s, F.C(1)));
                Expression k = node(CONSTANT, "k");
                value = AngleSettings.useRadians ? node(ADD, "+", out(s0), mul(out(period), k))
                        : node(ADD, "+", degrees(s0), mul(degrees(period), k));
            }
            found.add(node(EQUATION, e.getValue(), x.copy(), value));
        }
        finish(found, ", ", "Solutions");
    }

    /**
     * Converts radians to degrees exactly as r·180/π and keeps a minus outside the degree node, so
     * -π/4 shows as -(45°).
     */
    private static Expression degrees(IExpr radians) {
        Expression d = out(eval(F.Simplify(F.Times(radians, F.ZZ(180), F.Power(S.Pi, F.CN1)))));
        return d.getType() == NEGATE ? node(NEGATE, "", node(DEGREE, "", d.getArg(0)))
                : node(DEGREE, "", d);
    }

    /** The real roots of d = 0 and a test point in each interval between them. */
    private void range(Expression e, Expression x) {
        title = "Solve the inequality";
        IExpr v = in(x), d = oneSide(e);
        String op = e.getValue();
        List<IExpr> roots = new ArrayList<IExpr>();
        // A root without a numeric value throws, ending this routine with no solution; complex
        // roots are skipped.
        for (IExpr rule : (IAST) eval(F.Solve(F.Equal(d, F.C0), v, F.Rule(S.GenerateConditions, S.True)))) {
            IExpr n = eval(F.N(rule.first().second()));
            if (!n.isNumber())
                throw new IllegalStateException("periodic or symbolic roots");
            if (n.isReal())
                roots.add(rule.first().second());
        }
        // Sorting by numeric value makes neighbouring roots the ends of each interval, also for
        // exact roots such as √2.
        roots.sort((p, q) -> Double.compare(p.evalf(), q.evalf()));
        int n = roots.size();
        boolean[] holds = new boolean[n + 1];
        for (int i = 0; i <= n; i++) {
            // Test points: 0 when there are no roots; otherwise one below the smallest root, one
            // above the largest, and midpoints between neighbours, e.g. roots -1 and 2 give -2,
            // 1/2 and 3.
            IExpr p = n == 0 ? F.C0 : i == 0 ? F.Subtract(roots.get(0), F.C1) : i == n
                    ? F.Plus(roots.get(n - 1), F.C1) : F.Divide(F.Plus(roots.get(i - 1), roots.get(i)), F.C2);
            // holds[i] is whether d op 0 is true at the test point of interval i.
            holds[i] = eval(F.ReplaceAll(Symja.relation(op, d, F.C0), F.Rule(v, p))).isTrue();
        }
        boolean strict = op.equals("<") || op.equals(">");
        String lt = strict ? "<" : "≤";
        List<Expression> sets = new ArrayList<Expression>();
        for (int i = 0; i <= n; i++) {
            if (!holds[i])
                continue;
            int j = i;
            // For ≤ and ≥ the roots themselves satisfy the relation, so neighbouring true
            // intervals merge into one set; strict operators keep each interval separate.
            while (!strict && j < n && holds[j + 1])
                j++;
            // A missing end means the set is unbounded on that side; e.g. x^2-1 < 0 with roots -1
            // and 1 holds only at the middle test, giving -1 < x < 1, and with no roots a true
            // test gives -∞ < x < ∞.
            Expression lo = i == 0 ? null : out(roots.get(i - 1)), hi = j == n ? null : out(roots.get(j));
            if (lo == null && hi != null)
                sets.add(node(RANGE, lt, x.copy(), hi));
            else if (hi == null && lo != null)
                sets.add(node(RANGE, strict ? ">" : "≥", x.copy(), lo));
            else
                sets.add(node(RANGE, lt, node(RANGE, lt, lo == null ? out(F.CNInfinity) : lo, x.copy()),
                        hi == null ? out(F.CInfinity) : hi));
            // Continues after the last interval merged into this set.
            i = j;
        }
        finish(sets, " or ", "Solution set");
    }

    /** Direct substitution; when indeterminate, simplify (or at ∞ divide by the highest power). */
    private void limit(Expression x, Expression a, Expression f, String side) {
        title = "Limit";
        IExpr v = in(x), at = in(a), g = in(f);
        // Substitution is tried first; if out can show the evaluated value it is the answer, and
        // indeterminate or unevaluated values make out throw, falling through to the rewrite
        // below.
        step("Direct substitution", replace(f, x.getValue(), a));
        try {
            result = out(eval(F.ReplaceAll(g, F.Rule(v, at))));
            step("Value", result);
            return;
        } catch (RuntimeException indeterminate) {
            // simplify first
        }
        // At infinity with a denominator of positive degree in the variable, both parts are
        // divided by the variable to that degree, e.g. (2x^2+1)/(x^2-3) becomes
        // (2+x^-2)/(1-3x^-2); otherwise the function is simplified before taking the limit.
        IExpr den = eval(F.Denominator(g)), power = eval(F.Exponent(den, v));
        if (at.isInfinity() && power.isPositive()) {
            g = eval(F.Divide(divide(eval(F.Numerator(g)), power, v), divide(den, power, v)));
            step("Divide numerator and denominator by the highest power", out(g));
        } else {
            g = eval(F.Simplify(g));
            step("Simplify", out(g));
        }
        // Direction->-1 is from above (x→a+), Direction->1 from below
        IExpr direction = F.Rule(S.Direction, side.equals("+") ? F.CN1 : F.C1);
        result = out(eval(side.isEmpty() ? F.Limit(g, F.Rule(v, at)) : F.Limit(g, F.Rule(v, at), direction)));
        step("Limit", result);
    }

    /** e / v^n, with v^n taken under a root. */
    private static IExpr divide(IExpr e, IExpr n, IExpr v) {
        // A non-integer power such as (x^2+1)^(1/2) is divided inside its base by v^(n/p), so
        // √(x^2+1)/x becomes √(1+x^-2).
        if (e.isPower() && !e.exponent().isInteger())
            return F.Power(F.Expand(F.Times(e.base(), F.Power(v, F.Divide(n.negate(), e.exponent())))), e.exponent());
        return F.Expand(F.Times(e, F.Power(v, n.negate())));
    }

    private void derivative(Expression x, Expression f) {
        title = "Derivative";
        List<Expression> args = f.getArgs();
        // a and b are the first and last arguments, null for a leaf; inner will hold the part the
        // chain rule applies to.
        Expression a = args.isEmpty() ? null : args.get(0), b = args.isEmpty() ? null : args.get(args.size() - 1), inner = null;
        IExpr v = in(x);
        switch (f.getType()) {
            case ADD:
                step("Sum rule", node(ADD, f.getValue(), dif(x, a), dif(x, b)));
                break;
            case MULTIPLY:
                step("Product rule", node(ADD, "+", mul(dif(x, a), b.copy()), mul(a.copy(), dif(x, b))));
                break;
            case DIVIDE:
                step("Quotient rule", node(DIVIDE, "/", node(ADD, "-", mul(dif(x, a), b.copy()),
                        mul(a.copy(), dif(x, b))), node(POWER, "", b.copy(), number("2"))));
                break;
            case POWER:
                // Only a power whose exponent is free of the variable has a chain-rule inner part,
                // its base.
                inner = in(b).isFree(v) ? a : null;
                break;
            case FUNCTION:
            case LOG:
            case ROOT:
            case ABS:
                // For function-like nodes the last argument is the inner part, e.g. the radicand
                // of a root or the x of log(b,x).
                inner = b;
        }
        if (inner != null && !in(inner).isFree(v)) {
            IExpr u = Symja.symbol("u"), g = in(inner);
            // The outer derivative replaces the inner expression with a placeholder u,
            // differentiates in u and substitutes back, e.g. sin(x^2) gives cos(x^2).
            Expression outer = out(eval(F.ReplaceAll(F.D(F.ReplaceAll(in(f), F.Rule(g, u)), u), F.Rule(u, g))));
            // When the inner part is the variable itself no chain factor is shown; only a power
            // then gets a step, as the power rule.
            if (!inner.toString().equals(x.toString()))
                step("Chain rule", mul(outer, dif(x, inner)));
            else if (f.getType() == POWER)
                step("Power rule", outer);
        }
        // The result comes from differentiating the whole function directly, separately from the
        // rule steps; the factored single-fraction form is kept only when it has fewer leaves.
        IExpr d = eval(F.D(in(f), v)), together = eval(F.Factor(F.Together(d)));
        result = out(together.leafCount() < d.leafCount() ? together : d);
        step("Simplify", result);
    }

    private void integral(Integral e) {
        title = "Integral";
        Expression x = e.getArg(1);
        // The simplified integrand is only shown; Integrate below is given the integrand as
        // entered.
        IExpr v = in(x), g = eval(F.Simplify(in(e.getArg(0))));
        step("Simplify the integrand", out(g));
        IExpr anti = eval(F.Integrate(in(e.getArg(0)), v));
        Expression antiderivative = out(anti);
        // An indefinite integral gets the constant C added to the antiderivative.
        if (!e.isDefinite()) {
            result = node(ADD, "+", antiderivative, node(CONSTANT, "C"));
            step("Antiderivative", result);
            return;
        }
        step("Antiderivative", antiderivative);
        // Argument order is integrand, variable, lower, upper.
        Expression lower = e.getArg(2), upper = e.getArg(3);
        // This step substitutes the bounds into the shown antiderivative tree, while the value
        // below substitutes into Symja's form and simplifies; e.g. x from 0 to 2 gives x^2/2, so 2
        // - 0 = 2.
        step("F(b) - F(a)", node(ADD, "-", replace(antiderivative, x.getValue(), upper),
                replace(antiderivative, x.getValue(), lower)));
        result = out(eval(F.Simplify(F.Subtract(F.ReplaceAll(anti, F.Rule(v, in(upper))),
                F.ReplaceAll(anti, F.Rule(v, in(lower)))))));
        step("Value", result);
    }

    /** Logarithm and power rules, the simplest form; with no letters the exact and decimal value. */
    private void simplify(Expression e) {
        IExpr g = eval(in(e));
        // When the input evaluates to a number there are no letters to rewrite, so PowerExpand is
        // skipped and both the exact and the decimal value are shown.
        boolean value = eval(F.N(g)).isNumber();
        // PowerExpand applies rules such as log(a*b) → log a + log b and (a*b)^n → a^n*b^n; the
        // step appears only if it changed something.
        IExpr expanded = value ? g : eval(F.PowerExpand(g));
        if (!expanded.equals(g))
            step("Apply the logarithm and power rules", out(expanded));
        IExpr best = eval(F.Simplify(expanded));
        // A cancelled single fraction and the factored form replace the simplified form only when
        // their tree has fewer leaves.
        for (IExpr c : new IExpr[] {eval(F.Cancel(F.Together(best))), eval(F.Factor(best))})
            if (c.leafCount() < best.leafCount())
                best = c;
        result = out(best);
        title = value ? "Value" : "Simplify";
        step(value ? "Exact value" : "Simplify", result);
        if (value)
            step("Decimal value", out(eval(F.N(best))));
    }

    private static Expression mul(Expression a, Expression b) {
        return node(MULTIPLY, "*", a, b);
    }

    private static Expression dif(Expression x, Expression f) {
        return node(DERIVATIVE, "", x.copy(), f.copy());
    }

    /** A copy of e with the letter name replaced by a copy of by. */
    private static Expression replace(Expression e, String name, Expression by) {
        // Variable and constant leaves both match by name; every other node is rebuilt through
        // Expression.of with its children replaced.
        if ((e.getType() == VARIABLE || e.getType() == CONSTANT) && e.getValue().equals(name))
            return by.copy();
        Expression[] args = new Expression[e.getArgs().size()];
        for (int i = 0; i < args.length; i++)
            args[i] = replace(e.getArg(i), name, by);
        return Expression.of(e.getType(), e.getValue(), args);
    }
}
