package com.gardenor.core.ads.immersive.widgets;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView playing its video in a loop.
 */
public class EasyLoopingVideoView extends VideoView {

    public EasyLoopingVideoView(Context context) {
        super(context);
        commonInit();
    }

    public EasyLoopingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public EasyLoopingVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit();
    }

    private void commonInit() {
        // This is set in every constructor so each prepared player loops. A caller's own
        // setOnPreparedListener replaces it, and looping would then have to be set again.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
    }

    /**
     * Releases the player. With clearTargetState, a later layout will not start it again;
     * otherwise it is only suspended and can be resumed.
     */
    public void release(boolean clearTargetState) {
        if (clearTargetState) {
            // stopPlayback releases the player and clears the target state. suspend keeps that
            // state so that resume can reopen the video.
            stopPlayback();
        } else {
            suspend();
        }
    }
}
