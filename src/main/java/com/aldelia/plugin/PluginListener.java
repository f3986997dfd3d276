/*
 * Callback through which AldeLia hands every registered plug-in each activity result.
 */
package com.aldelia.plugin;

import android.content.Intent;

public interface PluginListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
