/*
 * Shows a randomly simulated network speed graph with a turbo toggle and a staged progress dialog,
 * alongside banner and interstitial ads and a version check at launch. onCreate builds two line
 * series and the graph, then starts GraphTickerTask on its own executor. Every 700 ms the task
 * posts a UI-thread update that appends random download and upload points and advances the
 * progress dialog when one is showing. The fields reverting, progressTicks and pointIndex are
 * shared between that update and the toggle's click listener, and both run on the UI thread.
 * onDestroy cancels the ticker and shuts the executor down.
 */
package com.beldalio.internetboosterprank;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LineGraphView;

import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GraphDataPoint;
import unnamed.GraphSeries;
import unnamed.LaunchTracker;
import unnamed.TurboPreferences;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements InterstitialAdListener {


    private AdView adView;
    private InterstitialAd interstitialAd;
    GraphView graphView;
    ProgressDialog progressDialog;
    GraphSeries downloadSeries;
    GraphSeries uploadSeries;

    ToggleButton turboToggle;

    /**
     * Sized at 60 core and 80 max threads with an 80-slot queue; the ticker is the only task this
     * activity submits to it.
     */
    ThreadPoolExecutor executor;
    GraphTickerTask tickerTask;


    /**
     * When true, the ticker draws the higher revert ranges and a new turbo dialog shows the
     * reverting message; set when an analyzing dialog completes, cleared when a reverting one
     * completes.
     */
    boolean reverting = false;

    /**
     * Grows by 5 per tick only while a dialog is showing, and is reset to 0 only when the ticker
     * dismisses one, so a dialog the user cancels leaves its count for the next dialog.
     */
    int progressTicks = 0;
    /**
     * One x counter feeds both series, two values per tick: from 0, upload gets x=0 and download
     * x=1, then 2 and 3 on the next tick.
     */
    int pointIndex = 0;

    // Velocidades de ejemplo, que se simulan en el grafico en un estado normal
    int downMinNormal = 61;
    /**
     * Upper bounds are exclusive because the ticker adds nextInt(max - min), so normal download
     * values run 61 to 83; each max must exceed its min, or nextInt throws.
     */
    int downMaxNormal = 84;

    // Velocidades de ejemplo a revertir
    int downMinRevert = 96;
    /**
     * Revert download values run 96 to 134, just under the y-axis top of 140 set in onCreate.
     */
    int downMaxRevert = 135;

    // Velocidades de ejemplo, que se simulan en el grafico en un estado normal
    int upMinNormal = 14;
    int upMaxNormal = 32;

    // Velocidades de ejemplo a revertir
    int upMinRevert = 33;
    /**
     * Revert upload values run 33 to 65.
     */
    int upMaxRevert = 66;

    boolean started = false;

    private String TAG = MainActivity.class.getSimpleName();

    /**
     * checkVersion uses this only when the system property versionUrl is not set.
     */
    private static String versionUrl = "http://updates.example/app_version/com.beldalio.internetbooster";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

          new LaunchTracker(this).onLaunch();

        // Check version
         checkVersion();

         // adUnitId is declared further down, but its field initializer runs during construction,
         // so it is already set when onCreate reads it here.
         interstitialAd = new InterstitialAd(getApplicationContext(), adUnitId);
         // Routes the load, error, display, dismiss and click callbacks to the methods below.
         interstitialAd.setAdListener(this);
         interstitialAd.loadAd();

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        downloadSeries = new GraphSeries(getResources().getString(R.string.descarga), null, new GraphDataPoint[0]);
        downloadSeries.getStyle().color = Color.rgb(77, 144, 254);
        downloadSeries.getStyle().thickness = 7;

        uploadSeries = new GraphSeries(getResources().getString(R.string.subida), null, new GraphDataPoint[0]);
        uploadSeries.getStyle().color = Color.rgb(239, 72, 54);
        uploadSeries.getStyle().thickness = 7;

        graphView = new LineGraphView(this, getResources().getString(R.string.velocidad));
        // Fixes the y axis to 0 to 140, which covers the highest simulated value, 134.
        graphView.setManualYAxisBounds(140, 0);
        graphView.setScrollable(true);
        graphView.setScalable(true);
        graphView.setShowLegend(true);

        graphView.setLegendAlign(GraphView.LegendAlign.BOTTOM);
        graphView.getGraphViewStyle().b(250);

        graphView.getGraphViewStyle().a(Color.BLACK);
        graphView.getGraphViewStyle().e(Color.BLACK);

        graphView.getGraphViewStyle().c(10);
        graphView.getGraphViewStyle().d(6);

        graphView.addSeries(downloadSeries);
        graphView.addSeries(uploadSeries);

        LinearLayout layout = (LinearLayout) findViewById(R.id.graph1);
        layout.addView(graphView);

        BlockingQueue<Runnable> worksQueue = new LinkedBlockingQueue<Runnable>(80);

        // With 60 core threads free, the ticker gets a new thread at once rather than waiting in
        // the queue.
        executor = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, worksQueue);

        // The ticker loops until onDestroy cancels it, so it runs on its own executor rather than
        // AsyncTask's default serial one, where it would block every later AsyncTask.
        tickerTask = new GraphTickerTask();
        tickerTask.executeOnExecutor(executor);

        turboToggle = (ToggleButton) findViewById(R.id.toggleButton1);
        TurboPreferences preferences = new TurboPreferences(getApplicationContext());

        // showTutorial sets the shown flag itself, so the tutorial runs only on launches before
        // that flag is stored.
        if (!preferences.isTutorialShown())
            showTutorial();

        // Reads the time stored when turbo was last switched on.
        long startTime = preferences.getTurboStartTime();
        // Example: turbo switched on 30 minutes ago gives 1,800,000 ms, under HOUR_IN_MILLIS
        // (3,600,000), so it stays active; at 61 minutes it is cleared.
        long currentTime = System.currentTimeMillis();

        // Turbo mode expires after one hour
        if (currentTime - startTime > DateUtils.HOUR_IN_MILLIS)
            preferences.setTurboActive(false);

        if (preferences.isTurboActive())
            turboToggle.setText(getResources().getString(R.string.modo_turbo_activado));

        // A click while turbo is active only re-labels the toggle and opens the home screen;
        // otherwise it turns turbo on and opens a dialog that the ticker advances and dismisses.
        turboToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TurboPreferences preferences = new TurboPreferences(getApplicationContext());
                if (preferences.isTurboActive()) {
                    turboToggle.setText(getResources().getString(R.string.modo_turbo_activado));
                    goHome();
                } else {
                    preferences.setTurboActive(true);
                    // Stores the click time, so the one-hour window counts from the click.
                    preferences.setTurboStartTime(System.currentTimeMillis());
                    // A new dialog replaces the field on every start; the ticker acts on it only
                    // while isShowing is true, so a dialog cancelled with back stops advancing.
                    progressDialog = new ProgressDialog(MainActivity.this);
                    progressDialog.setCancelable(true);
                    progressDialog.setTitle(getResources().getString(R.string.espere));
                    if (reverting)
                        progressDialog.setMessage(getResources().getString(R.string.revirtiendo));
                    else
                        progressDialog.setMessage(getResources().getString(R.string.analizando));
                    progressDialog.show();
                }
            }
        });

        // loadAd was requested only moments earlier, so this shows the ad only if it already
        // reports loaded; otherwise onBackHook shows it later.
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adView.destroy();
        tickerTask.cancel(true);
        // shutdown accepts no new tasks but does not wait for the ticker to leave its loop.
        executor.shutdown();
        // The null check is needed because onInterstitialDismissed may already have destroyed and cleared the
        // interstitial.
        if (null != interstitialAd) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling reaches the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private String adUnitId = "YOUR_PLACEMENT_ID";

    @Override
    public void onError(Ad ad, AdError adError) {
        // Compares by identity, so failures reported for any other Ad object are ignored.
        if (ad == interstitialAd) {
            Log.d("AD", "Interstitial ad failed to load: " + adError.getErrorMessage());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (ad == interstitialAd) {
            Log.d("AD", "Ad loaded. Click show to present! ");
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.d("AD", "Interstitial Displayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.d("AD", "Interstitial Dismissed");
        // Cleanup.
        interstitialAd.destroy();
        // With the field cleared, onBackHook and onDestroy skip the destroyed ad; nothing reloads
        // it, so no further interstitial appears in this activity instance.
        interstitialAd = null;
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("AD", "Interstitial Clicked");
    }

    /**
     * Shows the interstitial, when it is loaded, before the default back handling; the ticker also
     * calls it when an analyzing run finishes.
     */
    public void onBackHook() {
        if (interstitialAd != null && interstitialAd.isAdLoaded())
            interstitialAd.show();
    }

    @Override
    public void onBackPressed() {
        onBackHook();
        super.onBackPressed();
    }

    /**
     * Plain x/y pair created for each appended sample; nothing in this activity changes its fields
     * after construction.
     */
    class GraphPoint implements GraphDataPoint {

        double xValue, yValue;

        public GraphPoint(double x, double y) {
            xValue = x;
            yValue = y;
        }

        @Override
        public double getX() {
            return xValue;
        }


        @Override
        public double getY() {
            return yValue;
        }

    }

    /**
     * Feeds both series every 700 ms and drives the fake progress dialog. Its loop ends when
     * onDestroy cancels the task.
     */
    class GraphTickerTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {

            final Random random = new Random();

            while (!isCancelled()) {

                // All reads and writes of the shared fields happen inside this runnable on the UI
                // thread, which orders them with the toggle listener; the background thread itself
                // only sleeps.
                MainActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (reverting) {
                            // nextInt(33) yields 0 to 32, so upload values here run 33 to 65.
                            int upRandomSpeed = (upMinRevert + (random.nextInt(upMaxRevert - upMinRevert)));
                            uploadSeries.appendData(new GraphPoint(pointIndex++, upRandomSpeed), false, 10);
                            int downRandomSpeed = (downMinRevert + (random.nextInt(downMaxRevert - downMinRevert)));
                            downloadSeries.appendData(new GraphPoint(pointIndex++, downRandomSpeed), false, 10);
                        } else {
                            int upRandomSpeed = (upMinNormal + (random.nextInt(upMaxNormal - upMinNormal)));
                            uploadSeries.appendData(new GraphPoint(pointIndex++, upRandomSpeed), false, 10);
                            int downRandomSpeed = (downMinNormal + (random.nextInt(downMaxNormal - downMinNormal)));
                            downloadSeries.appendData(new GraphPoint(pointIndex++, downRandomSpeed), false, 10);
                        }
                        // Redraws once after both appends, so each tick produces one repaint.
                        graphView.redrawAll();

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressTicks+=5;

                            if (reverting) {
                                // A reverting dialog closes on its 6th counted tick, about 4.2 s
                                // after appearing, and the graph returns to the normal ranges.
                                if (progressTicks == 30) {
                                    progressDialog.dismiss();
                                    progressTicks = 0;
                                    reverting = false;
                                }
                            } else {
                                // Analyzing sequence: messages change at counts 5, 15, 25 and 30
                                // (ticks 1, 3, 5 and 6), and the dialog closes at 40, the 8th
                                // tick, about 5.6 s in.
                                if (progressTicks == 5)
                                    progressDialog.setMessage(getResources().getString(R.string.wifi));
                                else if (progressTicks == 15)
                                    progressDialog.setMessage(getResources().getString(R.string.dns));
                                else if (progressTicks == 25)
                                    progressDialog.setMessage(getResources().getString(R.string.ttl));
                                else if (progressTicks == 30)
                                    progressDialog.setMessage(getResources().getString(R.string.tresg));
                                else if (progressTicks == 40) {
                                    progressDialog.dismiss();
                                    progressTicks = 0;
                                    // From here the graph draws the revert ranges, and the next
                                    // turbo dialog shows the reverting message.
                                    reverting = true;
                                    onBackHook();
                                }
                            }
                        }
                    }
                });
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    // Printing and continuing is what lets cancel(true) from onDestroy end the
                    // loop: the interrupt cuts the sleep short and the while check then sees the
                    // cancellation.
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Posts a version request; when the server reports a different major or minor version, it
     * shows a non-cancelable dialog whose two buttons both finish this activity.
     */
    public void checkVersion() {

        // Clears the whole shared Volley cache, not only this request's entry, so no cached
        // response is reused.
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest versionRequest = new StringRequest(Request.Method.POST,
                System.getProperty("versionUrl", versionUrl),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            boolean force = jsonObject.getBoolean("force");

                            String newVersion = jsonObject.getString("version");
                            // Hard-coded here rather than read from the package manager.
                            String currentVersion = "0.2.1";

                            String[] currentVersionInfo = currentVersion.split("\\.");
                            String[] newVersionInfo = newVersion.split("\\.");

                            // Only the first two dotted parts are compared: with 0.2.1, a response
                            // of 0.2.9 returns silently, while 0.3.0 or 1.2.1 opens the dialog; a
                            // lower server version also counts as different.
                            if (currentVersionInfo[0].equals(newVersionInfo[0])
                                    && currentVersionInfo[1].equals(newVersionInfo[1])) {
                                return;
                            } else {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    // With setCancelable(false) only the buttons close it: Yes
                                    // opens the store and then finishes, No cancels the dialog and
                                    // finishes.
                                    builder.setTitle("UPDATE NEWS")
                                            .setMessage("Apakah update aplikasi sekarang?")
                                            .setCancelable(false)
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    openPlayStore();
                                                    finish();
                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    finish();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();

                                // Shown as soon as the dialog opens, before either button is
                                // pressed.
                                Toast.makeText(getApplicationContext(), "Version Diff", Toast.LENGTH_LONG).show();


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing or mistyped force or version field ends up here as a
                            // JSONException.
                            Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // before the NetworkError branch; errors of any other type show no toast.
                if (error instanceof TimeoutError || (error instanceof NoConnectionError)) {
                    Toast.makeText(AppController.getInstance().getApplicationContext(),
                            AppController.getInstance().getApplicationContext().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(AppController.getInstance().getApplicationContext(),
                            AppController.getInstance().getApplicationContext().getString(R.string.authFailureError), Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(AppController.getInstance().getApplicationContext(),
                            AppController.getInstance().getApplicationContext().getString(R.string.serverError), Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(AppController.getInstance().getApplicationContext(),
                            AppController.getInstance().getApplicationContext().getString(R.string.networkError), Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(AppController.getInstance().getApplicationContext(),
                            AppController.getInstance().getApplicationContext().getString(R.string.parseError), Toast.LENGTH_LONG).show();
                }

            }
        });
        AppController.getInstance().addToRequestQueue(versionRequest, "req_check_version");
    }

    public void openPlayStore() {

        String appPackageName = "com.beldalio.internetbooster";
        try {
            // Tries the market scheme first; when no app handles it, the web page opens only if
            // some activity resolves it, and otherwise nothing happens.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            if (browserIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(browserIntent);
            }
        }
    }

    public void goHome() {
        // Opens the launcher in its own task, sending this activity to the background without
        // finishing it.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    public void showTutorial() {
        // Targets the toggle by id, so the layout must already be set, as onCreate does before
        // calling this.
        ViewTarget target = new ViewTarget(R.id.toggleButton1, this);

        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText(AppController.getInstance().getApplicationContext().getString(R.string.tutorialDesc)).hideOnTouchOutside().setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.build();

        TurboPreferences preferences = new TurboPreferences(getApplicationContext());
        // The flag is stored when the showcase is built, not when the user closes it, so a launch
        // that ends mid-tutorial will not show it again.
        preferences.setTutorialShown(true);
    }
}
