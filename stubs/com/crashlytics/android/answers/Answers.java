// Stand-in for the analytics service, which is not served here: events are kept in memory and
// logged, and nothing is sent.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers sInstance = new Answers();
    public final List<Object> events = new ArrayList<>();

    public static Answers getInstance() {
        return sInstance;
    }

    public void logLogin(LoginEvent event) {
        log(event);
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    private void log(Object event) {
        events.add(event);
        Log.i("Answers", event.toString());
    }
}
