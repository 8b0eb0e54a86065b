package com.brimevio.smallgreedycat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part only. Like Android, it launches the launcher activity named in the
 * manifest, lets the clock run, follows each screen the app starts and prints which screen shows and its visible
 * texts. It launches twice: a first launch, then a later one. stubs/server runs in-process (AppTestBase).
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        for (String launch : new String[]{"first launch", "later launch"}) {
            System.out.println("=== " + launch + " ===");
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = show(Class.forName(intent.getComponent().getClassName()), intent);
            for (int ms = 0; ms < 5000; ms += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    screen = show(Class.forName(next.getComponent().getClassName()), next);
                }
            }
            screen.finish();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Class<?> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + cls.getSimpleName());
        System.out.println("  texts: " + texts(activity.getWindow().getDecorView()));
        return activity;
    }
}
