// Stand-in for the crash reporting service, which is not served here: keys and log lines are
// kept in memory and logged, and nothing is sent.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics {
    private static final Crashlytics sInstance = new Crashlytics();
    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return sInstance;
    }

    public static class Core {
        public final Map<String, String> keys = new HashMap<>();
        public final List<String> logs = new ArrayList<>();

        public void setString(String key, String value) {
            keys.put(key, value);
            Log.i("Crashlytics", key + "=" + value);
        }

        public void log(String msg) {
            logs.add(msg);
            Log.i("Crashlytics", msg);
        }
    }
}
