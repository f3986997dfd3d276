// Stand-in for the YouTube player API, which is not served here: builds the intents that start
// the YouTube app's player activity and reads the result that the player hands back.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class YouTubeStandalonePlayer {
    static final String PLAYER_PACKAGE = "com.google.android.youtube";
    public static final String ACTION_PLAY = PLAYER_PACKAGE + ".player.PLAY";
    public static final String EXTRA_RESULT = "initialization_result";

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
            int startTimeMillis, boolean autoplay, boolean lightboxMode) {
        return createIntent(developerKey, 0, startTimeMillis, autoplay, lightboxMode)
                .putExtra("video_id", videoId);
    }

    public static Intent createPlaylistIntent(Activity activity, String developerKey, String playlistId,
            int startIndex, int startTimeMillis, boolean autoplay, boolean lightboxMode) {
        return createIntent(developerKey, startIndex, startTimeMillis, autoplay, lightboxMode)
                .putExtra("playlist_id", playlistId);
    }

    public static Intent createVideosIntent(Activity activity, String developerKey, List<String> videoIds,
            int startIndex, int startTimeMillis, boolean autoplay, boolean lightboxMode) {
        return createIntent(developerKey, startIndex, startTimeMillis, autoplay, lightboxMode)
                .putStringArrayListExtra("video_ids", new ArrayList<>(videoIds));
    }

    private static Intent createIntent(String developerKey, int startIndex, int startTimeMillis,
            boolean autoplay, boolean lightboxMode) {
        return new Intent(ACTION_PLAY).setPackage(PLAYER_PACKAGE)
                .putExtra("developer_key", developerKey)
                .putExtra("start_index", startIndex)
                .putExtra("start_time_millis", startTimeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode);
    }

    /** The player puts the result's name under EXTRA_RESULT; without one it is UNKNOWN_ERROR. */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_RESULT);
        return name == null ? YouTubeInitializationResult.UNKNOWN_ERROR : YouTubeInitializationResult.valueOf(name);
    }
}
