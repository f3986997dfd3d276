// Stand-in for the analytics service's login event (see Answers).
package com.crashlytics.android.answers;

public class LoginEvent {
    @Override
    public String toString() {
        return "login";
    }
}
