package mm.state;

import mm.base.ResultFragment;

/** The ResultFragment that shows the current steps. */
public class ContextHolder {

    private static ResultFragment context;

    public static void setContext(ResultFragment fragment) {
        context = fragment;
    }

    public static ResultFragment getContext() {
        return context;
    }
}
