package com.caltezo.apps.altitudemeterfr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.AppFRController;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Robolectric makes a new AppFRController for every test while ProcessLifecycleOwner lives on, so
 * each test takes its application's observer away again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FRTestCase {

    /** The host's part: Android creates the manifest's providers before the activities. */
    static void startFRProcessLifecycle() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.caltezo.apps.altitudemeterfr.lifecycle-process");
    }

    /** ProcessLifecycleOwner sends ON_STOP 700 ms after the last activity stopped. */
    static void idleFRSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void removeFRLifecycleObserver() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(AppFRController.getInstance());
    }
}
