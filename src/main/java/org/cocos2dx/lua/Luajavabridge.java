/*
 * Connects Lua game scripts to Android. Lua calls these static methods, and Java answers by
 * calling the Lua global g_gameCallbackFunc with a small JSON object whose "action" key names the
 * event. init must run first, because nearly every method reaches the platform through the stored
 * activity. platformDoAction decodes an optional JSON message into local values and dispatches on
 * a numeric action code. Codes 7 and 8 set alarms that later fire NotificationPublisher
 * broadcasts. Version lookups are cached in static fields, and analytics go to Crashlytics and
 * Answers through logEvent and logMsg.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import co.melreno.deadfinger.R;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class Luajavabridge {
	private static Cocos2dxActivity sActivity = null;
	/**
	 * -1 marks "not read yet". It stays -1 if the package lookup fails, so the lookup is tried
	 * again on the next call.
	 */
	public static int sAppVersionCode=-1;
    public static String sAppVersionName = "";
    private static int _gameCallbackHandler = 0;
    public static Boolean bDeferLogout = false;
    public static Boolean bDeferLogin = false;
    
    public static String _username = "";
    public static int _user_id = 0;
    /**
     * Only ever set to true in this class, by actions 1 and 12, each time from a task posted to
     * the UI thread.
     */
    public static Boolean isSDKReady = false;
    public static String _session = "";
    
	public static void init(final Cocos2dxActivity activity) {
		sActivity = activity;
	}

	public static int platformLogin() {

        Log.d("KDP", "platformLogin");
        return 1;
    }

	/**
	 * Returns 1 for every listed action and 0 for unknown codes. message must not be null. An
	 * empty string skips parsing and leaves every value at 0 or "". Keys missing from the JSON
	 * give the same result, because optInt and optString fall back to those defaults.
	 */
	public static int platformDoAction(final int action, String message) {
		
		Log.d("KDP", "action:" + action + "-" + message);
		
		int serverid = 0;

		String msg = "";
		int notiHour = 0, notiMinute=0, notiID=0;
		String characterName = "";
		int characterId = 0;
		int cardType = 0;
        int delay = 0;
		// Only the JSONObject constructor can throw here, and it throws before any value is
		// assigned. Malformed JSON is therefore logged, and the action still runs with all
		// defaults.
		try {
			if (!message.equals(""))
            {
                JSONObject jsonObject = new JSONObject(message);
                serverid = jsonObject.optInt("serverID");
                jsonObject.optString("itemInfo");
                jsonObject.optString("itemName");
                jsonObject.optInt("itemPrice");
                msg = jsonObject.optString("notiMessage");
                delay = jsonObject.optInt("delayInSeconds");
                notiHour = jsonObject.optInt("notiHour");
                notiMinute = jsonObject.optInt("notiMinute");
                notiID = jsonObject.optInt("notiID");
                characterName = jsonObject.optString("sCharacterName");
                characterId = jsonObject.optInt("nCharacterID");
                cardType = jsonObject.optInt("card_type");

                jsonObject.optInt("level");
            }
           
        	
		} catch (JSONException e) {
			Log.e("KDP", e.getMessage());
		}
		
		switch (action) {
			case 1:
                Log.d("KDP", "Show login dialog");
                // The flag is set in a task posted to the UI thread, so it may not be set yet when
                // this method returns 1.
                sActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        isSDKReady = true;
                    }
                });
				break;
			case 2:
                Log.d("KDP", "Show payment card");
                String jsonString = "{\"card_type\":" + cardType + ",\"character_id\":\"" + characterId + "\",\"character_name\":\"" + characterName + "\",\"server_id\":" + serverid + "}";
                sActivity.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });

                break;

            case 3:
                Log.d("KDP", "Show payment add coin (month card)");
			{
                String jsonString2 = "{\"card_type\":" + cardType + ",\"character_id\":\"" + characterId + "\",\"character_name\":\"" + characterName + "\",\"server_id\":" + serverid + "}";
                sActivity.runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }
			break;
			
			case 12:
                Log.d("KDP", "logout");
                // Either branch leaves isSDKReady true once the posted task runs.
                sActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if(isSDKReady!=true)
                        {
                            isSDKReady = true;
                        }
                    }
                });
				
				break;
			case 5:
                Log.d("KDP", "set serverid = " + serverid);
                    String jsonString3 = "{\"character_id\":\"" + characterId + "\",\"character_name\":\"" + characterName + "\",\"server_id\":" + serverid + "}";
				break;

            // Repeats daily at notiHour:notiMinute under request code notiID. See
            // scheduleNotification for the case where that time has already passed today.
            case 7:
                Log.d("KDP", "Scheduling notification, msg: " + msg + ", hour:" + notiHour + ", minute:" + notiMinute + ", id = " + notiID);
                scheduleNotification(sActivity, msg, notiHour, notiMinute, notiID);
                break;

            case 8:
                Log.d("KDP", "Scheduling notification, msg: " + msg + ", hour:" + notiHour + ", minute:" + notiMinute + ", id = " + notiID);
                // Converts delayInSeconds to milliseconds in int arithmetic, so 3600 becomes
                // 3,600,000. Values above 2,147,483 seconds overflow before they reach the alarm.
                scheduleNotificationNoRepeat(sActivity, msg, delay*1000,  notiID);
                break;

            case 6:
            sActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("KDP", "Show vega button");

                }
			});
			break;
            case 13:
                Log.d("KDP", "debug msg");
                break;
            case 14:
                Log.d("KDP", "reached level 10");
                break;
            // known actions with nothing to do
            case 4:
            case 9:
            case 10:
            case 11:
                break;
            default:
                Log.e("KDP", "Action not defined, actionid:" + action);
                return 0;
        }

		
		return 1;
	}

	/**
	 * Calls Lua synchronously on the calling thread and tells the scripts the app's package name,
	 * as {"action":"setPackageName","packageName":"..."}. Needs init first, because it reads
	 * sActivity.
	 */
	public static int setGameCallbackFunc(int handler) {
		Log.d("KDP", "setGameCallbackFunc");
		_gameCallbackHandler = handler;

        try {
            JSONStringer jsondata = new JSONStringer();
            String msg = jsondata.object()
                    .key("action").value("setPackageName")
                    .key("packageName").value(sActivity.getApplicationContext().getPackageName())
                    .endObject().toString();
            Log.d("KDP", msg);

            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
                    "g_gameCallbackFunc", msg);
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }

		return 1;
	}

    /**
     * runOnGLThread defers the Lua call to the engine's GL thread. Lua then receives, for example,
     * {"action":"login","session":"s","username":"u","userid":5}, with userid as a JSON number.
     */
    public static void onPlatformLoginResult(final String username, final int user_id, final String session) {
        sActivity.runOnGLThread(new Runnable() {
            public void run() {
                try {
                    JSONStringer jsondata = new JSONStringer();
                    String msg = jsondata.object()
                            .key("action").value("login")
                            .key("session").value(session)
                            .key("username").value(username)
                            .key("userid").value(user_id)
                            .endObject().toString();
                    Log.d("KDP", msg);

                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
                            "g_gameCallbackFunc", msg);
                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                }
            }
		}

        );

    }

	/**
	 * Reads versionCode once and caches it. The login and "game-start" analytics events below are
	 * still logged on every call, not only the first.
	 */
	public static int getAppVersionCode() {
		if (sAppVersionCode == -1) {
			try {
				PackageInfo info = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
				sAppVersionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			    e.printStackTrace();
			}
		}

        //Log game start event:
        Answers.getInstance().logLogin(new LoginEvent());
        String eventName="game-start";
        String content="Game start msg";
        Luajavabridge.logEvent(eventName, content);

		return sAppVersionCode;
	}

    /**
     * Cached after the first successful lookup. If the lookup fails, the name stays "" and the
     * lookup runs again next time.
     */
    public static String getAppVersionName() {
        if (sAppVersionName == "") {
            try {
                PackageInfo info = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
                sAppVersionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return sAppVersionName;
    }

    /**
     * Fires daily at hour:minute, starting today. If that time has already passed today nothing is
     * scheduled, not even for tomorrow: at 21:00 with hour 20, no alarm. The request code is id,
     * so reusing an id replaces that alarm and its message.
     */
    private static void scheduleNotification(Cocos2dxActivity activity, String notification, int hour, int minute, int id) {
        // The action string must match the one NotificationPublisher checks; otherwise the
        // broadcast is received but ignored.
        Intent notificationIntent = new Intent(activity, NotificationPublisher.class);
        notificationIntent.setAction("com.example.action.TEST");
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);

        Context ctx = Cocos2dxActivity.getContext();
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Starts from the current date and time and replaces only hour, minute and second. The
        // milliseconds of "now" stay in the value, and the trigger is today at that hour.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            Log.d("KDP", "Do nothing because the time is in the past.");
        }else {
            // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats the alarm
            // every 24 hours from the first trigger.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }

        Log.d("KDP", "scheduleNotification, content: " + notification + ", id: " + id + ", hour:" + hour+ ", minute:" + minute + ", calendar.getTimeInMillis() = " + calendar.getTimeInMillis());
    }

    /**
     * delay is in milliseconds on the elapsed-realtime clock, which keeps counting through deep
     * sleep and ignores wall-clock changes.
     */
    private static void scheduleNotificationNoRepeat(Cocos2dxActivity activity, String notification, int delay, int id) {
        Intent notificationIntent = new Intent(activity, NotificationPublisher.class);
        notificationIntent.setAction("com.example.action.TEST");
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);

        // The request code is fixed at 0, and PendingIntent identity ignores extras. Each one-shot
        // call therefore replaces the previous pending one-shot. A daily alarm scheduled with id 0
        // is this same PendingIntent, so it is replaced as well.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long futureInMillis = SystemClock.elapsedRealtime() + delay;

        Context ctx = Cocos2dxActivity.getContext();
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    /**
     * Builds a plain notification with a fixed title, the given text and the app icon.
     */
    private static Notification getNotification(Cocos2dxActivity activity, String content) {
        Log.d("KDP", "getNotification, content:" + content);
        Notification.Builder builder = new Notification.Builder(activity);
        builder.setContentTitle("Scheduled Notification");
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.icon);
        return builder.build();
    }

    /**
     * The Crashlytics key keeps only the latest content for each eventName and is attached to
     * crash reports. Answers records a separate custom event on every call, and that event's
     * single attribute shares the event's name.
     */
    public static void logEvent(final String eventName, final String content) {
        Crashlytics.getInstance().core.setString(eventName, content);
        Answers.getInstance().logCustom(new CustomEvent(eventName).putCustomAttribute(eventName, content));
    }

    /**
     * Appends the message to the Crashlytics log that is attached to crash reports.
     */
    public static void logMsg(final String msg) {
        Crashlytics.getInstance().core.log(msg);
    }

    public static void sendCrash() {
    }
    /**
     * Works like onPlatformLoginResult but sends only the action key, so "pause" becomes
     * {"action":"pause"} and is delivered on the GL thread.
     */
    public static void sendSimpleAction(final String action) {
        sActivity.runOnGLThread(new Runnable() {
            public void run() {
                try {
                    JSONStringer jsondata = new JSONStringer();
                    String msg = jsondata.object()
                            .key("action").value(action)
                            .endObject().toString();
                    Log.d("KDP", "json msg=" + msg);

                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
                            "g_gameCallbackFunc", msg);
                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                }
            }
        }

        );

    }
}
