package mm.feedback;

import android.content.Context;
import android.os.Vibrator;

import mm.model.feedback.FeedbackConfig;

/** The haptic feedback of key presses, as long as the settings' duration. */
public class FeedbackManager {
    private static final FeedbackManager instance = new FeedbackManager();
    private FeedbackConfig.Duration duration = FeedbackConfig.Duration.SHORT;

    public static FeedbackManager getInstance() {
        return instance;
    }

    public void setDuration(FeedbackConfig.Duration duration) {
        this.duration = duration;
    }

    /** Vibrates once for a key press; NONE does nothing. */
    public void vibrate(Context context) {
        if (duration.millis > 0)
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration.millis);
    }
}
