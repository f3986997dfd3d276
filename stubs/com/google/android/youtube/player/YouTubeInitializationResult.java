// Stand-in for the YouTube player API's initialization results (see YouTubeStandalonePlayer).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
    SERVICE_MISSING, UNKNOWN_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /** Names the error; for a missing player it offers to install it, for requestCode's result. */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage("YouTube player error: " + name())
                .setNegativeButton(android.R.string.cancel, null);
        if (isUserRecoverableError()) {
            builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + YouTubeStandalonePlayer.PLAYER_PACKAGE)), requestCode);
                }
            });
        }
        return builder.create();
    }
}
