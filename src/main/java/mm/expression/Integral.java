package mm.expression;

/** integral(f,x) or, with bounds, integral(f,x,a,b): a the lower, b the upper. */
public class Integral extends Expression {

    public Integral(Expression... args) {
        super(Type.INTEGRAL, "", args);
    }

    public boolean isDefinite() {
        return getArgs().size() == 4;
    }
}
