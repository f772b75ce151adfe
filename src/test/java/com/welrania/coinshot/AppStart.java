package com.welrania.coinshot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): Robolectric creates the application from the manifest and launches
 * the launcher activity, or the activity named by -Dstart.activity with the intent extras of
 * -Dstart.extras (key=value,key=value), then prints the activity showing and the text on its screen.
 * The stand-in servers (stubs/standin) start first. Run only on demand (-Dtest=AppStart); its name
 * keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stop();
    }

    @Test
    public void start() throws Exception {
        standin.Backend.start();
        standin.PatternUpdateServer.start();
        String name = System.getProperty("start.activity", "");
        Activity activity;
        if (name.isEmpty()) {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.welrania.coinshot");
            String launcher = org.robolectric.RuntimeEnvironment.getApplication()
                    .getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
            activity = launch(launcher, new Intent());
        } else {
            Intent intent = new Intent();
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
            // A named screen starts behind the first run, which saved the language list the top bars read.
            com.welrania.coinshot.view.ScreenTest.languagesListed(org.robolectric.RuntimeEnvironment.getApplication());
            activity = launch(name.startsWith("com.") ? name : "com.welrania.coinshot." + name, intent);
        }
        System.out.println("=== activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
        if (next != null) System.out.println("=== started next: " + next.getComponent());
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), text);
        if (ShadowToast.getLatestToast() != null) text.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        System.out.println("=== screen text:\n" + text);
    }

    private static Activity launch(String className, Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(className).asSubclass(Activity.class);
        intent.setClassName("com.welrania.coinshot", className);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // background work (startup checks, network calls) comes back on the main looper
        for (int i = 0; i < 30 && !controller.get().isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return controller.get();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) out.append(t).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
