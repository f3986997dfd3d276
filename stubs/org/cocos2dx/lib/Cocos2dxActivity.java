// Stand-in for the cocos2d-x engine's activity, which is not served here: no GL view and no
// native engine; runOnGLThread runs the task at once in the caller's thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(final Runnable runnable) {
        runnable.run();
    }
}
