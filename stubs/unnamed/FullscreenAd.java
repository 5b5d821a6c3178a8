/*
 * Stand-in for the ad SDK's interstitial, with no network: load() reports onLoaded on the main
 * thread, after the call returns, and show() reports onDisplayed.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FullscreenAd implements AdUnit {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullscreenAdListener listener;
    private boolean loaded;

    public FullscreenAd(Context context, String placementId) {
    }

    public void setListener(FullscreenAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null)
                    listener.onLoaded(FullscreenAd.this);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded && listener != null)
            listener.onDisplayed(this);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
    }
}
