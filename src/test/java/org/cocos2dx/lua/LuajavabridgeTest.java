/*
 * Robolectric tests of Luajavabridge's static entry points, run with an AppActivity whose onCreate
 * has called Luajavabridge.init. Each effect is observed where it lands: Lua calls in the "Lua"
 * log through lastLuaCall, alarms on the AlarmManager shadow, posted notifications on the
 * NotificationManager shadow, and analytics and crash data in the in-memory Answers and
 * Crashlytics singletons. One test changes the default time zone, and restoreZone puts it back
 * after every test so that later tests see the real zone.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import co.melreno.deadfinger.R;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LuajavabridgeTest {
    /**
     * Captured when JUnit builds the instance, which happens anew for each test method, so it
     * holds the default zone from before the test changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private AppActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(AppActivity.class);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Returns the newest "Lua" log message, in the form "function value"; PluginYoutubeTest uses
     * it too, and it throws if nothing has been logged under that tag.
     */
    public static String lastLuaCall() {
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("Lua");
        return calls.get(calls.size() - 1).msg;
    }

    @Test
    public void startHandsThePackageNameToLua() {
        // The expected event is a JSON object sent to g_gameCallbackFunc with action
        // setPackageName and the app's package name.
        assertEquals(1, Luajavabridge.setGameCallbackFunc(3));
        assertEquals("g_gameCallbackFunc {\"action\":\"setPackageName\",\"packageName\":\"co.melreno.deadfinger\"}",
                lastLuaCall());
    }

    @Test
    public void dailyNotificationIsScheduledOnlyWhileItsTimeIsAhead() throws Exception {
        // A zone in which it is now noon, so 23:59 is still ahead today and 00:00 has passed.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The offset in ms is chosen so that local time is noon: at 09:xx UTC it is (12 - 9) *
        // 3600000 = +3 h, and at 20:xx UTC it is -8 h.
        TimeZone.setDefault(new SimpleTimeZone((12 - utc.get(Calendar.HOUR_OF_DAY)) * 3600000, "noon"));

        // At noon 00:00 has already passed, and action 7 is expected to schedule nothing rather
        // than move the alarm to the next day.
        Luajavabridge.platformDoAction(7, "{\"notiMessage\":\"m\",\"notiHour\":0,\"notiMinute\":0,\"notiID\":4}");
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        Luajavabridge.platformDoAction(7, "{\"notiMessage\":\"m\",\"notiHour\":23,\"notiMinute\":59,\"notiID\":4}");
        // A daily notification is expected as an RTC_WAKEUP alarm that repeats every INTERVAL_DAY,
        // with its first trigger today at 23:59 local time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, at.get(Calendar.MINUTE));

        // The same id again with a new message: the alarm shows the new one.
        Luajavabridge.platformDoAction(7, "{\"notiMessage\":\"n\",\"notiHour\":23,\"notiMinute\":59,\"notiID\":4}");
        // getNextScheduledAlarm also takes the alarm off the shadow's list, so this is the alarm
        // from the call just above; idling the main looper lets the broadcast reach its receiver.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Notification 4 shows "n", so a second schedule with the same notiID carries the newest
        // message.
        assertEquals("n", shadowOf(notifications()).getNotification(4).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void firedAlarmPostsTheNotificationThatOpensTheGame() throws Exception {
        Luajavabridge.platformDoAction(8, "{\"notiMessage\":\"Come back\",\"delayInSeconds\":30,\"notiID\":5}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // A delayed notification is expected to use ELAPSED_REALTIME_WAKEUP at now + 30 * 1000 ms;
        // the exact match depends on the test clock not moving between the call and the check.
        assertEquals(SystemClock.elapsedRealtime() + 30000, alarm.triggerAtTime);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(notifications()).getNotification(5);
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        assertEquals(activity.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));

        // Tapping the notification starts AppActivity, and the start is recorded on the
        // application rather than on the activity.
        notification.contentIntent.send();
        Application app = activity.getApplication();
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publisherIgnoresOtherActions() {
        // The extras are the ones the publisher reads, yet with the action "other" nothing is
        // posted, so the action alone decides whether it acts.
        new NotificationPublisher().onReceive(activity, new Intent("other")
                .putExtra(NotificationPublisher.NOTIFICATION_ID, 6).putExtra(NotificationPublisher.NOTIFICATION, "m"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void actionsAnswerAndRunWithTheirDefaults() {
        assertEquals(1, Luajavabridge.platformLogin());
        // isSDKReady is reset before actions 1 and 12, so each assertion shows that its own action
        // set the flag; the unknown action 99 answers 0.
        Luajavabridge.isSDKReady = false;
        assertEquals(1, Luajavabridge.platformDoAction(1, ""));
        assertTrue(Luajavabridge.isSDKReady);
        Luajavabridge.isSDKReady = false;
        assertEquals(1, Luajavabridge.platformDoAction(12, ""));
        assertTrue(Luajavabridge.isSDKReady);
        assertEquals(1, Luajavabridge.platformDoAction(13, ""));
        assertEquals(0, Luajavabridge.platformDoAction(99, ""));

        // An empty message and a malformed one both schedule with the defaults: no delay.
        Luajavabridge.platformDoAction(8, "");
        assertEquals(SystemClock.elapsedRealtime(), alarms.getNextScheduledAlarm().triggerAtTime);
        // The log is cleared first so that the "KDP" error found below must come from the
        // malformed call, which still answers 1 and schedules with the defaults.
        ShadowLog.clear();
        assertEquals(1, Luajavabridge.platformDoAction(8, "{bad"));
        assertEquals(SystemClock.elapsedRealtime(), alarms.getNextScheduledAlarm().triggerAtTime);
        assertTrue(ShadowLog.getLogsForTag("KDP").stream().anyMatch(l -> l.type == android.util.Log.ERROR));
    }

    @Test
    public void loginResultAndSimpleActionsReachLua() {
        Luajavabridge.onPlatformLoginResult("bob", 7, "s1");
        // The expected JSON fields are action, session, username and userid, with the numeric
        // userid unquoted.
        assertEquals("g_gameCallbackFunc {\"action\":\"login\",\"session\":\"s1\",\"username\":\"bob\",\"userid\":7}",
                lastLuaCall());
        Luajavabridge.sendSimpleAction("logout");
        assertEquals("g_gameCallbackFunc {\"action\":\"logout\"}", lastLuaCall());
    }

    @Test
    public void versionsComeFromTheManifestAndLogTheGameStart() {
        // After these calls, the last two Answers events are expected to be a login event followed
        // by a custom event named "game-start".
        assertEquals(1, Luajavabridge.getAppVersionCode());
        assertEquals("1.0", Luajavabridge.getAppVersionName());
        List<Object> events = Answers.getInstance().events;
        assertTrue(events.get(events.size() - 2) instanceof LoginEvent);
        assertEquals("game-start", ((CustomEvent) events.get(events.size() - 1)).name);
    }

    @Test
    public void eventsAndMessagesReachTheCrashLog() {
        // A single logEvent call is expected to reach both services: a Crashlytics key and an
        // Answers custom event named after it, which holds the value under that same name.
        Luajavabridge.logEvent("stage", "3");
        assertEquals("3", Crashlytics.getInstance().core.keys.get("stage"));
        List<Object> events = Answers.getInstance().events;
        CustomEvent event = (CustomEvent) events.get(events.size() - 1);
        assertEquals("stage", event.name);
        assertEquals("3", event.attributes.get("stage"));

        Luajavabridge.logMsg("boss");
        // logMsg appends to the Crashlytics log, so the newest entry is the message just sent.
        List<String> logs = Crashlytics.getInstance().core.logs;
        assertEquals("boss", logs.get(logs.size() - 1));
    }
}
