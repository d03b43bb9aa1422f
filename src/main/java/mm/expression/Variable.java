package mm.expression;

/** A letter: the unknown, or a constant letter after InputSolver.substitute. */
public class Variable extends Expression {

    public Variable(String name) {
        super(Type.VARIABLE, name);
    }

    public String getName() {
        return getValue();
    }
}
