/*
 * Checks Parser on its own by printing the tree it builds with Expression.toString, so each
 * expected string shows both the parse and that printing's bracketing rules.
 */
package mm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import mm.expression.Expression;
import mm.expression.Expression.Type;
import mm.expression.Integral;

public class ParserTest {

    private static Expression parse(String text) throws Parser.ParseException {
        return new Parser(text).parse();
    }

    private static String text(String text) throws Parser.ParseException {
        return parse(text).toString();
    }

    @Test
    public void implicitProductsAndFunctionsWithoutBrackets() throws Exception {
        // Adjacent factors and a function name without brackets become products and a call on the
        // next factor: x^2arcsinx gives x^2*arcsin(x).
        assertEquals("x^2*arcsin(x)", text("x^2arcsinx"));
        assertEquals("2*sin(x)-1=0", text("2sinx-1=0"));
        assertEquals("sin(2*x)*cos(x)", text("sin 2x cos x"));
        assertEquals("3*(x+1)*x*y", text("3(x+1)xy"));
        assertEquals("ln(x^3*e^x)", text("ln(x^3e^x)"));
        // log with one argument gets base 10, and arsech is read as arcsech.
        assertEquals("log(10,x)+arcsech(x)", text("log x+arsech x"));
        // Power is right-associative: 2^3^2 prints as 2^(3^2) because POWER brackets a right side
        // of the same precedence. The leading minus covers x*y: a NEGATE of a product prints with
        // no bracket, while a product starting with -x would print as (-x)*y. The colon is kept as
        // the division sign.
        assertEquals("-x*y+2^(3^2)-|x|:2", text("-x*y+2^3^2-|x|:2"));
        assertEquals(Type.RANGE, parse("3x-1<=2").getType());
        // <= becomes the single sign ≤ in a RANGE.
        assertEquals("≤", parse("3x-1<=2").getValue());
    }

    @Test
    public void oneSidedLimitAndDefiniteIntegral() throws Exception {
        // x_>7+ is a one-sided limit: the side + is the node's value and the point 7 is its second
        // child.
        Expression limit = parse("lim(x_>7+,(3x-21)/(x^2-x-42))");
        assertEquals(Type.LIMIT, limit.getType());
        assertEquals("+", limit.getValue());
        assertEquals("7", limit.getArg(1).toString());
        Integral integral = (Integral) parse("integral((x^2-4)/(x-2), x, 1, 3)");
        assertTrue(integral.isDefinite());
        assertEquals("1", integral.getArg(2).toString());
        assertEquals("3", integral.getArg(3).toString());
    }

    @Test
    public void degreesAndImplicitRadians() throws Exception {
        Parser degrees = new Parser("tan(240°)");
        assertEquals(Type.DEGREE, degrees.parse().getArg(0).getType());
        // Marked degrees count as no implicit radians; a plain number inside sin does, while π
        // inside the argument does not.
        assertFalse(degrees.usesRadiansImplicitly());
        Parser radians = new Parser("1+sin(2)");
        radians.parse();
        assertTrue(radians.usesRadiansImplicitly());
        Parser pi = new Parser("sin(π/2)+cos x");
        pi.parse();
        assertFalse(pi.usesRadiansImplicitly());
    }

    @Test
    public void favouritesParseBackToTheSameExpression() throws Exception {
        String[] inputs = {"lim(x_>∞,(sqrt(x^2-x))/(3x-1))", "lim(x_>2-,x)", "integral((e^(-t) ln (1+e^(-t)))/(1+e^(-t)),t)",
                "integral(x^2,x,1,3)", "dif(x,dif(x,x^2arcsinx))", "(x^(3)+root(4,16))/(2)", "log(10,2)+log(10,5)-(-x)",
                "(1)/(x)-(1)/(x+1)", "2sin(30°)≥x", "x+y=3", "(2x)^2/(x*y)"};
        for (String input : inputs) {
            // Turns the printed form back into input syntax by replacing the arrow and the long
            // integral and derivative names, then checks it parses to the same text; the input is
            // the failure message.
            String saved = parse(input).toString().replace("->", "_>").replace("INTEGRAL", "integral").replace("DIFFERENTATION", "dif");
            assertEquals(input, parse(input).toString(), parse(saved).toString());
        }
    }

    @Test
    public void malformedInputThrowsItsMessage() {
        String[][] cases = {{"", "Please_enter"}, {"2x+", "An operator has no term after it."}, {"(x+1", "A bracket is missing."},
                {"x+1)", "A bracket is missing."}, {"x#2", "Unknown symbol:"}, {"root(4)", "Please check the input."}};
        for (String[] c : cases) {
            try {
                parse(c[0]);
                // fail throws an AssertionError, not a ParseException, so it escapes the catch and
                // fails the test when no error was raised.
                fail(c[0]);
            } catch (Parser.ParseException e) {
                // The message must start with the text Localization.get gives for the expected
                // key, such as Please_enter for empty input.
                assertTrue(c[0], e.getMessage().startsWith(Localization.get(c[1])));
            }
        }
    }
}
