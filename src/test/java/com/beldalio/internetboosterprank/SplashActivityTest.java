/*
 * Follows the launch path: the package's launcher intent must name SplashActivity, the splash must
 * wait about four seconds before starting MainActivity and finishing, and MainActivity built from
 * that intent must hold a LineGraphView and an ad view.
 */
package com.beldalio.internetboosterprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsSplashThenMainScreen() throws Exception {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry for this package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        long start = System.currentTimeMillis();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();


        // The splash waits 4 s from onCreate, which ran after start.
        Thread.sleep(Math.max(0, start + 3800 - System.currentTimeMillis()));
        // At 3.8 s after start, 200 ms before the splash may move on, nothing must have started
        // and it must not be finishing.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null && !splash.isFinishing());
        // Then up to 3 s more is allowed for the switch.
        MainActivityTest.waitFor(splash::isFinishing, 3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        LinearLayout graph = (LinearLayout) main.findViewById(R.id.graph1);
        assertTrue(graph.getChildAt(0) instanceof com.jjoe64.graphview.LineGraphView);
        assertNotNull(main.findViewById(R.id.adView));
    }
}
