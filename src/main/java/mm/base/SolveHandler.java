/*
 * Declares the callbacks for a selected solution and an applied variable.
 */
package mm.base;

import mm.engine.steps.Solution;
import mm.expression.Variable;

public interface SolveHandler {

    interface Listener {
        void onSolutionSelected(Solution s);

        void applyVariable(Variable target);
    }
}
