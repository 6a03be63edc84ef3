/*
 * Wraps a MediaPlayer that draws into this view's SurfaceTexture. openVideo runs from both
 * setVideoURI and onSurfaceTextureAvailable, and it does nothing until both a URI and a Surface
 * exist, so the URI may be set before or after the surface appears. Preparation is asynchronous: a
 * start that comes too early is remembered in mStartWhenPrepared and carried out in the prepared
 * callback. Destroying the surface releases the player, and a later new surface opens the last URI
 * again.
 */
package com.gardenor.core.ads.immersive.widgets;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Video player drawn in a TextureView, so that it moves, fades and pages like any other view (a
 * VideoView's surface does not). The video is opened once both its URI and the surface are there.
 */
public class EasyTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "EasyTextureVideoView";

    private MediaPlayer mMediaPlayer;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private Surface mSurface;
    private Uri mUri;
    /**
     * mPrepared guards each call into mMediaPlayer that needs a prepared player. It is cleared
     * whenever the player is released.
     */
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    private int mBufferPercentage;

    public EasyTextureVideoView(Context context) {
        this(context, null);
    }

    public EasyTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        openVideo();
    }

    private void openVideo() {
        if (mUri == null || mSurface == null) {
            return;
        }
        // Any earlier player is released first, so a second URI replaces the first instead of
        // leaving two players on one surface.
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                if (mStartWhenPrepared) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
            }
        });
        try {
            mMediaPlayer.setDataSource(getContext(), mUri);
            mMediaPlayer.setSurface(mSurface);
            // prepareAsync returns at once. Playback can begin only from the prepared callback set
            // above.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // On failure the half-built player is released, leaving mMediaPlayer null and
            // mPrepared false. A later start then only records the wish to play.
            Log.w(TAG, "Unable to open " + mUri, e);
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mBufferPercentage = 0;
    }

    /**
     * Before preparation this only records the request. For example, calling setVideoURI and then
     * start at once sets mStartWhenPrepared, and onPrepared then starts playback.
     */
    public void start() {
        if (mPrepared) {
            mMediaPlayer.start();
            mStartWhenPrepared = false;
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // The flag is cleared even when the player is not prepared, so a pause cancels a pending
        // start.
        mStartWhenPrepared = false;
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        releasePlayer();
        mStartWhenPrepared = false;
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // Returns -1 while there is no prepared player, where getCurrentPosition returns 0 in the
        // same case.
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    public int getBufferPercentage() {
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true tells the TextureView that the SurfaceTexture may be released, since the
        // Surface built on it was just released here.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
