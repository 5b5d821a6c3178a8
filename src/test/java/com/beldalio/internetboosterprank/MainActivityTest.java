/*
 * Robolectric tests of MainActivity that cover the live speed graph, the turbo toggle and its
 * stored flags, the first-launch tutorial, launch counting and the back-button interstitial. Each
 * test builds the activity with setup() and then inspects its fields, views, started intents or
 * the shared TurboPreferences. Some work arrives over real time, so waitFor alternates idling the
 * main looper with short real sleeps until a condition holds or a deadline passes.
 */
package com.beldalio.internetboosterprank;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import unnamed.GraphDataPoint;
import unnamed.GraphSeries;
import unnamed.TurboPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built on the same application as the activity, so tests can seed flags before launch() and
     * read what the activity stored.
     */
    private final TurboPreferences preferences = new TurboPreferences(RuntimeEnvironment.getApplication());

    /** Runs the main looper until the condition holds, while other threads go on for real. */
    static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs every task already posted to the main looper, so results posted from other
            // threads are delivered before the condition is checked.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            // A short real sleep between polls lets other threads progress; at 20 ms the condition
            // is checked about 50 times a second.
            Thread.sleep(20);
        }
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void assertNewest(GraphSeries series, int min, int max) {
        List<GraphDataPoint> values = series.getValues();
        // appendData adds at the end and trims from the front, so the last element is the newest
        // point.
        double y = values.get(values.size() - 1).getY();
        assertTrue(y + " in " + min + ".." + max, y >= min && y <= max);
    }

    @Test
    public void graphKeepsNewestTenPointsOfEachSeriesInNormalRanges() throws Exception {
        MainActivity activity = launch();
        // At least 24 ticks, so the size checks below see the cap of 10 rather than a series still
        // filling up.
        waitFor(() -> activity.pointIndex >= 24, 15000);

        Set<Double> uploadX = new HashSet<Double>();
        for (GraphDataPoint point : activity.uploadSeries.getValues()) {
            uploadX.add(point.getX());
            // Normal upload values lie in 14..31 inclusive; download values in 61..83.
            assertTrue(point.getY() >= 14 && point.getY() <= 31);
        }
        for (GraphDataPoint point : activity.downloadSeries.getValues()) {
            assertFalse(uploadX.contains(point.getX()));
            assertTrue(point.getY() >= 61 && point.getY() <= 83);
        }
        // The set size also proves the ten upload x values are distinct.
        assertEquals(10, uploadX.size());
        assertEquals(10, activity.downloadSeries.getValues().size());
    }

    @Test
    public void destroyStopsTheTicker() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.pointIndex > 0, 3000);
        controller.pause().stop().destroy();
        // The first sleep and idle flush any tick already in flight at destroy, so the index read
        // next is settled; 1.5 s without change then shows nothing ticks after destroy.
        Thread.sleep(800);
        shadowOf(getMainLooper()).idle();
        int index = activity.pointIndex;
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals(index, activity.pointIndex);
    }

    @Test
    public void turboRunStoresClickTimeAnalysesThenRaisesSpeeds() throws Exception {
        MainActivity activity = launch();
        // Separates the click time from launch time, so a start time stored at launch would fail
        // the lower bound below.
        Thread.sleep(5);
        long clicked = System.currentTimeMillis();
        activity.turboToggle.performClick();

        assertTrue(preferences.isTurboActive());
        assertTrue(preferences.getTurboStartTime() >= clicked);
        assertTrue(preferences.getTurboStartTime() <= System.currentTimeMillis());
        ProgressDialog dialog = activity.progressDialog;
        assertEquals(string(R.string.espere), shadowOf(dialog).getTitle().toString());
        List<String> messages = new ArrayList<String>();
        // Records each distinct message in the order first seen until the dialog closes; the check
        // below needs every step to last at least one poll.
        waitFor(() -> {
            String message = shadowOf(dialog).getMessage().toString();
            if (!messages.contains(message))
                messages.add(message);
            return !dialog.isShowing();
        }, 10000);
        assertEquals(Arrays.asList(string(R.string.analizando), string(R.string.wifi), string(R.string.dns),
                string(R.string.ttl), string(R.string.tresg)), messages);

        // Waits for a tick after the analysis, so the newest point was made with turbo on; turbo
        // ranges are 33..65 and 96..134.
        int index = activity.pointIndex;
        waitFor(() -> activity.pointIndex > index, 3000);
        assertNewest(activity.uploadSeries, 33, 65);
        assertNewest(activity.downloadSeries, 96, 134);
    }

    @Test
    public void activeTurboReadsActivatedAndClickGoesHome() {
        preferences.setTurboActive(true);
        // Fifty minutes ago is inside the hour, so turbo still counts as active at launch.
        preferences.setTurboStartTime(System.currentTimeMillis() - 50 * 60 * 1000);
        MainActivity activity = launch();
        assertEquals(string(R.string.modo_turbo_activado), activity.turboToggle.getText().toString());

        activity.turboToggle.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Comparing getFlags exactly requires NEW_TASK to be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        assertNull(activity.progressDialog);
    }

    @Test
    public void turboExpiresAnHourAfterItsStart() {
        preferences.setTurboActive(true);
        // Sixty-one minutes ago is one minute past the hour, so launch must clear the active flag.
        preferences.setTurboStartTime(System.currentTimeMillis() - 61 * 60 * 1000);
        MainActivity activity = launch();
        assertFalse(preferences.isTurboActive());
        assertFalse(string(R.string.modo_turbo_activado).equals(activity.turboToggle.getText().toString()));
    }

    private static ShowcaseView findShowcase(View view) {
        if (view instanceof ShowcaseView)
            return (ShowcaseView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ShowcaseView found = findShowcase(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void tutorialPointsAtToggleOnFirstLaunchOnly() {
        MainActivity first = launch();
        // Advances the main looper clock by 500 ms so delayed tutorial work has run before the
        // search.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ShowcaseView showcase = findShowcase(first.getWindow().getDecorView());
        int[] toggle = new int[2];
        first.turboToggle.getLocationInWindow(toggle);
        // The showcase centre must be the toggle's window position plus half its size: a toggle at
        // x 100 and 200 wide gives x 200.
        assertEquals(toggle[0] + first.turboToggle.getWidth() / 2, showcase.getShowcaseX());
        assertEquals(toggle[1] + first.turboToggle.getHeight() / 2, showcase.getShowcaseY());
        assertTrue(preferences.isTutorialShown());

        // The second launch sees tutorial_shown already true and must add no overlay.
        assertNull(findShowcase(launch().getWindow().getDecorView()));
    }

    @Test
    public void eachStartCountsOneLaunch() {
        launch();
        launch();
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("launches", 0).getInt("count", 0));
    }

    @Test
    public void backShowsLoadedInterstitialThenFinishes() {
        MainActivity activity = launch();
        // The stub interstitial reports loaded from a main-looper post, and its show() fires
        // onInterstitialDisplayed, which the activity logs under tag AD.
        activity.onBackPressed();
        assertTrue(ShadowLog.getLogsForTag("AD").stream().anyMatch(log -> log.msg.equals("Interstitial Displayed")));
        assertTrue(activity.isFinishing());
    }
}
