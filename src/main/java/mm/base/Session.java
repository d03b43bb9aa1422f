package mm.base;

import mm.engine.steps.StepSolver;
import mm.state.SolutionController;

/** A solving session: the SOLVE key starts one. */
public class Session {

    public static void begin() {
        StepSolver.setTracing(false);
        SolutionController.getInstance().reset();
    }
}
