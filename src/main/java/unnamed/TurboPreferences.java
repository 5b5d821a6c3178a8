package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored flags: whether the tutorial was shown, whether turbo is active, and when it was
 * switched on.
 */
public class TurboPreferences {

    /**
     * Stored values are found only under these keys and the file name "turbo"; renaming either
     * loses what earlier runs saved.
     */
    private static final String TUTORIAL_SHOWN = "tutorial_shown";
    private static final String TURBO_ACTIVE = "turbo_active";
    private static final String TURBO_START_TIME = "turbo_start_time";

    private final SharedPreferences preferences;

    public TurboPreferences(Context context) {
        preferences = context.getSharedPreferences("turbo", Context.MODE_PRIVATE);
    }

    public boolean isTutorialShown() {
        return preferences.getBoolean(TUTORIAL_SHOWN, false);
    }

    public void setTutorialShown(boolean shown) {
        preferences.edit().putBoolean(TUTORIAL_SHOWN, shown).apply();
    }

    public boolean isTurboActive() {
        return preferences.getBoolean(TURBO_ACTIVE, false);
    }

    public void setTurboActive(boolean active) {
        preferences.edit().putBoolean(TURBO_ACTIVE, active).apply();
    }

    /** Milliseconds since the epoch, or 0 when turbo was never switched on. */
    public long getTurboStartTime() {
        return preferences.getLong(TURBO_START_TIME, 0);
    }

    public void setTurboStartTime(long startTime) {
        // apply() updates the in-memory values at once and writes to disk later, so a read right
        // after sees the new time.
        preferences.edit().putLong(TURBO_START_TIME, startTime).apply();
    }
}
