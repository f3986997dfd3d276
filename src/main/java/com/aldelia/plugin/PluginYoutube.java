/*
 * Starts YouTube playback for the native side. It builds a standalone-player intent for one video,
 * a playlist or a list of video IDs, and launches it from the wrapped Activity on that Activity's
 * UI thread. Each play method rejects empty input before it builds an intent and hands the intent
 * to __doIntent. When nothing on the device can handle the intent, __doIntent shows the YouTube
 * service-missing dialog instead. The result arrives in onActivityResult, which shows an error
 * dialog or toast on failure and emits a "YoutubePlayResult" flag through NativeBridge.
 * __configure should run before any play call, so the key is set and the object is passed to
 * AldeLia.addListener.
 */
package com.aldelia.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.aldelia.jnibridge.NativeBridge;

import java.util.ArrayList;
import java.util.List;

public class PluginYoutube implements PluginListener {
    public final static String TAG = "Aldelia-Youtube";
    private final static int REQ_START_STANDALONE_PLAYER = 1;
    private final static int REQ_RESOLVE_SERVICE_MISSING = 2;
    /**
     * Replaced by __configure; until then every intent built below carries this initial value.
     */
    private String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    private Context mContext;
    /**
     * Static, so the flag set through one instance's __configure is seen by every instance.
     */
    private static boolean mDebug = false;

    public PluginYoutube(final Context ctx) {
        mContext = ctx;
    }

    protected static void LogE(String msg, Exception e) {
        AldeliaLog.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        AldeliaLog.d(TAG, msg);
    }

    /**
     * Assumes the Context given to the constructor is an Activity; any other Context makes every
     * play call throw ClassCastException.
     */
    private Activity getActivity() {
        return (Activity)mContext;
    }

    public void __configure(String developer_key, boolean debug) {
        AldeLia.addListener(this);
        DEVELOPER_KEY = developer_key;
        mDebug = debug;
    }

    /**
     * startTimeMillis is passed through unchanged as the start offset. A null or empty ID is
     * logged and ignored, so no "YoutubePlayResult" is emitted for it.
     */
    public void playVideo(String videoID, int startTimeMillis, boolean autoplay, boolean lightboxMode) {
        if(videoID == null || videoID.equals("")) {
            Log.e(TAG, "Wrong video name. Won't play.");
            return;
        }
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                getActivity(), DEVELOPER_KEY, videoID, startTimeMillis, autoplay, lightboxMode);
        __doIntent(intent);
    }

    public void playPlayList(String playListID, int playListStartIndex, int startTimeMillis, boolean autoplay, boolean lightboxMode) {
        if(playListID == null || playListID.equals("")) {
            Log.e(TAG, "Wrong playlist name. Won't play.");
            return;
        }
        Intent intent = YouTubeStandalonePlayer.createPlaylistIntent(
                getActivity(), DEVELOPER_KEY, playListID, playListStartIndex, startTimeMillis, autoplay, lightboxMode);
        __doIntent(intent);
    }

    /**
     * Null or empty entries are dropped rather than failing the call, so {"a", "", "b"} plays
     * ["a", "b"] and playListStartIndex then counts into that filtered list. A null array throws
     * at the loop.
     */
    public void playVideoList(final String[] video_ids, int playListStartIndex, int startTimeMillis, boolean autoplay, boolean lightboxMode) {
        ArrayList<String> v = new ArrayList<>();
        for(final String vi:video_ids) {
            if(vi == null || vi.equals("")) {
                Log.e(TAG, "Video in video list is wrong. skip for play.");
            }
            else {
                v.add(vi);
            }
        }

        if(v.size() == 0) {
            Log.e(TAG, "Empty video list. Won't play");
            return;
        }
        Intent intent = YouTubeStandalonePlayer.createVideosIntent(
                getActivity(), DEVELOPER_KEY, v, playListStartIndex, startTimeMillis, autoplay, lightboxMode);

        __doIntent(intent);
    }

    /**
     * Posts to the UI thread because starting an activity and showing a dialog must happen there,
     * whatever thread the play method was called on.
     */
    private void __doIntent(final Intent intent) {
        getActivity().runOnUiThread( new Runnable(){
            @Override
            public void run() {
                if (intent != null) {
                    if (__canResolveIntent(intent)) {
                        getActivity().startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
                    } else {
                        // Could not resolve the intent - must need to install or update the YouTube API service.
                        YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), REQ_RESOLVE_SERVICE_MISSING).show();
                    }
                }
            }
        });
    }

    /**
     * Asks the package manager for activities that match the intent; a null or empty list means no
     * installed YouTube component can play it.
     */
    private boolean __canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Any request code other than REQ_START_STANDALONE_PLAYER, and any RESULT_OK, reaches the else
     * branch and reports true. That includes the result that comes back from the service-missing
     * dialog.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQ_START_STANDALONE_PLAYER && resultCode != Activity.RESULT_OK) {
            // The player puts the failure reason in the result intent. A recoverable reason gets
            // the library's own fix-it dialog; any other reason gets only a long toast with its
            // text.
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(getActivity(), 0).show();
            } else {
                String errorMessage = String.format("There was an error initializing the YouTubePlayer (%1$s)",
                        errorReason.toString());
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
            NativeBridge.emit("YoutubePlayResult",false);
        } else {
            NativeBridge.emit("YoutubePlayResult",true);
        }
        return false;
    }
}
