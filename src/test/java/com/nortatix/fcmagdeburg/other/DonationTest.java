/*
 * Tests the main screen's ad banner and the donation screen reached through Settings, with a stub
 * server running and the in-app store bound to a local StoreService. setUp launches the app
 * against the server. tearDown stops the server and empties the static StoreService.purchases. The
 * donation test binds the store's intent to a wrapper that forwards each call to StoreService and
 * writes each buy request, with its answer, to buys. The helpers idle the main looper, wait in two
 * rounds for AsyncTasks and the tasks they queue, open the donation screen through Settings,
 * answer the account picker, and count refused requests from the log.
 */
package com.nortatix.fcmagdeburg.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StoreService;
import com.google.android.gms.ads.AdView;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.host.Host;
import com.nortatix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The banner, and the donation screen up to the store's and the licence server's answers. */
@RunWith(RobolectricTestRunner.class)
public class DonationTest {
    private StubServer server;
    private StartFragment main;
    /** The buy requests the app puts to the store, with the store's answer code. */
    private final List<String> buys = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        main = Host.launch(null);
    }

    @After
    public void tearDown() {
        server.stop();
        // purchases is static on StoreService, so a purchase added by one test would otherwise
        // still be there in the next.
        StoreService.purchases.clear();
    }

    private void idle() {
        // Runs the tasks due on the main looper, so clicks and fragment transactions have taken
        // effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the AsyncTasks queued so far and for those they queue in turn. */
    private void drainTasks() {
        // Each round puts a marker task on the serial AsyncTask executor behind everything queued
        // so far and waits up to 20 s for it. The round then idles the main looper, so
        // post-execute steps can queue follow-up tasks, and the second round's marker waits for
        // those.
        for (int i = 0; i < 2; i++) {
            AtomicBoolean done = new AtomicBoolean();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
            assertTrue(Host.idleUntil(done::get, 20000));
            idle();
        }
    }

    private Spende openDonations() {
        // Opens the settings through the drawer header's icon, then the donation preference in it;
        // idling after each click lets the fragment transaction run before details is read.
        main.findViewById(R.id.nav_settings).performClick();
        idle();
        Einstellungen settings = (Einstellungen) main.getSupportFragmentManager().findFragmentById(R.id.details);
        settings.findPreference(main.getString(R.string.prefs_spende)).performClick();
        idle();
        return (Spende) main.getSupportFragmentManager().findFragmentById(R.id.details);
    }

    private Intent pickAccount() {
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // The account chooser is started for a result; answering with RESULT_OK and an account
        // name lets the flow go on with that account.
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "fan@example.org"));
        return picker;
    }

    /** Download.post logs the failure of each request the donation server refuses. */
    private long refusals() {
        // matches needs the whole message to equal "success", "fail" or "recovery token received",
        // so any other message under tag TAGX counts as a refusal.
        return ShadowLog.getLogsForTag("TAGX").stream().filter(l -> !String.valueOf(l.msg).matches("success|fail|recovery token received")).count();
    }

    @Test
    public void bannerIsHiddenWithNoAdServed() {
        ViewGroup parent = main.findViewById(R.id.adViewParent);
        idle();
        // The banner's parent holds two views, the banner at index 1.
        assertEquals(2, parent.getChildCount());
        View banner = parent.getChildAt(1);
        assertTrue(banner instanceof AdView);
        assertEquals(R.id.adView, banner.getId());
        assertEquals(View.GONE, banner.getVisibility());

        // a configuration change builds a new banner in the same place, hidden once no ad comes
        main.onConfigurationChanged(main.getResources().getConfiguration());
        View again = parent.getChildAt(1);
        assertNotSame(banner, again);
        assertEquals(View.VISIBLE, again.getVisibility());
        idle();
        assertEquals(2, parent.getChildCount());
        assertEquals(View.GONE, again.getVisibility());
    }

    @Test
    public void donationScreen() {
        // the store as the host installed it, with the buy requests written down
        IInAppBillingService store = IInAppBillingService.Stub.asInterface(new StoreService().onBind(null));
        // Binds the billing service intent for the vending package to the wrapper, so the app's
        // store calls pass through it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", StoreService.class.getName()),
                new IInAppBillingService.Stub() {
                    public Bundle getSkuDetails(int v, String p, String t, Bundle skus) throws RemoteException {
                        return store.getSkuDetails(v, p, t, skus);
                    }

                    public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) throws RemoteException {
                        Bundle answer = store.getBuyIntent(v, p, sku, t, payload);
                        // Records, for example, "spende_mittel 1 false": the sku, the
                        // RESPONSE_CODE and whether a BUY_INTENT came back.
                        buys.add(sku + " " + answer.getInt("RESPONSE_CODE") + " " + answer.containsKey("BUY_INTENT"));
                        return answer;
                    }

                    public Bundle getPurchases(int v, String p, String t, String token) throws RemoteException {
                        return store.getPurchases(v, p, t, token);
                    }

                    public int consumePurchase(int v, String p, String token) throws RemoteException {
                        return store.consumePurchase(v, p, token);
                    }
                });

        Spende spende = openDonations();
        ViewGroup cards = spende.getView().findViewById(R.id.spende_linear);
        // Four cards appear once the store has answered; the wait is up to 20 s.
        assertTrue(Host.idleUntil(() -> cards.getChildCount() == 4, 20000));
        assertNotNull(((ImageView) cards.getChildAt(0).findViewById(R.id.fragment_spende_bild)).getDrawable());
        String texts = Host.texts(spende.getView());
        assertTrue(texts, texts.startsWith("Status: nicht werbefrei\n"));
        assertTrue(texts, texts.endsWith("Kleine Spende\n1,99 €\nMittlere Spende\n4,99 €\nGroße Spende\n9,99 €\nGroßzügige Spende\n19,99 €\n"));

        // a card asks for an account, then the store for a buy intent, which does not complete
        cards.getChildAt(1).findViewById(R.id.fragment_spende_card).performClick();
        pickAccount();
        // Card 1 asked for spende_mittel; the store answered code 1 with no buy intent, so no
        // intent sender request follows.
        assertEquals("[spende_mittel 1 false]", buys.toString());
        assertEquals(null, shadowOf(main).getLastIntentSenderRequest());
        // The picked account is stored under PREFS_ADS_REGISTERED_USER.
        assertEquals("fan@example.org", Preferences.with(main).name("PREFS_ADS_REGISTERED_USER").getString(""));

        // recovery asks the licence server, which refuses: the status stays
        main.getToolbar().getMenu().performIdentifierAction(R.id.menu_spende_recovery, 0);
        pickAccount();
        drainTasks();
        // One refused request so far, the recovery's.
        assertEquals(1, refusals());
        TextView status = spende.getView().findViewById(R.id.spende_status);
        assertEquals("Status: nicht werbefrei", status.getText().toString());
        // The refusal leaves no token account stored.
        assertEquals("", Preferences.with(main).name(Spende.PREFS_FORUM_TOKEN_ACCOUNT).getString(""));

        // the rewarded video: locked while loading, then the no-video message and unlocked
        View video = spende.getView().findViewById(R.id.spende_button_watch_video);
        View progress = spende.getView().findViewById(R.id.progressBar1);
        video.performClick();
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        idle();
        assertEquals("Fehler beim Laden des Video.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.isEnabled());
        assertEquals(View.GONE, progress.getVisibility());
        // leaving the screen while the video loads: its late answer is dropped
        int toasts = ShadowToast.shownToastCount();
        video.performClick();
        main.onBackPressed();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        // a purchase the store holds (set here by the test alone) goes to the donation server, which refuses
        StoreService.purchases.add("{\"productId\":\"spende_klein\",\"purchaseToken\":\"tok-1\",\"purchaseTime\":1700000000000}");
        spende = openDonations();
        drainTasks();
        // Two refusals now: the recovery's and the one for this purchase.
        assertEquals(2, refusals());
        // The purchase is still held by the store after the refusal.
        assertEquals(1, StoreService.purchases.size());
        assertEquals("Status: nicht werbefrei", ((TextView) spende.getView().findViewById(R.id.spende_status)).getText().toString());
        assertEquals("", Preferences.with(main).name(Spende.PREFS_FORUM_TOKEN_ACCOUNT).getString(""));
    }
}
