/*
 * Shows the splash layout for about four seconds on a background thread, then opens MainActivity
 * and finishes itself.
 */
package com.beldalio.internetboosterprank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends Activity {

    private int splashDelayMs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // Must be set before the thread below starts, since its loop reads it.
        splashDelayMs = 4000;
        new Thread() {
            int elapsedMs = 0;

            public void run() {
                try {
                    super.run();
                    // Sleeps in 100 ms steps until the total reaches 4000 ms, which takes 40
                    // steps.
                    while (elapsedMs < splashDelayMs) {
                        sleep(100);
                        elapsedMs += 100;
                    }
                } catch (Exception e) {
                    Log.d("TAG", "Exception : " + e);
                } finally {
                    // The finally block also runs after an exception, so an interrupted wait still
                    // moves on to MainActivity.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    // A splash left with back is finishing, and then opens nothing.
                    if (!isFinishing()) {
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }.start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
