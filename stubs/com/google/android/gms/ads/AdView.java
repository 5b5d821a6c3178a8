/*
 * Stand-in for the ad SDK's banner view, with no network: a grey box that turns amber once an ad
 * is loaded, until it is destroyed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    /** Nothing refreshes in this stand-in, so there is nothing to pause or resume. */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        setBackgroundColor(Color.LTGRAY);
    }
}
