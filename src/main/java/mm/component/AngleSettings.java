package mm.component;

public class AngleSettings {
    /** Trig solutions in radians instead of degrees. */
    public static boolean useRadians;
}
