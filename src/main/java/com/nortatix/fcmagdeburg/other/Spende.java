/*
 * Runs the ad-free screen, which offers paid donations through the in-app billing service and a
 * rewarded video. onCreate binds to the billing service, and on connection mServiceConn starts
 * getDonationInfosAsync and getBillingInventoryAsync; the inventory task hands each owned purchase
 * to getBillingSendDataToServerAsync, which posts it, consumes it and stores the server reply
 * under PREFS_FORUM_TOKEN_ACCOUNT. A donation click or the recovery menu item first opens a Google
 * account picker, and onActivityResult stores the email that the background tasks later read back
 * from preferences. setStatus derives an expiry date from the stored account token through
 * isActiveUntil, while setStatusVideo matches the hash that a rewarded video writes.
 */
package com.nortatix.fcmagdeburg.other;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.common.AccountPicker;
import com.nortatix.fcmagdeburg.Download;
import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.model.ModelIabItem;
import com.nortatix.fcmagdeburg.views.Fragment;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class Spende extends Fragment implements View.OnClickListener, Toolbar.OnMenuItemClickListener {
    /**
     * Key of the server-issued account token: getBillingSendDataToServerAsync and
     * getRecoveryAccount write it, setStatus reads it and isActiveUntil parses it.
     */
    public static final String PREFS_FORUM_TOKEN_ACCOUNT = "PREFS_FORUM_TOKEN_ACCOUNT";
    /**
     * Key of the email picked in the account chooser; both picker branches write it, and both
     * network tasks read it and stop when it is empty.
     */
    private static final String PREFS_ADS_REGISTERED_USER = "PREFS_ADS_REGISTERED_USER";
    /**
     * Keys of the last purchase token, purchase time and BILLING_STATUS name, all written together
     * when a purchase result arrives.
     */
    private static final String PREFS_ADS_LAST_TOKEN = "PREFS_ADS_LAST_TOKEN";
    private static final String PREFS_FORUM_TOKEN_DATA = "PREFS_FORUM_TOKEN_DATA";
    private static final String PREFS_ADS_STATUS = "PREFS_ADS_STATUS";
    private static final String PREFS_ADS_LAST_TIME = "PREFS_ADS_LAST_TIME";
    private static final String PREF_NO_MORE_ADS = "NOMOREADS";

    /**
     * Upper-case hex digits, indexed by a 4-bit value in bytesToHex.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Request codes that onActivityResult uses to tell the purchase flow, the recovery picker and
     * the donation picker apart.
     */
    private static final int ACTIVITY_RESULT_BUY_START = 1001;
    private static final int ACTIVITY_RESULT_ACCOUNT_PICKER_RECOVERY = 2000;
    private static final int ACTIVITY_RESULT_ACCOUNT_PICKER = 1000;

    int[] bilder = {
            R.drawable.spende_klein,
            R.drawable.spende_mittel,
            R.drawable.spende_gross,
            R.drawable.spende_generoes,
    };

    @BindView(R.id.spende_linear)
    LinearLayout mLayout;
    @BindView(R.id.spende_status)
    TextView mStatus;
    @BindView(R.id.spende_button_watch_video)
    Button buttonVideo;
    @BindView(R.id.progressBar1)
    ProgressBar progress;
    @BindView(R.id.spende_status_video)
    TextView mStatusVideo;

    private RewardedAd rewardedAd;


    /**
     * Shared by both status texts and by the reward hash, so a stored reward only matches when it
     * was formatted the same way (day.month.four-digit year).
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    String token = "oUspSxAgfq";
    /**
     * Billing binder proxy; it stays null until onServiceConnected runs and is set to null again
     * on disconnect, and the purchase flow and the tasks call it directly.
     */
    private IInAppBillingService mService;

    // Normale Spenden
    private String productId;

    /**
     * Pins the orientation to the current side, landscape or portrait, so the screen does not
     * rotate while an ad loads or plays, and swaps the button for the spinner so the ad cannot be
     * requested twice.
     */
    private void lockScreen() {
        int currentOrientation = getActivity().getResources().getConfiguration().orientation;

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
        buttonVideo.setEnabled(false);
        buttonVideo.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    private void unlockScreen() {
        // An ad callback after onDestroyView (which unlocks itself) finds no views.
        if (buttonVideo == null) return;
        // UNSPECIFIED hands orientation back to the system.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        buttonVideo.setEnabled(true);
        buttonVideo.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    @OnClick(R.id.spende_button_watch_video)
    void onVideoButtonClick() {
        // Every load or show callback below ends by calling unlockScreen, except the reward
        // callback, which is followed by the close callback.
        lockScreen();

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // A null buttonVideo means onDestroyView has already run, so the ad is not shown
                // on a screen that has gone.
                if (rewardedAd.isLoaded() && buttonVideo != null) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            unlockScreen();
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem reward) {
                            // The reward lasts until six days from today; the stored value is an
                            // MD5 of a fixed prefix plus that date, and setStatusVideo finds it
                            // again by hashing today and the next six days.
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.DAY_OF_MONTH, 6);
                            String datum = dateFormat.format(calendar.getTime());
                            String test = FileOperations.md5("mysecret" + datum);
                            Preferences.with(getContext()).name("videoreward").set(test);

                            mStatusVideo.setText("Werbefrei: " + dateFormat.format(calendar.getTime()));

                            // Calls loadAdView on the start fragment right after the new reward
                            // hash has been saved.
                            getStartFragment().loadAdView();
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                            unlockScreen();
                        }
                    };
                    // show needs the hosting Activity to display the full-screen ad.
                    rewardedAd.show(getActivity(), adCallback);
                } else {
                    unlockScreen();
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                unlockScreen();
                if (buttonVideo != null)
                    Toast.makeText(getActivity(), "Fehler beim Laden des Video.", Toast.LENGTH_LONG).show();
            }
        };

        // A new RewardedAd is built on each click, because one loaded instance can be shown only
        // once.
        rewardedAd = new RewardedAd(getActivity(), "ca-app-pub-0000000000000000/0000000000");
        // The verification options are built with no user id or custom data.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().build();
        rewardedAd.setServerSideVerificationOptions(options);
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * On connect, wraps the binder and queues the donation-info task and then the inventory task;
     * both run only after mService is set.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            new getDonationInfosAsync(Spende.this, mService).execute();
            new getBillingInventoryAsync(Spende.this).execute();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The menu supplies the recovery item handled in onMenuItemClick.
        getToolbar().inflateMenu(R.menu.fragment_spende_toolbar);
        getToolbar().setOnMenuItemClickListener(this);
        setHasOptionsMenu(true);

        // setPackage makes the bind intent explicit, which bindService requires from Android 5.0
        // onward.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores orientation while the views still exist; once buttonVideo is null, late ad
        // callbacks and unlockScreen skip all view work.
        unlockScreen();
        buttonVideo = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spende, container, false);
        // Fills the @BindView fields and the video click handler through Spende_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setStatus();
        setStatusVideo();
    }

    /**
     * With no stored token, getString returns "" and isActiveUntil returns the current time, which
     * is not after the later "now", so the text reads not ad-free.
     */
    private void setStatus() {
        String token = Preferences.with(getActivity()).name(PREFS_FORUM_TOKEN_ACCOUNT).getString("");
        Calendar calendar = isActiveUntil(token);

        if (calendar.after(Calendar.getInstance())) {
            mStatus.setText("Status: werbefrei bis " + dateFormat.format(calendar.getTime()));
        } else {
            mStatus.setText("Status: nicht werbefrei");
        }
    }

    private void setStatusVideo() {
        // Null means no video was ever rewarded, and the text keeps its layout value.
        String test = Preferences.with(getContext()).name("videoreward").getString(null);
        if (test == null) return;

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Calendar calendar = Calendar.getInstance();
        // Starts one day back because the loop adds a day before each test, so i runs from today
        // (0) to today plus six (6).
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String datum = sdf.format(calendar.getTime());
            String test2 = FileOperations.md5("mysecret" + datum);

            // A hash stored on the reward day matches at i = 6; on each later day it matches one
            // step earlier, and once that date is past nothing matches.
            if (test2.equals(test)) {
                mStatusVideo.setText(String.format("Werbefrei: %s", sdf.format(calendar.getTime())));
                return;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the recovery item acts, but every item is reported as handled.
        if (menuItem.getItemId() == R.id.menu_spende_recovery) {
            // Limits the chooser to Google accounts.
            Intent pickerIntent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            startActivityForResult(pickerIntent, ACTIVITY_RESULT_ACCOUNT_PICKER_RECOVERY);
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Each donation view must carry a ModelIabItem as its tag; productId is kept in the field
        // until the picker returns.
        ModelIabItem item = (ModelIabItem) view.getTag();
        productId = item.productid;
        Intent pickerIntent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
        startActivityForResult(pickerIntent, ACTIVITY_RESULT_ACCOUNT_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_RESULT_ACCOUNT_PICKER && resultCode == Activity.RESULT_OK) {
            final String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            Preferences.with(getActivity()).name(PREFS_ADS_REGISTERED_USER).set(email);

            try {
                // The developer payload is the SHA-1 of the email as 40 hex characters, the same
                // value getRecoveryAccount later sends.
                String hash = sha1Hash(email);
                // Billing API version 3, item type "inapp"; RESPONSE_CODE 0 means the buy intent
                // was created.
                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                        productId, "inapp", hash);
                int response = buyIntentBundle.getInt("RESPONSE_CODE");
                if (response == 0) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    assert pendingIntent != null;
                    // The purchase screen returns here with ACTIVITY_RESULT_BUY_START.
                    startIntentSenderForResult(pendingIntent.getIntentSender(),
                            ACTIVITY_RESULT_BUY_START, new Intent(), 0, 0, 0, null);

                }
            } catch (Exception e) {
            }
        }

        if (requestCode == ACTIVITY_RESULT_ACCOUNT_PICKER_RECOVERY && resultCode == Activity.RESULT_OK) {
            final String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // getRecoveryAccount reads this stored email back from preferences and hashes it
            // itself.
            Preferences.with(getActivity()).name(PREFS_ADS_REGISTERED_USER).set(email);
            try {
                String token = sha1Hash(email);

                new getRecoveryAccount(this).execute();
            } catch (Exception e) {
            }
        }
        if (requestCode == ACTIVITY_RESULT_BUY_START) {

            // INAPP_PURCHASE_DATA is a JSON string holding at least purchaseToken and
            // purchaseTime, which are read next.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("purchaseToken");
                    long purchasetime = jo.getLong("purchaseTime");

                    // Token, time and IS_RECIEVED status are saved before the server call; the
                    // send task changes none of these three keys.
                    Preferences.with(getActivity()).name(PREFS_ADS_LAST_TOKEN).set(sku);
                    Preferences.with(getActivity()).name(PREFS_ADS_LAST_TIME).set(purchasetime);
                    Preferences.with(getActivity()).name(PREFS_ADS_STATUS).set(BILLING_STATUS.IS_RECIEVED.name());

                    getBillingSendDataToServer(jo);
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Fehler beim Kauf", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "Fehler beim Kauf, Error: " + resultCode, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * data is set before execute because doInBackground reads it from the task field.
     */
    private void getBillingSendDataToServer(JSONObject data) {
        getBillingSendDataToServerAsync task = new getBillingSendDataToServerAsync(this);
        task.data = data;
        task.execute();
    }


    /**
     * Runs the inventory check again, which resends and consumes any purchases still owned.
     */
    public void getBillingInventory() {
        new getBillingInventoryAsync(this).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while a binder is held; mService is null if the service never connected or
        // has disconnected.
        if (mService != null) {
            getActivity().unbindService(mServiceConn);
        }
    }

    private String getPackageName() {
        return getActivity().getPackageName();
    }

    /**
     * Returns the SHA-1 of the UTF-8 bytes as 40 upper-case hex characters, or null if the digest
     * or encoding is unavailable.
     */
    private String sha1Hash(String toHash) {
        String hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = toHash.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            hash = bytesToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Writes each byte as two hex characters, high nibble first; & 0xFF drops the sign, so byte -1
     * becomes 255 and is written "FF".
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Saved by name() under PREFS_ADS_STATUS.
     */
    private enum BILLING_STATUS {IS_RECIEVED, IS_SEND_TO_SERVER, IS_CONSUMED}

    /**
     * Requests a token for the stored email, attaches SHA-1(token + email) to the purchase JSON,
     * posts it, and consumes the purchase only after the server replied; it returns false at the
     * first step that fails.
     */
    static class getBillingSendDataToServerAsync extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<Spende> spende;
        JSONObject data;

        getBillingSendDataToServerAsync(Spende spende) {
            this.spende = new WeakReference<>(spende);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // wenn keine Emailadresse vorhanden dann kann der Aufruf abgebrochen werden
                String emailadress= Preferences.with(spende.get().getActivity()).name(PREFS_ADS_REGISTERED_USER).getString("");
                // No picked account means no network call at all.
                if (emailadress.isEmpty()) return Boolean.FALSE;

                JSONObject verifyData = new JSONObject();
                verifyData.put("email", emailadress);
                byte[] token = Download.post("https://test.donations.example/api/add/donation/", verifyData.toString());
                if (token == null) return Boolean.FALSE;

                String hash = spende.get().sha1Hash(new String(token) + emailadress);

                // Token an die Daten hängen
                data.put("token", hash);

                byte[] myvalue = Download.post("https://test.donations.example/api/update/donation/", data.toString());
                if (myvalue == null) return Boolean.FALSE;
                else {
                    // A consume result of 0 stores the reply bytes as the account token that
                    // setStatus and isActiveUntil read.
                    int result = spende.get().mService.consumePurchase(3, spende.get().getPackageName(), data.getString("purchaseToken"));
                    if (result == 0) {
                        // Verbrauch OK

                        Preferences.with(spende.get().getActivity()).name(PREFS_FORUM_TOKEN_ACCOUNT).set(new String(myvalue));
                        return Boolean.TRUE;
                    } else {
                        return Boolean.FALSE;
                    }
                }
            } catch (Exception ignored) {
                return Boolean.FALSE;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The status is refreshed on both success and failure.
            spende.get().setStatus();
            if (result && spende.get().getActivity() instanceof StartFragment) {
                spende.get().getStartFragment().loadAdView();
            }
        }
    }

    /**
     * Sends the SHA-1 of the stored email to the recovery endpoint and stores the reply as the
     * account token.
     */
    static class getRecoveryAccount extends AsyncTask<Void, Void, Boolean> {

        WeakReference<Spende> spende;

        getRecoveryAccount(Spende spende) {
            this.spende = new WeakReference<>(spende);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // wenn keine Emailadresse vorhanden dann kann der Aufruf abgebrochen werden
                String emailadress= Preferences.with(spende.get().getActivity()).name(PREFS_ADS_REGISTERED_USER).getString("");
                // Returns null rather than false here, which onPostExecute accepts because it
                // compares with Boolean.TRUE.
                if (emailadress.isEmpty()) return null;

                JSONObject verifyData = new JSONObject();
                verifyData.put("token", spende.get().sha1Hash(emailadress));
                byte[] myvalue = Download.post("https://test.donations.example/api/recover/donation/", verifyData.toString());
                if (myvalue == null) return null;
                else {
                    Log.d("TAGX", "recovery token received");
                }
                Preferences.with(spende.get().getActivity()).name(PREFS_FORUM_TOKEN_ACCOUNT).set(new String(myvalue));

                return Boolean.TRUE;
            } catch (Exception ignored) {
                return Boolean.FALSE;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            spende.get().setStatus();
            if (Boolean.TRUE.equals(result) && spende.get().getActivity() instanceof StartFragment) {
                spende.get().getStartFragment().loadAdView();
            }
        }
    }

    /**
     * Lists owned in-app purchases and sends each one to the server through its own send task.
     */
    static class getBillingInventoryAsync extends AsyncTask<Void, Void, Void> {

        private final WeakReference<Spende> spende;

        getBillingInventoryAsync(Spende spende) {
            this.spende = new WeakReference<>(spende);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Bundle ownedItems = spende.get().mService.getPurchases(3, spende.get().getPackageName(), "inapp", "");
                Log.d("TAGX", "success");
                // A missing RESPONSE_CODE defaults to 0 and is treated as success.
                int response = ownedItems.getInt("RESPONSE_CODE", 0);
                if (response == 0) {

                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    try {


                        for (int i = 0; i < purchaseDataList.size(); ++i) {

                            JSONObject object = new JSONObject(purchaseDataList.get(i));

                            String purchaseToken = object.getString("purchaseToken");
                            // Each owned purchase starts a separate
                            // getBillingSendDataToServerAsync, so a purchase that was not consumed
                            // is sent again on every service connection.
                            spende.get().getBillingSendDataToServer(object);

                        }
                    } catch (JSONException e) {
                        Toast.makeText(spende.get().getActivity(), "Fehler", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                Log.d("TAGX", "fail");
            }
            return null;
        }
    }

    /**
     * Tokens that are not 32 characters long are never active; otherwise the derived date must lie
     * after now.
     */
    public static boolean isActive(String token) {
        if (token.length() != 32) return false;
        Calendar calendar = isActiveUntil(token);
        return calendar.after(Calendar.getInstance());
    }

    /**
     * For a 32-character token, the chars are rotated to 12–19, 20–31, 0–11; for i = 0..9, every
     * occurrence of the character at index 8+2i is replaced by digit i, each pass reading the
     * string as already changed. The first eight chars are then parsed as year (4), month (2) and
     * day (2), and one year is added; month "12" becomes Calendar month 11. Other lengths return
     * the current time, and non-digits in those eight chars make parseInt throw.
     */
    private static Calendar isActiveUntil(String token) {
        Calendar calendar = Calendar.getInstance();

        if (token.length() == 32) {

            token = token.substring(12, 20) + token.substring(20, 32) + token.substring(0, 12);

            for (int i = 0; i <= 9; i++) {
                token = token.replace(token.substring(i * 2 + 8, i * 2 + 9), i + "");
            }

            calendar.set(Integer.parseInt(token.substring(0, 4)), Integer.parseInt(token.substring(4, 6)) - 1, Integer.parseInt(token.substring(6, 8)));
            calendar.add(Calendar.YEAR, 1);
        }

        return calendar;
    }
}
