/*
 * The base for the Robolectric tests. Before each test it starts a fresh API server, points
 * AppConfig at it and resets the user id and player statics, because static state survives between
 * tests in one process. The server stops after each test. start() takes MainActivity through
 * setup, and waitFor drives the main looper while the server answers.
 */
package com.my.tv.startfmmobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.my.tv.startfmmobile.services.PlayerState;
import com.my.tv.startfmmobile.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import adminapi.ApiServer;

/**
 * Runs the app in Robolectric against the web API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer(0);
        AppConfig.apiBaseUrl = api.baseUrl();
        AppConfig.userId = "";
        PlayerState.songs = new ArrayList<>();
        PlayerState.songIndex = 0;
        PlayerState.isPaused = false;
    }

    @After
    public void stopApi() {
        api.stop();
    }

    protected MainActivity start(Integer reqFrag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With null the extra is left out, which exercises MainActivity's default.
        if (reqFrag != null) {
            intent.putExtra("req_frag", reqFrag);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while the API answers on its own threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A ten-second limit. For example, a condition that never holds fails after at most about
        // 2000 rounds of 5 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs queued main-thread work, such as ApiTask callbacks, which Robolectric's
            // paused looper would otherwise hold back.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep gives the server and the OkHttp threads time to answer before the
            // next idle.
            Thread.sleep(5);
        }
    }
}
