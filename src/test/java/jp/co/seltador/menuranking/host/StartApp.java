package jp.co.seltador.menuranking.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * Start example (host part, not app code): starts the replacement server, then the app's launcher activity under
 * Robolectric, starts each activity the app asks for, prints each screen and its texts, and ends when the app waits
 * for the user. Run: mvn -B -q test-compile exec:exec@example -Dexample=jp.co.seltador.menuranking.host.StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) throws Exception {
        StubServer.start();
        Result result = JUnitCore.runClasses(StartApp.class);
        StubServer.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws InterruptedException {
        AppHost.allowLocalActivities();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        Activity screen = null;
        int quiet = 0;
        while (true) {
            if (next != null) {
                ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                if (next.getComponent() == null && target != null && app.equals(target.activityInfo.packageName)) {
                    next.setClassName(app, target.activityInfo.name);
                }
                if (next.getComponent() != null && app.equals(next.getComponent().getPackageName())) {
                    screen = AppHost.launch(next);
                    show("Screen", screen);
                } else {
                    System.out.println("Outside the app: " + next);
                }
                quiet = 0;
            } else if (appWorking()) {
                Thread.sleep(20);
                quiet = 0;
            } else if (quiet++ < 2) {
                AppHost.pass(5000); // the app's own delays (the splash waits 3 s); animations never end
            } else {
                break;
            }
            AppHost.idle();
            next = AppHost.nextStarted();
        }
        show("Waiting for the user on", screen);
    }

    /** True while a thread runs the app's code (its requests and parsers run off the main looper). */
    public static boolean appWorking() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey() != Thread.currentThread()
                && java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("jp.co.seltador.")
                        && !f.getClassName().startsWith(StartApp.class.getPackage().getName())));
    }

    private static void show(String what, Activity screen) {
        System.out.println(what + " " + screen.getClass().getSimpleName() + ": "
                + AppHost.texts(screen.getWindow().getDecorView()));
        Dialog dialog = AppHost.dialog();
        if (dialog != null) {
            System.out.println("  Dialog: " + AppHost.texts(dialog.getWindow().getDecorView()));
        }
    }
}
