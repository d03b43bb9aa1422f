/*
 * Converts between the editor's Expression trees and Symja expressions, and evaluates through one
 * lazily created evaluator. in walks the tree bottom-up, mapping each node type to a Symja
 * builder; out walks a Symja result, recognizing numbers, constants, known symbols, sums,
 * products, powers, logarithms, absolute values and trigonometric functions, and throws
 * IllegalArgumentException for anything else. The symbols map ties each variable name to one dummy
 * symbol, so a letter sent in and read back out is recognized as the same variable. The evaluator
 * and the map are static and shared by every caller.
 */
package mm.engine.steps;

import static mm.expression.Expression.Type.*;
import org.matheclipse.core.eval.ExprEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.S;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;
import org.matheclipse.core.interfaces.IInteger;
import org.matheclipse.core.interfaces.INum;
import org.matheclipse.core.interfaces.IRational;
import org.matheclipse.core.interfaces.ISymbol;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.expression.Expression;
import mm.expression.Expression.Type;
import mm.expression.Variable;

/**
 * Converts our tree to Symja's and back by walking Symja's tree; only on the solve thread.
 * out() throws for anything it cannot show (unevaluated Integrate, Limit, Solve, Indeterminate).
 */
class Symja {

    /**
     * Created on the first eval call rather than when the class loads.
     */
    private static ExprEvaluator evaluator;
    private static final Map<String, ISymbol> symbols = new HashMap<String, ISymbol>();

    static IExpr eval(IExpr e) {
        if (evaluator == null)
            evaluator = new ExprEvaluator();
        return evaluator.eval(e);
    }

    /**
     * The same name always returns the same dummy, so out can tell a user variable from other
     * Symja symbols by identity.
     */
    static ISymbol symbol(String name) {
        if (!symbols.containsKey(name))
            symbols.put(name, F.Dummy(name));
        return symbols.get(name);
    }

    static IExpr in(Expression e) {
        String v = e.getValue();
        IExpr[] a = new IExpr[e.getArgs().size()];
        for (int i = 0; i < a.length; i++)
            a[i] = in(e.getArg(i));
        switch (e.getType()) {
            case NUMBER:
                // Decimal text becomes an exact fraction: 0.25 has unscaled value 25 and scale 2,
                // giving 25/100, i.e. 1/4.
                BigDecimal d = new BigDecimal(v);
                return F.fraction(d.unscaledValue(), BigDecimal.ONE.movePointRight(d.scale()).toBigInteger());
            case CONSTANT:
                if (v.equals("e"))
                    return S.E;
                if (v.equals("π"))
                    return S.Pi;
                if (v.equals("∞"))
                    return F.oo;
            // Constant names other than e, π and ∞ fall through to this case and become symbols
            // like variables.
            case VARIABLE:
                return symbol(v);
            case ADD:
                return v.equals("-") ? F.Subtract(a[0], a[1]) : F.Plus(a[0], a[1]);
            case MULTIPLY:
                return F.Times(a[0], a[1]);
            case DIVIDE:
                return F.Divide(a[0], a[1]);
            case POWER:
                return F.Power(a[0], a[1]);
            case NEGATE:
                return F.Negate(a[0]);
            case FUNCTION:
                if (v.equals("sqrt"))
                    return F.Sqrt(a[0]);
                if (v.equals("ln"))
                    return F.Log(a[0]);
                // Other names become Symja heads by capitalizing, with an arc prefix turned into
                // Arc: sin gives Sin, arctan gives ArcTan.
                String f = v.startsWith("arc") ? v.substring(3) : v;
                String head = (f.length() < v.length() ? "Arc" : "") + Character.toUpperCase(f.charAt(0)) + f.substring(1);
                return F.unaryAST1(F.symbol(head), a[0]);
            case ROOT:
                // The index comes first: root(3,x) becomes x^(1/3).
                return F.Power(a[1], F.Divide(F.C1, a[0]));
            case LOG:
                return F.Log(a[0], a[1]);
            case ABS:
                return F.Abs(a[0]);
            case DEGREE:
                return F.Times(a[0], S.Degree);
            case INTEGRAL:
                // Four arguments mean a definite integral, passed as {variable, lower, upper}.
                return F.Integrate(a[0], a.length == 4 ? F.List(a[1], a[2], a[3]) : a[1]);
            case DERIVATIVE:
                // The node stores the variable first, while D takes the function first.
                return F.D(a[1], a[0]);
        }
        throw new IllegalArgumentException(e.toString());
    }

    static IExpr relation(String op, IExpr l, IExpr r) {
        return op.equals("<") ? F.Less(l, r) : op.equals(">") ? F.Greater(l, r)
                : op.equals("≤") ? F.LessEqual(l, r) : F.GreaterEqual(l, r);
    }

    static Expression node(Type type, String value, Expression... args) {
        return new Expression(type, value, args);
    }

    static Expression number(String text) {
        return node(NUMBER, text);
    }

    static Expression out(IExpr r) {
        // The order of checks matters: non-negative integers become plain numbers; rationals,
        // products and negative-exponent powers go through times, so -3 becomes NEGATE of 3 and
        // x^-1 a fraction; only later do other negatives get wrapped in NEGATE.
        if (r.isInteger() && !r.isNegative())
            return number(((IInteger) r).toBigNumerator().toString());
        if (r.isRational() || r.isTimes() || r.isPower() && r.exponent().isNumber() && r.exponent().isNegative())
            return times(r.isTimes() ? (IAST) r : F.Times(r));
        if (r.isNegative() || r.isNegativeInfinity())
            return node(NEGATE, "", out(r.negate()));
        // Machine reals are rounded to six significant digits with trailing zeros removed, e.g.
        // 0.333333333 shows as 0.333333 and 2.50000 as 2.5.
        if (r instanceof INum)
            return number(new BigDecimal(((INum) r).getRealPart()).round(new MathContext(6)).stripTrailingZeros().toPlainString());
        if (r == S.E || r == S.Pi || r.isInfinity())
            return node(CONSTANT, r == S.E ? "e" : r == S.Pi ? "π" : "∞");
        // A symbol counts as a variable only if it is the very dummy that symbol created for that
        // name.
        if (r.isSymbol() && symbols.get(((ISymbol) r).getSymbolName()) == r)
            return new Variable(((ISymbol) r).getSymbolName());
        // The integer constant C(n) from Solve is shown as k.
        if (r.head() == S.C)
            return node(CONSTANT, "k");
        if (r.isPlus())
            return plus((IAST) r);
        if (r.isPower())
            return power(r.base(), r.exponent());
        // The lower-cased head, e.g. ArcSin as arcsin, is matched below against the trigonometric
        // and hyperbolic names the editor shows.
        String name = r.head().toString().toLowerCase();
        // One-argument Log is ln; two-argument Log keeps the base first, as a LOG node.
        if (r.head() == S.Log)
            return ((IAST) r).argSize() == 1 ? node(FUNCTION, "ln", out(r.first()))
                    : node(LOG, "", out(r.first()), out(r.second()));
        if (r.head() == S.Abs)
            return node(ABS, "", out(r.first()));
        if (name.matches("(arc)?(sin|cos|tan|cot|sec|csc)h?") && ((IAST) r).argSize() == 1)
            return node(FUNCTION, name, out(r.first()));
        throw new IllegalArgumentException("cannot show " + r.head());
    }

    private static Expression power(IExpr base, IExpr exp) {
        // Exponent 1 drops the power, 1/2 gives sqrt and 1/n an n-th root, e.g. x^(1/3) becomes
        // root(3,x); any other exponent stays a POWER node.
        if (exp.isOne())
            return out(base);
        if (exp.equals(F.C1D2))
            return node(FUNCTION, "sqrt", out(base));
        if (exp.isFraction() && ((IFraction) exp).numerator().isOne())
            return node(ROOT, "", out(((IFraction) exp).denominator()), out(base));
        return node(POWER, "", out(base), out(exp));
    }

    /** Terms in descending order with the number last, or first when all others are negative. */
    private static Expression plus(IAST r) {
        List<IExpr> terms = new ArrayList<IExpr>();
        boolean restNegative = true;
        // Terms are read from last to first, so Plus(1, x, x^2) becomes x^2 + x with the leading
        // number still to place.
        for (int i = r.argSize(); i > 1; i--) {
            terms.add(r.get(i));
            restNegative &= r.get(i).isNegativeSigned();
        }
        IExpr first = r.first();
        // The leading number goes to the end unless it is positive and every other term is
        // negative-signed: Plus(1, x, x^2) gives x^2 + x + 1, but Plus(3, -x^2) gives 3 - x^2.
        terms.add(first.isNumber() && restNegative && first.isPositive() ? 0 : terms.size(), first);
        Expression sum = out(terms.get(0));
        for (IExpr t : terms.subList(1, terms.size()))
            sum = t.isNegativeSigned() ? node(ADD, "-", sum, out(eval(F.Negate(t))))
                    : node(ADD, "+", sum, out(t));
        return sum;
    }

    /** A fraction: the coefficient's numerator and positive powers over the rest. */
    private static Expression times(IAST r) {
        // The rational coefficient splits into numerator and denominator, and factors with
        // negative numeric exponents move below the bar with the exponent negated; e.g. -3/4 ·
        // x^-2 · y gives -(3*y)/(4*x^2).
        List<Expression> num = new ArrayList<Expression>(), den = new ArrayList<Expression>();
        IRational c = r.first().isRational() ? (IRational) r.first() : F.C1;
        boolean negative = c.isNegative();
        // A numerator of 1 is left out; if nothing else lands in the numerator, 1 is used there
        // instead.
        if (!c.abs().numerator().isOne())
            num.add(out(c.abs().numerator()));
        if (!c.denominator().isOne())
            den.add(out(c.denominator()));
        for (int i = r.first().isRational() ? 2 : 1; i <= r.argSize(); i++) {
            IExpr f = r.get(i);
            if (f.isPower() && f.exponent().isNumber() && f.exponent().isNegative())
                den.add(power(f.base(), f.exponent().negate()));
            else
                num.add(out(f));
        }
        Expression p = num.isEmpty() ? number("1") : product(num);
        if (!den.isEmpty())
            p = node(DIVIDE, "/", p, product(den));
        return negative ? node(NEGATE, "", p) : p;
    }

    private static Expression product(List<Expression> factors) {
        Expression p = factors.get(0);
        for (Expression f : factors.subList(1, factors.size()))
            p = node(MULTIPLY, "*", p, f);
        return p;
    }
}
