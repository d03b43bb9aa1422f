package mm.expression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A node of the input's tree. value holds the number's text, the name of a letter, constant or
 * function, the operator of ADD ("+", "-"), DIVIDE ("/", ":"), RANGE ("<", ">", "≤", "≥"),
 * the side of a LIMIT ("", "+", "-") or the separator of a LIST.
 */
public class Expression {

    public enum Type {
        NUMBER, VARIABLE, CONSTANT, ADD, MULTIPLY, DIVIDE, POWER, NEGATE, FUNCTION, ROOT, LOG, ABS,
        DEGREE, EQUATION, RANGE, LIMIT, INTEGRAL, DERIVATIVE, LIST
    }

    private static int nextId = 0x7f100000;

    private final Type type;
    private final String value;
    private final List<Expression> args;
    private final int id = nextId++;
    private Expression parent;

    /**
     * Children by type: ADD, MULTIPLY, DIVIDE, POWER, EQUATION, RANGE left and right; NEGATE,
     * FUNCTION, ABS, DEGREE one; ROOT index, radicand; LOG base, argument; LIMIT variable, value,
     * function; INTEGRAL function, variable (lower, upper); DERIVATIVE variable, function.
     */
    public Expression(Type type, String value, Expression... args) {
        this.type = type;
        this.value = value;
        this.args = new ArrayList<Expression>(Arrays.asList(args));
        for (Expression arg : args)
            arg.parent = this;
    }

    /** Makes a node of the given type, a Variable or an Integral where the type asks for one. */
    public static Expression of(Type type, String value, Expression... args) {
        if (type == Type.VARIABLE)
            return new Variable(value);
        if (type == Type.INTEGRAL)
            return new Integral(args);
        return new Expression(type, value, args);
    }

    public Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public List<Expression> getArgs() {
        return args;
    }

    public Expression getArg(int i) {
        return args.get(i);
    }

    public Expression getParent() {
        return parent;
    }

    public Expression getRoot() {
        return parent == null ? this : parent.getRoot();
    }

    public int getId() {
        return id;
    }

    /** The first node of the given type, in reading order, or null. */
    public Expression find(Type t) {
        if (type == t)
            return this;
        for (Expression arg : args) {
            Expression found = arg.find(t);
            if (found != null)
                return found;
        }
        return null;
    }

    public Expression copy() {
        Expression[] copies = new Expression[args.size()];
        for (int i = 0; i < copies.length; i++)
            copies[i] = args.get(i).copy();
        return of(type, value, copies);
    }

    private int precedence() {
        switch (type) {
            case LIST:
                return 0;
            case EQUATION:
            case RANGE:
                return 1;
            case ADD:
                return 2;
            case NEGATE:
                return 3;
            case MULTIPLY:
            case DIVIDE:
                return 4;
            case POWER:
                return 5;
            default:
                return 6;
        }
    }

    /** Whether argument i is written in brackets: when it binds no tighter than min. */
    public boolean bracketed(int i, int min) {
        Expression a = args.get(i);
        return a.precedence() <= min || (i > 0 && a.type == Type.NEGATE && min >= 1)
                || (a.type == Type.NUMBER && a.value.startsWith("-") && min >= 2);
    }

    private String arg(int i, int min) {
        String text = args.get(i).toString();
        return bracketed(i, min) ? "(" + text + ")" : text;
    }

    /** The input syntax, except INTEGRAL(...), DIFFERENTATION(x,f) and lim(x->a,f). */
    @Override
    public String toString() {
        switch (type) {
            case ADD:
                return arg(0, 1) + value + arg(1, 2);
            case MULTIPLY:
                return arg(0, 3) + "*" + arg(1, 4);
            case DIVIDE:
                return arg(0, 3) + value + arg(1, 4);
            case POWER:
                return arg(0, 5) + "^" + arg(1, 5);
            case NEGATE:
                return "-" + arg(0, 3);
            case FUNCTION:
                return value + "(" + args.get(0) + ")";
            case ROOT:
                return "root(" + args.get(0) + "," + args.get(1) + ")";
            case LOG:
                return "log(" + args.get(0) + "," + args.get(1) + ")";
            case ABS:
                return "|" + args.get(0) + "|";
            case DEGREE:
                return arg(0, 5) + "°";
            case EQUATION:
                return args.get(0) + "=" + args.get(1);
            case RANGE:
                return args.get(0) + value + args.get(1);
            case LIMIT:
                return "lim(" + args.get(0) + "->" + args.get(1) + value + "," + args.get(2) + ")";
            case INTEGRAL:
                String text = "INTEGRAL(" + args.get(0) + "," + args.get(1);
                if (args.size() == 4)
                    text += "," + args.get(2) + "," + args.get(3);
                return text + ")";
            case DERIVATIVE:
                return "DIFFERENTATION(" + args.get(0) + "," + args.get(1) + ")";
            case LIST:
                StringBuilder list = new StringBuilder();
                for (Expression a : args)
                    list.append(list.length() == 0 ? "" : value).append(a);
                return list.toString();
            default:
                return value;
        }
    }
}
