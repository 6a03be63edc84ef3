/*
 * Plays the video at the URL argument as a child page, with a toolbar and footer that hide on a
 * timer. Playback starts when the page becomes visible and stops when it is hidden. Between
 * onStart and onStop, one shared Timer runs a progress task each second. That task posts back to
 * the main thread to update the seek bar and time labels, and to send analytics events at 25, 50,
 * 75 and 100 percent. The seek bar works on a 0..1000 scale in both directions.
 */
package com.gardenor.core.ads.immersive.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardenor.analytics.ga.event.GAEventTag;
import com.gardenor.core.R;
import com.gardenor.core.ads.immersive.utils.EasyImmersiveManager;
import com.gardenor.core.ads.immersive.widgets.EasyTextureVideoView;
import com.gardenor.util.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EasyImmersiveVideoFragment extends EasyImmersiveChildFragment {
    private static final long DEFAULT_CONTROLS_TIMEOUT = 3000;
    /**
     * Sentinel for showControls: with it, no hide task is scheduled, so the controls stay until
     * the next showControls call.
     */
    private static final long TIMEOUT_INFINITE = Long.MIN_VALUE;

    private static final String URL = "url";

    /**
     * The progress task and the hide task both run on this Timer's own thread, so each one posts
     * its view work to the main thread.
     */
    private Timer mTimer = new Timer();
    private TimerTask mProgressTask;
    private TimerTask mHideTask;

    private EasyTextureVideoView mVideoView;
    private ViewGroup mFooter;

    private ImageButton mPlayButton;
    private TextView mLengthTextView;
    private TextView mRemainingLengthTextView;
    private SeekBar mSeekBar;
    private ProgressBar mProgressBar;

    private boolean mSeekBarDragging;
    private PercentProgressionChecker mProgressionChecker;

    public static EasyImmersiveVideoFragment newInstance(int adId, int position, String url) {
        // No skin is passed, so mSkin stays null; the styleToolbar override below never reads it.
        Bundle args = getBundle(adId, null, position);
        args.putString(URL, url);

        EasyImmersiveVideoFragment fragment = new EasyImmersiveVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.easy_fragment_immersive_video, container, false);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN restarts the hide timeout; returning false leaves the touch to
                // other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showControls();
                }
                return false;
            }
        });

        mVideoView = (EasyTextureVideoView) rootView.findViewById(R.id.easy_video);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A new checker is built on each prepare, so the full set of thresholds is tracked
                // again each time the page is shown and the URI is reloaded.
                mProgressionChecker = new PercentProgressionChecker(mp.getDuration(), 25, 50, 75, 100);
                // The loading spinner shows again in onVisible(false), ready for the next prepare.
                mProgressBar.setVisibility(View.GONE);
            }
        });

        mFooter = (ViewGroup) rootView.findViewById(R.id.easy_footer);

        mPlayButton = (ImageButton) mFooter.findViewById(R.id.easy_play_button);
        updatePlayPause();
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                updatePlayPause();
            }
        });

        mRemainingLengthTextView = (TextView) mFooter.findViewById(R.id.easy_remaining_text);
        mLengthTextView = (TextView) mFooter.findViewById(R.id.easy_length_text);

        mSeekBar = (SeekBar) mFooter.findViewById(R.id.easy_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.easy_progress_bar);

        return rootView;
    }

    @Override
    protected void styleToolbar() {
        // Uses a fixed white close icon in place of the skin-based choice.
        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new task is built on each start, because java.util.Timer rejects a task that was
        // cancelled in onStop.
        mProgressTask = new TimerTask() {
            @Override
            public void run() {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgress();
                    }
                });
            }
        };
        // The first run is immediate, then it repeats every 1000 ms.
        mTimer.schedule(mProgressTask, 0, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        mProgressTask.cancel();
    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        // The view can be missing if the index changes before onCreateView has run.
        if (mVideoView != null) {
            if (visible) {
                // The URI is set again on each show, because the stopPlayback call in the hidden
                // branch ends the previous playback.
                mVideoView.setVideoURI(Uri.parse(getArguments().getString(URL)));
                mVideoView.start();
                showControls();
            } else {
                mVideoView.stopPlayback();
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showControls() {
        showControls(DEFAULT_CONTROLS_TIMEOUT);
    }

    private void showControls(long timeout) {
        // Cancelling the pending hide means each new touch restarts the full timeout, rather than
        // an older task hiding the controls early.
        if (mHideTask != null) {
            mHideTask.cancel();
        }

        mToolbar.setVisibility(View.VISIBLE);
        mFooter.setVisibility(View.VISIBLE);

        if (timeout != TIMEOUT_INFINITE) {
            mHideTask = new TimerTask() {
                @Override
                public void run() {
                    ThreadUtil.postInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            hideControls();
                        }
                    });
                }
            };
            mTimer.schedule(mHideTask, timeout);
        }
    }

    private void hideControls() {
        mToolbar.setVisibility(View.INVISIBLE);
        mFooter.setVisibility(View.INVISIBLE);
    }

    private void updatePlayPause() {
        if (mVideoView == null || mPlayButton == null) {
            return;
        }

        mPlayButton.setImageResource(mVideoView.isPlaying() ?
                R.drawable.ic_pause_white_24dp :
                R.drawable.ic_play_arrow_white_24dp
        );
    }

    private String stringForTime(int timeMs, boolean remaining) {
        // Example: 3725000 ms gives 3725 s, which is 2 minutes and 5 seconds after the % 60, so
        // hours are dropped.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;

        return getString(remaining ? R.string.easy_immersive_video_remaining_length : R.string.easy_immersive_video_length,
                minutes, seconds);
    }

    private void setProgress() {
        // Skipped while the user drags, so the timer does not move the thumb under their finger,
        // and skipped when detached, because getString needs an attached context.
        if (mVideoView == null || mSeekBarDragging || !isAdded() || getActivity() == null) {
            return;
        }

        int position = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();

        if (mSeekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mSeekBar.setProgress((int) pos);
            }

            int percent = mVideoView.getBufferPercentage();
            // The buffer percentage (0..100) is scaled by 10 to match the 0..1000 seek bar range.
            mSeekBar.setSecondaryProgress(percent * 10);
        }

        if (mLengthTextView != null) {
            mLengthTextView.setText(stringForTime(position, false));
        }

        if (mRemainingLengthTextView != null) {
            mRemainingLengthTextView.setText(stringForTime(duration - position, true));
        }

        if (mProgressionChecker != null) {
            // Returns only the thresholds newly crossed, so each one is sent at most once per
            // checker.
            List<Integer> percentages = mProgressionChecker.getPercentageWhen(position);

            EasyImmersiveManager manager = EasyImmersiveManager.get(getContext());
            for (int percentage : percentages) {
                // Example event: category "video", action "play-50", labelled with the video URL.
                manager.ga().event("video", "play-" + percentage)
                        .label(getArguments().getString(URL))
                        .customDimens(manager.getChildCustomDims(mAdId, mPosition))
                        .tag();
            }
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Keeps the controls up for the whole drag; onStopTrackingTouch restores the normal
            // timeout.
            showControls(TIMEOUT_INFINITE);
            mSeekBarDragging = true;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            long duration = mVideoView.getDuration();
            // Inverse of the mapping in setProgress: progress 250 of a 180000 ms video seeks to
            // 45000 ms.
            long newPosition = (duration * progress) / 1000L;
            mVideoView.seekTo((int) newPosition);
            if (mLengthTextView != null) {
                mLengthTextView.setText(stringForTime((int) newPosition, false));
            }
            if (mRemainingLengthTextView != null) {
                mRemainingLengthTextView.setText(stringForTime((int) (duration - newPosition), true));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mSeekBarDragging = false;
            // Refreshes at once on release rather than waiting up to a second for the timer.
            setProgress();
            updatePlayPause();
            showControls();
        }
    };

    private static class PercentProgressionChecker {
        private List<Integer> trackedPercentages;
        private double videoDuration;

        public PercentProgressionChecker(double videoDuration, int... percentages) {
            this.videoDuration = videoDuration;

            this.trackedPercentages = new ArrayList<>();
            for (int percentage : percentages) {
                this.trackedPercentages.add(percentage);
            }
        }

        @NonNull
        public List<Integer> getPercentageWhen(double currentPosition) {
            List<Integer> percentages = new ArrayList<>();

            int currentPercentage = getPercentage(currentPosition);
            // Walks backward, so remove(i) never shifts an index that has not been visited yet;
            // the reverse below restores ascending order.
            for (int i = trackedPercentages.size(); --i >= 0; ) {
                if (currentPercentage >= trackedPercentages.get(i)) {
                    percentages.add(trackedPercentages.get(i));
                    trackedPercentages.remove(i);
                }
            }

            Collections.reverse(percentages);
            return percentages;
        }

        private int getPercentage(double currentPosition) {
            // Rounding up: for a 200000 ms video at 49000 ms, 24.5 becomes 25, so the 25%
            // threshold is reported.
            return (int) Math.ceil(currentPosition / videoDuration * 100);
        }
    }
}
