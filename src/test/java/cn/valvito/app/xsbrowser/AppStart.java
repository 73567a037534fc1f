/*
 * start brings up the backend server and points the app at it through the xsbrowser.backend
 * property before run. It stops the server even if run throws. run then follows a chain of at most
 * eight activities: it builds or resumes each one, lets it settle, records the screen with show,
 * applies pending typing and clicks found through find, and follows the next started intent.
 * settle is the only place where time passes and started services run, so every step that may
 * queue work is followed by it. The typing and click lists are consumed across screens, so an id
 * missing from one screen waits for a later one.
 */
package cn.valvito.app.xsbrowser;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app as Android's launcher would (or the intent named by
 * -Dintent="ActivityClass [data-url] [key=value ...]"), then each activity it starts in turn,
 * printing each screen's texts (its open dialogs' too) and saving it as a PNG under target/screens.
 * -Dclick=<view id name>[,<view id name>...] presses those views in turn, each once, on the first
 * screen that shows it; -Dtype=<view id name>=<text>[,...] first types each text into its field. An
 * activity that starts another is paused and stopped (destroyed if it finished); a singleTask
 * activity already running gets the intent as a new intent and resumes, as on Android. The app's
 * permission requests are allowed, as a user would, and the external storage is mounted with its
 * public folders (Download) on it, as a phone has it. The backend replacement (stubs/server)
 * answers the app's server calls meanwhile, from the app's start on, and the services the app
 * starts run as Android would run them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        // Set before run first touches the lazily loaded application, so the app's very first
        // server call already goes to this server.
        System.setProperty("xsbrowser.backend", backend.url());
        try {
            run();
        } finally {
            backend.stop();
        }
    }

    private void run() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // An empty or missing intent property gives null, and the launcher intent is used instead.
        Intent intent = parse(System.getProperty("intent", ""), app.getPackageName());
        if (intent == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        new File("target/screens").mkdirs();
        // Grants every permission the manifest requests, so the app's permission checks pass
        // without asking.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The public directory is the external storage root itself, so Download and the other
        // public folders lie directly on it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("click", "").split(",")));
        // Splitting an empty property gives one empty string, which removeIf drops, so an unset
        // property means no actions.
        clicks.removeIf(String::isEmpty);
        List<String> typing = new ArrayList<>(Arrays.asList(System.getProperty("type", "").split(",")));
        typing.removeIf(String::isEmpty);
        // Controllers keyed by activity class, used to find a running singleTask activity; each
        // class keeps only its latest controller.
        Map<Class<?>, ActivityController<? extends Activity>> running = new HashMap<>();
        ActivityController<? extends Activity> previous = null;
        settle();
        // At most eight screens, so a chain of activities that keeps starting others still ends.
        for (int step = 1; intent != null && step <= 8; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (previous != null) {
                // The shown screen is paused and stopped before the next one appears; if it
                // finished, it is destroyed and forgotten, so a later intent builds it anew.
                previous.pause().stop();
                if (previous.get().isFinishing()) running.remove(previous.destroy().get().getClass());
            }
            ActivityController<? extends Activity> controller = running.get(type);
            // Only an already running activity declared singleTask is reused; restart, then
            // newIntent, then resume follows the lifecycle of a stopped activity.
            if (controller != null && app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                controller.restart().newIntent(intent).resume();
            } else {
                controller = Robolectric.buildActivity(type, intent).setup();
                running.put(type, controller);
            }
            Activity activity = controller.get();
            previous = controller;
            settle();
            show(activity, step + "-" + type.getSimpleName());
            // Each typing entry is id=text split at the first = only, so the text may itself
            // contain =; typing stops at the first entry whose id is not a TextView on this
            // screen, leaving it for a later one.
            for (View field; !typing.isEmpty() && (field = find(activity, typing.get(0).split("=", 2)[0])) instanceof TextView; ) {
                String[] typed = typing.remove(0).split("=", 2);
                System.out.println("  type: " + typed[1]);
                ((TextView) field).setText(typed[1]);
                settle();
                show(activity, step + "-" + type.getSimpleName() + "-typed-" + typed[0]);
            }
            // Clicking stops once a click has started an activity or the next id is not on this
            // screen, and the remaining ids carry over.
            for (View pressed; !clicks.isEmpty() && shadowOf(activity).peekNextStartedActivity() == null
                    && (pressed = find(activity, clicks.get(0))) != null; ) {
                String click = clicks.remove(0);
                System.out.println("  click: " + click);
                pressed.performClick();
                settle();
                // No screenshot is taken after a click that started an activity; the new activity
                // is captured on the next step instead.
                if (shadowOf(activity).peekNextStartedActivity() == null) show(activity, step + "-" + type.getSimpleName() + "-" + click);
            }
            // getNextStartedActivity consumes the intent; an intent without a component leaves the
            // app and ends the walk.
            Intent next = shadowOf(activity).getNextStartedActivity();
            intent = next != null && next.getComponent() != null ? next : null;
            if (next != null && intent == null) System.out.println("-> outside the app: " + next);
        }
    }

    /** Prints the activity's texts and those of its open dialogs, and saves it as a PNG. */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + name + ": " + activity.getClass().getName());
        print(root);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
        save(root, new File("target/screens/" + name + ".png"));
    }

    /**
     * Start ids handed to services, counting up across every settle.
     */
    private static int serviceStarts;

    /** Lets the main looper run, 3 s of real time, so that server answers and timers arrive; runs started services. */
    private static void settle() throws Exception {
        // Real time bounds the loop so answers from server threads can arrive; each pass advances
        // the looper by 100 ms of simulated time.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedService consumes each recorded start, so every started service is
            // built and run exactly once.
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, ++serviceStarts);
            }
            Thread.sleep(10);
        }
    }

    /** The shown view of that id name, in the activity or one of its open dialogs. */
    private static View find(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        // The activity's own view wins; dialogs are searched, in the order they were shown, only
        // while nothing has been found.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) view = dialog.findViewById(id);
        }
        return view;
    }

    /**
     * Turns the intent property into an explicit intent for this package. The first word is the
     * activity class, word=[a,b] becomes a String array extra, word=value a String extra, and any
     * other word the data Uri. For example, Main tabs=[a,b] q=1 page gives tabs as {a, b}, q as 1,
     * and page as data.
     */
    private static Intent parse(String spec, String pkg) {
        if (spec.trim().isEmpty()) return null;
        String[] parts = spec.trim().split("\\s+");
        // parts[0] must be a full class name, since run loads it with Class.forName.
        Intent intent = new Intent().setComponent(new ComponentName(pkg, parts[0]));
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            String value = parts[i].substring(eq + 1);
            if (parts[i].matches("^\\w+=\\[.*]")) intent.putExtra(parts[i].substring(0, eq), value.substring(1, value.length() - 1).split(","));
            else if (parts[i].matches("^\\w+=.*")) intent.putExtra(parts[i].substring(0, eq), value);
            else intent.setData(Uri.parse(parts[i]));
        }
        return intent;
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void save(View root, File file) throws Exception {
        // A view that is not laid out yet has zero size, which createBitmap rejects, so each side
        // is at least one pixel.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
