package mm.state;

import mm.base.ResultFragment;

public class SolutionController {

    private static final SolutionController instance = new SolutionController();

    public static SolutionController getInstance() {
        return instance;
    }

    /** Clears the current ResultFragment. */
    public void reset() {
        ResultFragment f = ContextHolder.getContext();
        if (f != null)
            f.clear();
    }

    /** Redraws the current ResultFragment if its view exists. */
    public void refresh() {
        ResultFragment f = ContextHolder.getContext();
        if (f != null)
            f.refresh();
    }
}
