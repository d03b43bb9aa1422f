package mm.engine.steps;

import mm.expression.Expression;

/** One way of solving the input: a title and a result. */
public abstract class Solution {

    protected String title;
    protected Expression result;

    public String getTitle() {
        return title;
    }

    public Expression getResult() {
        return result;
    }
}
