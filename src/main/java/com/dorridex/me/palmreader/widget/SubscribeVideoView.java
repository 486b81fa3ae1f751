/*
 * Keeps a background video looping and resumable: the prepared listener set in the constructor
 * turns looping on whenever a player is prepared, pause() stores the current position before
 * pausing, and resumePlayback() seeks to that position and then starts.
 */
package com.dorridex.me.palmreader.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Looping background video of the subscribe screens. pause() keeps the position, which
 * resumePlayback() seeks back to, since the player may be released while the screen is hidden.
 */
public class SubscribeVideoView extends VideoView {

    private int pausedPosition;

    public SubscribeVideoView(Context context) {
        this(context, null);
    }

    public SubscribeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
    }

    @Override
    public void pause() {
        pausedPosition = getCurrentPosition();
        super.pause();
    }

    /**
     * Starts the video, or resumes it where pause() left it.
     */
    public void resumePlayback() {
        // pausedPosition is 0 until the first pause, so an early call starts from the beginning.
        seekTo(pausedPosition);
        start();
    }
}
