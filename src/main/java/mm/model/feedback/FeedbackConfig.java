package mm.model.feedback;

public class FeedbackConfig {

    /** How long a key press vibrates, in milliseconds. */
    public enum Duration {
        LONG(60), MEDIUM(35), SHORT(15), NONE(0);

        public final int millis;

        Duration(int millis) {
            this.millis = millis;
        }
    }
}
