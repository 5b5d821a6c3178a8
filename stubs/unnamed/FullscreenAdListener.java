/*
 * Stand-in for the ad SDK's interstitial callbacks.
 */
package unnamed;

public interface FullscreenAdListener {

    void onLoadFailed(AdUnit ad, AdFailure adError);

    void onLoaded(AdUnit ad);

    void onDisplayed(AdUnit ad);

    void onDismissed(AdUnit ad);

    void onClicked(AdUnit ad);
}
