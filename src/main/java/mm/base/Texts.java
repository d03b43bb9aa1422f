package mm.base;

/**
 * The app's texts, read through Localization.
 */
public class Texts {

    public static String get(String key) {
        return Localization.get(key);
    }

    /**
     * upperCase gives the text in capitals; trailingSpace adds one space, for a symbol that
     * follows the text.
     */
    public static String format(String key, boolean upperCase, boolean trailingSpace) {
        String text = get(key);
        if (upperCase)
            text = text.toUpperCase();
        return trailingSpace ? text + " " : text;
    }
}
