/*
 * Builds the top page of an immersive ad panel: a looping video played from a downloaded file, its
 * thumbnail, a call-to-action image that pulses with its label, and a row of down buttons whose
 * alphas cycle endlessly. Tapping the down buttons or the call to action broadcasts
 * ACTION_GO_TO_CHILD with this page's position, and EasyVerticalPagerFragment turns that into a
 * move to the bottom page. Playback follows visibility: onVisible starts the video when the page
 * is shown, and when it is hidden destroyVideoView swaps in a fresh view, so each showing starts
 * from a new player. Both endless animators are kept in fields so onDestroyView can cancel them.
 */
package com.gardenor.core.ads.immersive.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.gardenor.core.R;
import com.gardenor.core.ads.immersive.model.Panel;
import com.gardenor.core.ads.immersive.model.Skin;
import com.gardenor.core.ads.immersive.utils.EasyImmersiveManager;
import com.gardenor.core.ads.immersive.widgets.EasyLoopingVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EasyImmersiveVideoLoopFragment extends EasyImmersivePageFragment {
    /**
     * Duration in milliseconds applied to every step of the down-button sequence; with ten steps,
     * one pass lasts 2000 ms before it restarts.
     */
    private static final int ANIM_STEP_DURATION = 200;
    private static final String PANEL = "panel";
    private static final String SKIN = "skin";
    private EasyLoopingVideoView mVideoView;
    private ViewGroup mVideoContainer;
    private Uri mVideoUri;
    /**
     * Posts onto the main thread; onVisible uses it to defer starting the video.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Children of the down-button container in layout order; animateDownButtons addresses indexes
     * 0, 1 and 2.
     */
    private ImageView[] mDownButtons;
    /**
     * Kept so onDestroyView can stop the self-restarting sequence.
     */
    private AnimatorSet mDownButtonsAnimator;
    private ObjectAnimator mCallToActionAnimator;

    /**
     * Adds the skin and panel as parcelables to the base bundle from getBundle; onCreateView reads
     * them back and binds nothing if either is missing.
     */
    public static EasyImmersiveVideoLoopFragment newInstance(int adId, Skin skin, Panel panel) {
        Bundle args = getBundle(adId, panel.getPosition());
        args.putParcelable(SKIN, skin);
        args.putParcelable(PANEL, panel);
        EasyImmersiveVideoLoopFragment fragment = new EasyImmersiveVideoLoopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.easy_fragment_immersive_video_loop, container, false);
        mVideoContainer = (ViewGroup) rootView.findViewById(R.id.easy_video_container);
        mVideoView = (EasyLoopingVideoView) rootView.findViewById(R.id.easy_video);
        ImageView thumbnailImageView = (ImageView) rootView.findViewById(R.id.easy_thumbnail);
        ViewGroup downButton = (ViewGroup) rootView.findViewById(R.id.easy_down_button);
        ViewGroup callToAction = (ViewGroup) rootView.findViewById(R.id.easy_cta);
        ImageView callToActionImage = (ImageView) rootView.findViewById(R.id.easy_cta_image);
        TextView callToActionTextView = (TextView) rootView.findViewById(R.id.easy_cta_text);
        EasyImmersiveManager manager = EasyImmersiveManager.get(getContext());
        Panel panel = getArguments().getParcelable(PANEL);
        Skin skin = getArguments().getParcelable(SKIN);
        // Without both arguments the layout is returned unbound and mVideoUri stays null, so
        // onVisible never plays anything.
        if (panel != null && skin != null) {
            // Video
            File videoFile = manager.getDownloadedFile(panel.getMediaUrl());
            // Null when the manager has no downloaded file for the media URL, which disables
            // playback in onVisible.
            mVideoUri = videoFile == null ? null : Uri.fromFile(videoFile);
            // Thumbnail
            File thumbFile = manager.getDownloadedThumbnailFile(panel.getMediaUrl());
            if (thumbFile != null) {
                Glide.with(this).load(thumbFile).diskCacheStrategy(DiskCacheStrategy.NONE).into(thumbnailImageView);
            }
            // Down button
            View.OnClickListener ctaClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToChild();
                }
            };
            int buttonColor = skin.getColor("bottomArrow");
            downButton.setOnClickListener(ctaClickListener);
            // Sized to the container's child count; every child must be an ImageView or the cast
            // below fails.
            mDownButtons = new ImageView[downButton.getChildCount()];
            for (int i = 0; i < downButton.getChildCount(); i++) {
                mDownButtons[i] = (ImageView) downButton.getChildAt(i);
                // mutate() gives this view its own drawable state, so the MULTIPLY tint does not
                // spread to other users of the same drawable.
                mDownButtons[i].getDrawable().mutate().setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
            }
            // Needs at least three down buttons, since the sequence indexes 0 to 2.
            animateDownButtons();
            // Call to action
            callToAction.setOnClickListener(ctaClickListener);
            File callToActionFile = manager.getDownloadedFile(panel.getCallToAction().getImage());
            Point callToActionImageSize = manager.getDownloadedImageTargetSize(panel.getCallToAction().getImage());
            // When the manager knows a target size, the image view is resized to it before
            // loading; otherwise the layout size stays.
            if (callToActionImageSize != null) {
                ViewGroup.LayoutParams params = callToActionImage.getLayoutParams();
                params.width = callToActionImageSize.x;
                params.height = callToActionImageSize.y;
                callToActionImage.setLayoutParams(params);
            }
            // The pulse only starts in onResourceReady, so a failed load leaves the image static
            // and mCallToActionAnimator null.
            Glide.with(this).load(callToActionFile).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(new BitmapImageViewTarget(callToActionImage) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                    // Scales both axes from 1.0 to 0.8 over one second and reverses each time, so
                    // a shrink-and-grow cycle takes 2 s and repeats until onDestroyView cancels
                    // it.
                    ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(callToActionImage,
                            PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f),
                            PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f));
                    scaleDown.setDuration(1000);
                    scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleDown.setRepeatMode(ObjectAnimator.REVERSE);
                    mCallToActionAnimator = scaleDown;
                    scaleDown.start();
                }
            });
            callToActionTextView.setTextColor(skin.getColor("callToAction"));
            callToActionTextView.setText(panel.getCallToAction().getLabel());
        }
        return rootView;
    }

    private void animateDownButtons() {
        List<Animator> steps = new ArrayList<>();
        // A single-value ObjectAnimator starts from the view's alpha at the moment the step
        // begins, so each step fades one button to full or to hidden from wherever it is; e.g.
        // step 1 brings button 1 to 1, step 2 hides button 0, step 3 brings button 2 to 1.
        steps.add(ObjectAnimator.ofFloat(mDownButtons[1], "alpha", 1f));
        steps.add(ObjectAnimator.ofFloat(mDownButtons[0], "alpha", 0f));
        steps.add(ObjectAnimator.ofFloat(mDownButtons[2], "alpha", 1f));
        steps.add(ObjectAnimator.ofFloat(mDownButtons[1], "alpha", 0f));
        steps.add(ObjectAnimator.ofFloat(mDownButtons[2], "alpha", 0f));
        steps.add(ObjectAnimator.ofFloat(mDownButtons[2], "alpha", 1f));
        steps.add(ObjectAnimator.ofFloat(mDownButtons[1], "alpha", 1f));
        steps.add(ObjectAnimator.ofFloat(mDownButtons[2], "alpha", 0f));
        steps.add(ObjectAnimator.ofFloat(mDownButtons[0], "alpha", 1f));
        steps.add(ObjectAnimator.ofFloat(mDownButtons[1], "alpha", 0f));
        // Final so the listener can restart this same set.
        final AnimatorSet set = new AnimatorSet();
        mDownButtonsAnimator = set;
        set.setDuration(ANIM_STEP_DURATION);
        set.playSequentially(steps);
        // Restart the sequence when it ends, unless it was canceled
        set.addListener(new AnimatorListenerAdapter() {
            // Cancel is followed by onAnimationEnd, so this flag tells a canceled run from a
            // finished one; it is reset on every start.
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                mCanceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    // AnimatorSet has no repeat count, so restarting from onAnimationEnd is what
                    // makes the sequence loop.
                    set.start();
                }
            }
        });
        set.start();
    }

    /**
     * Sends within the process only; each EasyVerticalPagerFragment compares mPosition with its
     * panel's position, so only the matching panel moves to its bottom page.
     */
    private synchronized void goToChild() {
        Intent intent = new Intent(EasyVerticalPagerFragment.ACTION_GO_TO_CHILD);
        intent.putExtra(EasyVerticalPagerFragment.POSITION, mPosition);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onVisible(boolean visible) {
        super.onVisible(visible);
        // Nothing happens when there is no downloaded video.
        if (mVideoUri != null && mVideoView != null) {
            if (visible) {
                // The runnable reads mVideoView when it runs, so it starts whichever view is in
                // the container at that time.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVideoView.setVideoURI(mVideoUri);
                        mVideoView.start();
                    }
                });
            } else {
                // Hiding replaces the view instead of pausing it, so the next onVisible(true)
                // plays from the start on a new view.
                destroyVideoView();
            }
        }
    }

    /**
     * After this, mVideoView is a new, unstarted view with the same id and match-parent frame
     * params, so it is never null and the container holds one video view.
     */
    private void destroyVideoView() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoContainer.removeView(mVideoView);
            mVideoView = new EasyLoopingVideoView(getContext());
            mVideoView.setId(R.id.easy_video);
            mVideoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoContainer.addView(mVideoView);
        }
    }

    @Override
    protected boolean isChild() {
        // Marks this as the top page, not a child page.
        return false;
    }

    @Override
    public void onDestroyView() {
        // cancel() sets the listener's flag before onAnimationEnd, which stops the set from
        // restarting itself.
        if (mDownButtonsAnimator != null) {
            mDownButtonsAnimator.cancel();
            mDownButtonsAnimator = null;
        }
        if (mCallToActionAnimator != null) {
            mCallToActionAnimator.cancel();
            mCallToActionAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player on final teardown; like every call here, it leaves a fresh view in
        // the container.
        destroyVideoView();
    }
}
