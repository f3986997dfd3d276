/*
 * Robolectric tests that drive PluginYoutube on a live AppActivity and check what a user would
 * see. installPlayer registers a player activity so that play intents resolve; without it, a play
 * falls through to an error dialog. The tests check three things: the intents started for result,
 * the latest alert dialog or toast, and the Lua calls read through lastLuaCall, which takes the
 * newest "Lua" log line. Results are fed back through the activity's shadow, so they take the same
 * path as a real result: AppActivity.onActivityResult, then AldeLia's listeners.
 */
package com.aldelia.plugin;

import static org.cocos2dx.lua.LuajavabridgeTest.lastLuaCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.Arrays;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginYoutubeTest {
    private AppActivity activity;
    private PluginYoutube plugin;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(AppActivity.class);
        plugin = new PluginYoutube(activity);
        // Each test starts with a fresh activity and a plug-in configured with the developer key
        // "key".
        plugin.__configure("key", false);
    }

    /**
     * The play intent is addressed by action and by the player package, so both the activity and
     * an ACTION_PLAY filter must be registered before the package manager can resolve it.
     */
    private void installPlayer() {
        ComponentName player = new ComponentName("com.google.android.youtube", "Player");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player,
                new IntentFilter(YouTubeStandalonePlayer.ACTION_PLAY));
    }

    /**
     * Reads the message text of the most recent alert dialog and asserts that it is showing; if no
     * dialog was ever shown this throws rather than returning null.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void playStartsTheInstalledPlayerForResult() {
        installPlayer();
        plugin.playVideo("v1", 500, true, false);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The extras are read under the keys that YouTubeStandalonePlayer writes: "video_id",
        // "start_time_millis", "playlist_id", "start_index" and "video_ids".
        assertEquals(1, started.requestCode);
        assertEquals("v1", started.intent.getStringExtra("video_id"));
        assertEquals(500, started.intent.getIntExtra("start_time_millis", 0));

        plugin.playPlayList("pl", 2, 0, true, false);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("pl", started.intent.getStringExtra("playlist_id"));
        assertEquals(2, started.intent.getIntExtra("start_index", 0));

        // Empty and null ids are expected to be dropped before the intent is built, so {"a", "",
        // null, "b"} arrives as [a, b], while the start index 1 is passed on as given.
        plugin.playVideoList(new String[] {"a", "", null, "b"}, 1, 0, true, false);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Arrays.asList("a", "b"), started.intent.getStringArrayListExtra("video_ids"));
        assertEquals(1, started.intent.getIntExtra("start_index", 0));
    }

    @Test
    public void withoutAPlayerTheServiceMissingDialogShows() {
        // No player is installed here, so nothing is started, and the dialog built by
        // getErrorDialog reads "YouTube player error: SERVICE_MISSING".
        plugin.playVideo("v1", 0, true, false);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(dialogMessage().contains("SERVICE_MISSING"));
    }

    @Test
    public void emptyIdsPlayNothing() {
        // The player is installed, so a missing start can only come from the empty or null ids,
        // and the absent dialog shows that such calls are dropped without reporting an error.
        installPlayer();
        plugin.playVideo(null, 0, true, false);
        plugin.playVideo("", 0, true, false);
        plugin.playPlayList("", 0, 0, true, false);
        plugin.playVideoList(new String[] {"", null}, 0, 0, true, false);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void playerResultReachesLuaThroughTheActivity() {
        installPlayer();
        plugin.playVideo("v1", 0, true, false);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;

        // A logged Lua call reads as the function name, a space, then the value string, so
        // RESULT_OK arrives as "YoutubePlayResult true".
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("YoutubePlayResult true", lastLuaCall());

        // With no data, getReturnedInitializationResult gives UNKNOWN_ERROR, which
        // isUserRecoverableError rejects, and a toast is expected instead of a dialog.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("YoutubePlayResult false", lastLuaCall());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("UNKNOWN_ERROR"));

        // SERVICE_MISSING is the one result that isUserRecoverableError accepts, and here a dialog
        // is expected rather than a toast.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED,
                new Intent().putExtra(YouTubeStandalonePlayer.EXTRA_RESULT, "SERVICE_MISSING"));
        assertEquals("YoutubePlayResult false", lastLuaCall());
        assertTrue(dialogMessage().contains("SERVICE_MISSING"));
    }
}
