/*
 * Turns the guide's text syntax into an Expression tree by recursive descent: parse checks every
 * character, then descends sum → product → power → primary → function, with the shared cursor pos
 * advanced only by these readers. The constructor normalises the text first, stripping whitespace
 * and mapping word and arrow spellings to single symbols. absDepth tracks open absolute-value
 * bars, so a '|' inside one closes it rather than starting a new factor. The tree of the last
 * successful parse is kept in result, so usesRadiansImplicitly needs parse to have succeeded
 * first.
 */
package mm.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mm.expression.Expression;
import mm.expression.Expression.Type;
import mm.expression.Integral;
import mm.expression.Variable;

/** Reads the input syntax of the guide (editor text, examples, favourites) into an Expression. */
public class Parser {

    public static class ParseException extends Exception {
        public ParseException(String message) {
            super(message);
        }
    }

    /**
     * Keys for Localization.get; UNKNOWN is followed by the offending character, BRACKET is used
     * when the missing or stray character is a closing bracket or bar.
     */
    private static final String BRACKET = "A bracket is missing.", DANGLING = "An operator has no term after it.",
            UNKNOWN = "Unknown symbol:", CHECK = "Please check the input.";
    /**
     * The six base names; the static block expands each into five NAMES entries, and function uses
     * the list to rewrite "ar…h" names.
     */
    private static final List<String> TRIG = Arrays.asList("sin", "cos", "tan", "cot", "sec", "csc");
    /** Longest first, so that a name wins over a shorter one and over a product of letters. */
    private static final List<String> NAMES = new ArrayList<String>(Arrays.asList("integral", "sqrt", "root", "log", "lim", "dif", "ln"));

    static {
        // For "sin" this adds "arcsinh", "arsinh", "arcsin", "sinh" and "sin", giving 30 names
        // besides the seven above.
        for (String t : TRIG)
            NAMES.addAll(Arrays.asList("arc" + t + "h", "ar" + t + "h", "arc" + t, t + "h", t));
        // Descending length, so at "sinh(x)" the name "sinh" (4) is tried before "sin" (3) and the
        // input is not read as sin of h.
        NAMES.sort((a, b) -> b.length() - a.length());
    }

    private final String text;
    private int pos;
    private int absDepth;
    private Expression result;

    public Parser(String text) {
        // Whitespace goes first, so "- >" or "< =" typed with spaces still become one symbol; both
        // "_>" and "->" turn into '→'.
        this.text = text.replaceAll("\\s", "").replace("INTEGRAL", "integral").replace("DIFFERENTATION", "dif")
                .replace("_>", "→").replace("->", "→").replace("<=", "≤").replace(">=", "≥");
    }

    public static void showMessage(Context context, String message, int color) {
        MessageHelper.show(context, message, color);
    }

    /**
     * Comparisons chain left to right: "1<x<3" gives RANGE("<", RANGE("<", 1, x), 3), with '='
     * making an EQUATION instead.
     */
    public Expression parse() throws ParseException {
        // Also hit by input made only of whitespace, since the constructor removed it.
        if (text.isEmpty())
            throw error("Please_enter");
        // Only lowercase a–z, θ, digits and the listed symbols pass, so "2$" or an uppercase "X"
        // fails here before any parsing.
        for (char c : text.toCharArray())
            if (!letter(c) && !Character.isDigit(c) && "+-*/:^=<>≤≥()[]{}|.,°π∞→".indexOf(c) < 0)
                throw new ParseException(Localization.get(UNKNOWN) + " " + c);
        Expression e = sum();
        while ("=<>≤≥".indexOf(peek()) >= 0) {
            char op = text.charAt(pos++);
            e = op == '=' ? Expression.of(Type.EQUATION, "", e, sum()) : Expression.of(Type.RANGE, "" + op, e, sum());
        }
        // Unread text left after the top level: "2)" stops at ')' and reports a bracket, other
        // leftovers ask to check the input.
        if (pos < text.length())
            throw error(")]}|".indexOf(peek()) >= 0 ? BRACKET : CHECK);
        return result = e;
    }

    /** True when a trig function's argument is a plain number: no °, no π, no letter. */
    public boolean usesRadiansImplicitly() {
        return radians(result);
    }

    /**
     * Depth-first, stopping at the first FUNCTION other than ln and sqrt whose argument is plain;
     * LOG nodes are not FUNCTION and so never count. sin(30) gives true, sin(30°) false, because
     * DEGREE is not a plain type.
     */
    private static boolean radians(Expression e) {
        if (e.getType() == Type.FUNCTION && !Arrays.asList("ln", "sqrt").contains(e.getValue()) && plain(e.getArg(0)))
            return true;
        for (Expression arg : e.getArgs())
            if (radians(arg))
                return true;
        return false;
    }

    /**
     * Plain means a NUMBER, or an ADD, MULTIPLY, DIVIDE, POWER or NEGATE whose arguments are all
     * plain; "2*3+1" is plain, while a CONSTANT such as π is not.
     */
    private static boolean plain(Expression e) {
        if (e.getType() != Type.NUMBER && !Arrays.asList(Type.ADD, Type.MULTIPLY, Type.DIVIDE, Type.POWER, Type.NEGATE).contains(e.getType()))
            return false;
        for (Expression arg : e.getArgs())
            if (!plain(arg))
                return false;
        return true;
    }

    private static ParseException error(String key) {
        return new ParseException(Localization.get(key));
    }

    private static boolean letter(char c) {
        // 'e' counts as a letter here, but primary takes it as the constant before any name or
        // variable is tried.
        return c >= 'a' && c <= 'z' || c == 'θ';
    }

    private char peek() {
        // Returns 0 at the end, so every comparison against it simply fails without a bounds
        // check.
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private boolean accept(char c) {
        if (peek() != c)
            return false;
        pos++;
        return true;
    }

    private void expect(char c) throws ParseException {
        if (!accept(c))
            throw error(")]}|".indexOf(c) >= 0 ? BRACKET : CHECK);
    }

    private String name() {
        // The first match in NAMES is the longest one starting at pos, because of the sort.
        for (String name : NAMES)
            if (text.startsWith(name, pos))
                return name;
        return null;
    }

    /** A factor that may follow another without an operator; inside a function's bare argument only plain ones. */
    private boolean factorFollows(boolean bare) {
        char c = peek();
        // In bare mode a letter counts only when no name starts there, so "sinxcosx" reads
        // sin(x)*cos(x): the bare argument stops at 'c', which starts "cos".
        if (Character.isDigit(c) || c == '.' || c == 'π' || c == '∞' || letter(c) && (!bare || name() == null))
            return true;
        // A bar starts a new factor only outside absolute-value bars; inside "|a|" the second '|'
        // is the closer.
        return !bare && ("([{".indexOf(c) >= 0 || c == '|' && absDepth == 0);
    }

    private Expression sum() throws ParseException {
        // A leading minus negates only the first product: "-2*3+1" is ADD("+", NEGATE(2*3), 1).
        Expression e = accept('-') ? Expression.of(Type.NEGATE, "", product()) : product();
        // "+" or "-" right before "," is the side of a one-sided limit, lim(x_>7+,f)
        while ((peek() == '+' || peek() == '-') && !text.startsWith(",", pos + 1))
            e = Expression.of(Type.ADD, "" + text.charAt(pos++), e, product());
        return e;
    }

    /**
     * Left-associative: "8/2/2" is DIVIDE(DIVIDE(8,2),2); ':' also divides, keeping ':' as its
     * value, and "2x" multiplies implicitly.
     */
    private Expression product() throws ParseException {
        Expression e = power();
        while (true) {
            if (accept('*'))
                e = Expression.of(Type.MULTIPLY, "*", e, power());
            else if (peek() == '/' || peek() == ':')
                e = Expression.of(Type.DIVIDE, "" + text.charAt(pos++), e, power());
            else if (factorFollows(false))
                e = Expression.of(Type.MULTIPLY, "*", e, power());
            else
                return e;
        }
    }

    private Expression power() throws ParseException {
        // Degree signs bind to the base before '^', and the exponent recurses, so "2^3^2" is
        // POWER(2, POWER(3,2)).
        Expression base = primary();
        while (accept('°'))
            base = Expression.of(Type.DEGREE, "", base);
        return accept('^') ? Expression.of(Type.POWER, "", base, power()) : base;
    }

    private Expression primary() throws ParseException {
        char c = peek();
        int start = pos;
        // Handles a minus inside a term, as in "2^-1" or "3*-2".
        if (accept('-'))
            return Expression.of(Type.NEGATE, "", power());
        if (Character.isDigit(c) || c == '.') {
            while (Character.isDigit(peek()) || peek() == '.')
                pos++;
            return Expression.of(Type.NUMBER, text.substring(start, pos));
        }
        // Any of the three bracket kinds may open, but the closer must match: "(2]" reports a
        // missing bracket.
        int open = "([{".indexOf(c);
        if (open >= 0) {
            pos++;
            Expression e = sum();
            expect(")]}".charAt(open));
            return e;
        }
        if (accept('|')) {
            // Raised while reading the bar's contents so factorFollows treats the next '|' as the
            // closer.
            absDepth++;
            Expression e = sum();
            expect('|');
            absDepth--;
            return Expression.of(Type.ABS, "", e);
        }
        if (c == 'π' || c == '∞' || c == 'e') {
            pos++;
            return Expression.of(Type.CONSTANT, "" + c);
        }
        // Reached when nothing usable follows an operator: "2+" (peek gives 0) or "2+*3".
        if (!letter(c))
            throw error(DANGLING);
        String name = name();
        // No name starts here, so one letter is one variable; "xy" becomes x*y through product's
        // implicit multiplication.
        if (name == null) {
            pos++;
            return new Variable("" + c);
        }
        pos += name.length();
        return function(name);
    }

    /**
     * Reads the argument syntax after a name: lim(x→a[+|-],f), integral(f,x) or integral(f,x,a,b),
     * dif(x,f), root with two terms, log(b,x) or log of one term, and any other name with a
     * bracketed or bare argument.
     */
    private Expression function(String name) throws ParseException {
        if (name.equals("lim")) {
            expect('(');
            Variable x = variable();
            expect('→');
            Expression a = sum();
            // sum left a '+' or '-' that stands right before ',' unread, so it is taken here as
            // the side: "lim(x_>7+,f)" gives side "+".
            String side = accept('+') ? "+" : accept('-') ? "-" : "";
            // closed(next(',')) reads ',', the term, then ')', in that order, because the argument
            // is evaluated before closed runs.
            return Expression.of(Type.LIMIT, side, x, a, closed(next(',')));
        }
        if (name.equals("integral")) {
            expect('(');
            Expression f = sum();
            expect(',');
            Variable x = variable();
            if (accept(')'))
                return new Integral(f, x);
            expect(',');
            return new Integral(f, x, sum(), closed(next(',')));
        }
        if (name.equals("dif")) {
            expect('(');
            Variable x = variable();
            return Expression.of(Type.DERIVATIVE, "", x, closed(next(',')));
        }
        if (name.equals("root")) {
            expect('(');
            return Expression.of(Type.ROOT, "", sum(), closed(next(',')));
        }
        Expression arg;
        if (accept('(')) {
            arg = sum();
            // With a comma the first term is the base: "log(2,8)" is LOG(2,8), while "log(8)"
            // becomes LOG(10,8) below.
            if (name.equals("log") && accept(','))
                return Expression.of(Type.LOG, "", arg, closed(sum()));
            expect(')');
        } else {
            // A bare argument is one power plus plain factors only: "sin2x+1" is sin(2*x)+1.
            arg = power();
            while (factorFollows(true))
                arg = Expression.of(Type.MULTIPLY, "*", arg, power());
        }
        if (name.equals("log"))
            return Expression.of(Type.LOG, "", Expression.of(Type.NUMBER, "10"), arg);
        // "arsinh" becomes "arcsinh"; "arcsinh" itself stays, since its middle "csin" is not in
        // TRIG.
        if (name.startsWith("ar") && name.endsWith("h") && TRIG.contains(name.substring(2, name.length() - 1)))
            name = "arc" + name.substring(2);
        return Expression.of(Type.FUNCTION, name, arg);
    }

    /** Expects the separator, then reads the term after it. */
    private Expression next(char separator) throws ParseException {
        expect(separator);
        return sum();
    }

    private Expression closed(Expression e) throws ParseException {
        expect(')');
        return e;
    }

    private Variable variable() throws ParseException {
        // One letter only, and not 'e', which stands for the constant.
        if (!letter(peek()) || peek() == 'e')
            throw error(CHECK);
        return new Variable("" + text.charAt(pos++));
    }
}
