/*
 * Drives the app's background refresh paths against a StubServer started for each test: an
 * alarm-started UpdateService, a second start while a pass is running, and a fetch_data push
 * followed by the job it enqueues. Each test puts rows on the server with server.put, triggers one
 * path, then reads the results from the default shared preferences, the provider's row counts and
 * the text of posted notifications. fireAlarm and runJob do the system's part: one sends the
 * scheduled PendingIntent and runs the started service until it stops itself, the other binds the
 * job service and hands it one work item. setUp must run before any helper, since they all read
 * the server and app fields.
 */
package com.nortatix.fcmagdeburg.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.UpdateService;
import com.nortatix.fcmagdeburg.services.Broadcast;
import com.nortatix.host.Host;
import com.nortatix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The alarm's UpdateService, the fetch_data push and its job fill the provider from the server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUpdateTest {
    /**
     * Started anew by setUp for each test and stopped by tearDown, which JUnit runs even when the
     * test fails.
     */
    private StubServer server;
    private Application app;
    /**
     * Robolectric's shadow of this manager records scheduled alarms instead of firing them, so the
     * tests can read and send them.
     */
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        app = RuntimeEnvironment.getApplication();
        alarms = app.getSystemService(AlarmManager.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * Reads the value through getAll so any preference type works, and turns it into text. A
     * missing key gives the string "null", not null, and the duplicate-start test polls for
     * exactly that.
     */
    private String pref(String key) {
        return String.valueOf(PreferenceManager.getDefaultSharedPreferences(app).getAll().get(key));
    }

    /**
     * Returns how many rows of the URI match the raw SQL selection; try-with-resources closes the
     * cursor.
     */
    private int count(String uri, String where) {
        try (Cursor c = app.getContentResolver().query(Uri.parse(uri), null, where, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Gives the EXTRA_TEXT of the notification posted under that id, or null when there is none.
     * The tests read id 1 for news and id 2 for videos.
     */
    private String notification(int id) {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The alarm fires: its PendingIntent starts UpdateService, which the device then runs. */
    private void fireAlarm() throws Exception {
        // Peeking leaves the alarm scheduled, so a second call still finds one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        alarm.operation.send();
        // Sending the PendingIntent only records the start request; the service is then built and
        // run by hand with that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        Service service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
        // The pass ends when the service stops itself. Host.idleUntil polls for that for up to
        // 20000 ms, and the assertion fails if it times out.
        assertTrue(Host.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 20000));
    }

    @Test
    public void alarmUpdatesWithStoredTimeAndSwitchingOffCancelsIt() throws Exception {
        // Auto update must be on before launch so that launching schedules the alarm checked
        // below. commit writes at once, so the launch sees the value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_auto_update_enabled", true).commit();
        Host.launchUpdated();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The repeat interval must be thirty minutes in milliseconds plus one: 30 * 60000 + 1 =
        // 1800001.
        assertEquals(30 * 60000 + 1, alarm.interval);

        // These rows are added after launch, so only the alarm's pass can bring them into the
        // provider.
        server.put("news", 4201, "2026-12-17", "MDR", "Neu eins", "Text", "", 0, "12:00");
        server.put("news", 4202, "2026-12-17", "kicker", "Neu zwei", "Text", "", 0, "12:30");
        server.put("videos", 821, "17.12.2026", "Neues Video", "Text", "v821_sd", "v821_hq", "FCM-TV", "01:00", 5, 9, "12:00", "");
        fireAlarm();
        // The notification texts carry the counts of new rows: two news rows and one video row.
        assertEquals("2 Presseartikel verfügbar", notification(1));
        assertEquals("1 Bericht(e) verfügbar", notification(2));
        assertEquals(2, count(MyContentProvider.NEWS_URI, "_id IN (4201, 4202)"));
        assertEquals(1, count(MyContentProvider.VIDEO_URI, "_id = 821"));
        // After a pass the next run time is stored in epoch milliseconds and lies in the future.
        assertTrue(Long.parseLong(pref("prefs_auto_update_next_update")) > System.currentTimeMillis());

        // the second run asks with the stored time and gets only what changed since
        app.getSystemService(NotificationManager.class).cancelAll();
        server.put("news", 4203, "2026-12-17", "Bild", "Neu drei", "Text", "", 0, "13:00");
        fireAlarm();
        assertEquals("1 Presseartikel verfügbar", notification(1));
        // No video changed since the first pass, so notification 2 stays absent. cancelAll above
        // removed the one left by the first run.
        assertNull(notification(2));

        // the settings switch auto update off and send the broadcast: the alarm goes
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_auto_update_enabled", false).commit();
        // The explicit broadcast makes the app read the preference again. With auto update off,
        // the alarm is removed.
        app.sendBroadcast(new Intent(app, Broadcast.class));
        // A condition that is already true, with a zero timeout, only lets queued work run.
        Host.idleUntil(() -> true, 0);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aStartDuringARunningPassStartsNoSecondPass() throws Exception {
        // counts the update requests that leave the app
        ProxySelector proxies = ProxySelector.getDefault();
        AtomicInteger updates = new AtomicInteger();
        // HTTP connections made through the JDK's URL stack ask the default ProxySelector for a
        // route. Counting requests whose path starts with /update/ therefore counts update
        // requests, while the saved selector still gives the real answer.
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                if (uri.getPath().startsWith("/update/")) updates.incrementAndGet();
                return proxies.select(uri);
            }
            @Override public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxies.connectFailed(uri, address, e);
            }
        });
        try {
            // Two start commands, with ids 1 and 2, reach the same service instance back to back,
            // before the first pass can finish.
            Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).startCommand(0, 2);
            // The next-update time is stored once a pass ends; until then pref returns "null".
            assertTrue(Host.idleUntil(() -> !pref("prefs_auto_update_next_update").equals("null"), 20000));
            // Half a second more would let a second pass, if one had started, reach the network
            // before the count is read.
            Thread.sleep(500);
            assertEquals(1, updates.get());
        } finally {
            // The default selector is process-wide, so it is restored even when an assertion
            // fails.
            ProxySelector.setDefault(proxies);
        }
    }

    @Test
    public void fetchDataPushCountsAndRunsTheUpdateJob() throws Exception {
        Host.launchUpdated();
        // FCMagdeburg subscribes on a device with Play services (none under Robolectric)
        FirebaseMessaging.getInstance().subscribeToTopic("fetch_data");
        // The rows exist on the server before the push, so the job it schedules has data to fetch.
        server.put("news", 4211, "2026-12-17", "MDR", "Push-Artikel", "Text", "", 0, "14:00");
        server.put("videos", 822, "17.12.2026", "Push-Video", "Text", "v822_sd", "v822_hq", "FCM-TV", "01:00", 5, 9, "14:00", "");
        // The push data holds the message type and the counts of new news and videos, as strings.
        Map<String, String> data = new HashMap<>();
        data.put("type", "fetch_data");
        data.put("news", "1");
        data.put("videos", "1");
        // The push goes to the subscription made just above, and the assertion needs the send to
        // report success.
        assertTrue(FirebaseMessaging.getInstance().sendToTopic("fetch_data", data));

        // The push itself only stores the counts from its data and posts one combined
        // notification. The rows arrive later with the job.
        assertEquals("1", pref("prefs_count_news"));
        assertEquals("1", pref("prefs_count_videos"));
        // The two count lines are joined with CRLF.
        assertEquals("1 neuer Presseartikel verfügbar\r\n1 neues Video verfügbar", notification(1));

        // 1000 is the id under which the push enqueued its job.
        runJob(1000);
        assertEquals(1, count(MyContentProvider.NEWS_URI, "_id = 4211"));
        assertEquals(1, count(MyContentProvider.VIDEO_URI, "_id = 822"));
    }

    /** The device's job scheduler runs an enqueued job: binds the job service and hands it its work. */
    private void runJob(int jobId) throws Exception {
        // The pending job names its service class; the test creates that class directly instead of
        // going through the scheduler.
        JobInfo job = shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(jobId);
        Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
        AtomicInteger done = new AtomicInteger();
        // Plays the scheduler's side of the job. It hands out one empty work item, then null so
        // the service sees an empty queue, and it counts the completeWork calls.
        IJobCallback.Stub callback = new IJobCallback.Stub() {
            // Becomes true after the first dequeue, so every later dequeue returns null.
            boolean given;
            @Override public JobWorkItem dequeueWork(int id) {
                if (given) return null;
                given = true;
                return new JobWorkItem(new Intent());
            }
            @Override public boolean completeWork(int id, int workId) {
                done.incrementAndGet();
                return true;
            }
            // The remaining callbacks do nothing here; the check relies only on dequeueWork and
            // completeWork.
            @Override public void acknowledgeGetTransferredDownloadBytesMessage(int a, int b, long c) {}
            @Override public void acknowledgeGetTransferredUploadBytesMessage(int a, int b, long c) {}
            @Override public void acknowledgeStartMessage(int id, boolean ongoing) {}
            @Override public void acknowledgeStopMessage(int id, boolean reschedule) {}
            @Override public void jobFinished(int id, boolean reschedule) {}
            @Override public void updateEstimatedNetworkBytes(int id, JobWorkItem w, long a, long b) {}
            @Override public void updateTransferredNetworkBytes(int id, JobWorkItem w, long a, long b) {}
            @Override public void setNotification(int id, int nid, Notification n, int policy) {}
        };
        // Only the callback and the job id are filled in; every other constructor argument is
        // null, zero or false.
        JobParameters params = new JobParameters(callback, null, jobId, null, null, null, 0, false, false, false, null, null, null);
        // The service's binder is wrapped as IJobService and told to start, as the system would do
        // after binding.
        IJobService.Stub.asInterface(service.onBind(new Intent())).startJob(params);
        // The job counts as done once its single work item is completed, within 20000 ms.
        assertTrue(Host.idleUntil(() -> done.get() == 1, 20000));
    }
}
