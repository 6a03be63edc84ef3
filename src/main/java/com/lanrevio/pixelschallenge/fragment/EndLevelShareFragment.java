/*
 * Shows the share reward text with Twitter and Facebook buttons, and forwards taps on the buttons
 * to the hosting activity when it implements ShareEndLevelListener. onCreate picks up that
 * listener, onCreateView binds the views and click handlers, and onViewCreated reports readiness
 * to EndLevelFragment after the first layout. Callers then use the entrance and exit animators.
 * These slide the text by ten times its height and move the buttons in or out from below, in
 * opposite orders.
 */
package com.lanrevio.pixelschallenge.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.utils.AnimationListenerAdapter;
import com.lanrevio.pixelschallenge.utils.AnimatorUtil;

/**
 * Fragment to share on social networks.
 */
public class EndLevelShareFragment extends EndLevelFragment{

    private final static String END_LEVEL_SHARE = "END_LEVEL_SHARE";
    private ImageView mIvTwitter;

    private ImageView mIvFacebook;

    private TextView mTvShareGiftCount;

    private ShareEndLevelListener mListener;

    /**
     * Callbacks for each share button, implemented by the host activity.
     */
    public interface ShareEndLevelListener{
        void twitterShareLevelCompleted();
        void facebookShareLevelCompleted();
    }

    public static EndLevelShareFragment getInstance(){
        return new EndLevelShareFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is only set when the activity implements the interface; otherwise it stays
        // null and taps do nothing.
        if(getActivity() != null && getActivity() instanceof  ShareEndLevelListener) {
            mListener = (ShareEndLevelListener) getActivity();
        }
    }

    @Override
    protected String getFragmentName() {
        return END_LEVEL_SHARE;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_end_level_share, container, false);
        mIvFacebook = (ImageView) layout.findViewById(R.id.ib_share_facebook);
        mIvTwitter = (ImageView) layout.findViewById(R.id.ib_share_twitter);
        mTvShareGiftCount = (TextView) layout.findViewById(R.id.tv_share_gift_count);
        mIvTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTwitter();
            }
        });
        mIvFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFacebook();
            }
        });
        // Fills the R.string.or format with the share reward amount from the integer resources.
        mTvShareGiftCount.setText(getString(R.string.or, getResources().getInteger(R.integer.default_reward_share_level_finished)));
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Readiness is reported once the view has been laid out, so llText has its measured size.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed before reporting, so readiness fires only on the first layout change.
                v.removeOnLayoutChangeListener(this);
                fragmentReadyForAnimation();
            }
        });
    }

    /**
     * Slides the text block up from ten times its own height below, then brings in Twitter and
     * then Facebook from below, one after another; for a 40 px high block the text starts 400 px
     * down.
     */
    public Animator getEntranceAnimator() {
        AnimatorSet set = new AnimatorSet();
        final View llText = getView().findViewById(R.id.ll_share_gift_text);
        float textStartPoint = llText.getHeight() * 10;
        Animator textAnimator = ObjectAnimator.ofFloat(llText, "translationY", textStartPoint, 0);
        Animator facebookAnim = AnimatorUtil.getEnterFromBelowAnimator(mIvFacebook);
        Animator twitterAnim = AnimatorUtil.getEnterFromBelowAnimator(mIvTwitter);
        set.playSequentially(textAnimator, twitterAnim, facebookAnim);
        set.addListener(new AnimationListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The text block becomes visible only as the sequence starts, while it sits at its
                // lower start offset.
                llText.setVisibility(View.VISIBLE);
            }
        });
        return set;
    }

    /**
     * Reverses the entrance order: Facebook leaves first, then Twitter, then the text slides back
     * down by ten times its height.
     */
    public Animator getExitAnimator() {
        AnimatorSet set = new AnimatorSet();
        final View llText = getView().findViewById(R.id.ll_share_gift_text);
        float textStartPoint = llText.getHeight() * 10;
        Animator textAnimator = ObjectAnimator.ofFloat(llText, "translationY", 0, textStartPoint);
        Animator facebookAnim = AnimatorUtil.getExitToBelowAnimator(mIvFacebook);
        Animator twitterAnim = AnimatorUtil.getExitToBelowAnimator(mIvTwitter);
        set.playSequentially(facebookAnim, twitterAnim, textAnimator);
        return set;
    }

    /**
     * Tap handlers check for null because no listener is set when the activity does not implement
     * the interface.
     */
    private void onClickTwitter(){
        if(mListener != null) {
            mListener.twitterShareLevelCompleted();
        }
    }

    private void onClickFacebook(){
        if(mListener != null){
            mListener.facebookShareLevelCompleted();
        }
    }
}
