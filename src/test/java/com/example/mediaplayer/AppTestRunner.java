/*
 * Hooks into Robolectric's runner in three places: the constructor, the sandbox class-loader
 * configuration and the per-test lifecycle. It also offers two static helpers that tests call
 * directly. Lifecycle.beforeTest runs inside the sandbox before every test method, after
 * DefaultTestLifecycle has made the application, so its calls reach the app's own content resolver
 * and MediaPlayer shadow. waitFor is how tests in this package wait for asynchronous network work:
 * it pumps the main looper until a condition holds.
 */
package com.example.mediaplayer;

import android.os.Looper;
import android.provider.Settings;

import com.squareup.picasso.PicassoProvider;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test on Robolectric as Android would run the app: the real AppContoller from the
 * manifest, with the stand-in server (stubs/server) started once for the whole JVM. The server's
 * classes stay outside Robolectric's sandbox, so a test's StubServer calls reach the running
 * server. Before each test, Picasso's content provider, which Robolectric does not create from the
 * manifest, is set up, the device gets an ANDROID_ID, and the media player learns the length of
 * each media file the app opens.
 */
public class AppTestRunner extends RobolectricTestRunner {
    /**
     * JUnit builds one runner per test class, so start() is called once for each class that runs
     * with this runner.
     */
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StubServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes under the stubserver package are loaded by the parent loader and not
        // instrumented, so runner and tests share one copy of StubServer and its static state;
        // otherwise each sandbox would get its own class.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        // Robolectric creates this lifecycle inside the sandbox for every test, so beforeTest
        // repeats for each method.
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            // super runs first so that the application exists before the steps below use its
            // content resolver.
            super.beforeTest(method);
            Robolectric.setupContentProvider(PicassoProvider.class);
            // A device has an ANDROID_ID; Robolectric's has none.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5a1e0c2b9d8f7e61");
            playMediaFiles();
        }
    }

    /**
     * Robolectric's MediaPlayer decodes nothing: this gives it each media file the app opens
     * (a path or file:// URI) with that file's length, read from its WAV header (the stand-in
     * server's media files are PCM WAV, whatever their names), so playback runs on real
     * positions. Other sources stay unknown to it.
     */
    public static void playMediaFiles() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // The source's path lives in DataSource's private field dataSource, read here by
                // reflection.
                Field name = DataSource.class.getDeclaredField("dataSource");
                name.setAccessible(true);
                File file = new File(((String) name.get(source)).replaceFirst("^file://", ""));
                AudioFileFormat wav = AudioSystem.getAudioFileFormat(file);
                // Length in ms is frames × 1000 / frame rate: 88200 frames at 44100 frames/s give
                // 2000 ms. Multiplying in long before dividing keeps whole milliseconds. The
                // second argument, 0, is the preparation delay.
                return new ShadowMediaPlayer.MediaInfo((int) (wav.getFrameLength() * 1000L / (long) wav.getFormat().getFrameRate()), 0);
            } catch (Exception e) {
                // A missing file, an unreadable header or a non-string source all land here, and
                // null leaves that source unknown to the player.
                return null;
            }
        });
    }

    /**
     * Runs the main looper until the condition holds: network replies (Volley, Retrofit, Rx)
     * arrive on background threads and are delivered through the paused main looper. Fails after
     * thirty seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is fixed once, before the first pass, so time spent in idle() and in the
        // condition counts toward the thirty seconds.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // idle() runs every task posted to the main looper so far, including replies that
            // background threads have handed over.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked right after each idle, so one that is already true returns
            // after a single pass without sleeping.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            try {
                // A short pause lets background threads post further work before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
