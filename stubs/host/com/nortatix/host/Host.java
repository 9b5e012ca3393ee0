// The host's part of a device, played under Robolectric: the data server, the store app, the launcher.
package com.nortatix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.nortatix.fcmagdeburg.R;

import com.android.vending.billing.StoreService;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.activities.Startbild;
import com.nortatix.stubserver.StubServer;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public final class Host {

    /** Starts the data server stand-in on a free port and routes the JVM's HTTP(S) through it. */
    public static StubServer startServer() throws IOException {
        // background work left from an earlier run in this JVM ends first, against no server
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        try {
            drained.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        StubServer server = new StubServer(Paths.get("stubs/server/data"));
        server.start(0);
        server.proxyJvm();
        return server;
    }

    /** Creates the manifest's library providers, as a device does before the app starts (Picasso's context). */
    public static void installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.nortatix.fcmagdeburg.com.squareup.picasso");
    }

    /** The store app of a device answers the billing service's bind intent. */
    public static void installStore() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", StoreService.class.getName()),
                new StoreService().onBind(null));
    }

    /** Runs the main looper until done holds (background threads go on meanwhile); false on time-out. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Picks a drawer item as a user does and returns the screen then shown in details. */
    public static Fragment open(StartFragment main, int itemId) {
        NavigationView navigation = main.findViewById(R.id.navigation);
        MenuItem item = navigation.getMenu().findItem(itemId);
        // as the drawer's own click handling: the item gets checked when the listener takes it
        if (navigation.getMenu().performIdentifierAction(itemId, 0) && item.isCheckable()) navigation.setCheckedItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.details);
    }

    /** The texts of the visible TextViews under v, one a line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Starts the app from its launcher activity as a user does, with the device's providers and store
     * app in place: Startbild, "ok" on the changelog dialog if it shows (its text is returned in
     * log), the splash, then the main screen.
     */
    public static StartFragment launch(StringBuilder log) {
        return launchController(log).get();
    }

    /** As launch, then waits until the first start's update has stored its time and closed its dialog. */
    public static StartFragment launchUpdated() {
        StartFragment main = launch(null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        if (!idleUntil(() -> !prefs.getString("prefs_auto_update_last_update_time", "0").equals("0")
                && main.getSupportFragmentManager().findFragmentByTag("waitdialog") == null, 30000))
            throw new AssertionError("the first update did not end");
        return main;
    }

    /** As launch, giving the main screen's controller (for rotation and recreation). */
    public static ActivityController<StartFragment> launchController(StringBuilder log) {
        Application app = RuntimeEnvironment.getApplication();
        installProviders();
        installStore();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Startbild.class, launcher).setup();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            AlertDialog changelog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (log != null) log.append("Dialog: ").append(shadowOf(changelog).getTitle()).append('\n')
                    .append(shadowOf(changelog).getMessage()).append('\n');
            changelog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        Intent main = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(StartFragment.class, main).setup();
    }
}
