/*
 * Each onLaunch reads "count" from the private "launches" preferences (0 when absent) and stores
 * one more with apply(), which saves to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's launches in its SharedPreferences.
 */
public class LaunchTracker {

    private final SharedPreferences preferences;

    public LaunchTracker(Context context) {
        preferences = context.getSharedPreferences("launches", Context.MODE_PRIVATE);
    }

    public void onLaunch() {
        preferences.edit().putInt("count", preferences.getInt("count", 0) + 1).apply();
    }
}
