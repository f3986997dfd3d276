/*
 * Keeps one static list of plug-in listeners and passes each activity result to every one of them,
 * in the order they were added.
 */
package com.aldelia.plugin;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered plug-ins and hands each the activity's results.
 */
public class AldeLia {
    private static final List<PluginListener> sListeners = new ArrayList<>();

    public static void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginListener listener : sListeners) {
            // The boolean each listener returns is ignored, so no listener can stop the others
            // from seeing a result.
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
