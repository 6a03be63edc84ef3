/*
 * Renders a pressable button whose upper part slides down and back, with subclasses supplying the
 * layout, the moving view and the slide distance. A touch-down while the button is not pressed
 * plays a press animation followed by a release animation. The `clicked` flag is set at the end of
 * each animation, and the flag gates further touches. An optional XML attribute picks the resting
 * position, and setPositionClicked and setPositionReleased jump straight to a position without
 * animating.
 */
package com.lanrevio.pixelschallenge.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.utils.AnimationListenerAdapter;

public abstract class GameButton extends FrameLayout {
    private static final int POSITION_RELEASED = 0;
    private static final int POSITION_CLICKED = 1;

    private Animator pressAnim;
    private Animator releaseAnim;
    private AnimatorSet clickAnimator;

    /**
     * True while the upper part rests in the pressed position; set by the animator end callbacks
     * and by the two setPosition methods.
     */
    private boolean clicked = false;

    public GameButton(Context context) {
        super(context);
        initView(context, null);
    }

    public GameButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        inflate(getContext(), getLayout(), this);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GameButton);

            // Reads the first attribute of the GameButton styleable and defaults to released; a
            // value other than 0 or 1 matches no case and leaves the translation untouched.
            int buttonPosition = typedArray.getInt(0, POSITION_RELEASED);

            switch (buttonPosition) {
                case POSITION_RELEASED:
                    setPositionReleased();
                    break;
                case POSITION_CLICKED:
                    setPositionClicked();
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-down starts the press-and-release sequence, and only while not already
        // pressed.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !clicked) {
            animateClickAndRelease();
        }
        // The event still goes to FrameLayout, so normal click handling runs alongside the
        // animation.
        return super.onTouchEvent(event);
    }

    @SuppressWarnings("unused")
    private void initPressAnimator() {
        View view = getUpperPart();
        pressAnim = ObjectAnimator.ofFloat(view, "translationY", getUpperPartMovementLength());
        pressAnim.setDuration(100);
        pressAnim.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clicked = true;
            }
        });
    }

    /**
     * Builds a fresh 100 ms animator on each call, moving translationY from its current value to
     * the movement length; its end callback marks the button pressed and then detaches all
     * listeners from that animator.
     */
    public Animator getPressAnimator() {
        View view = getUpperPart();
        Animator animator = ObjectAnimator.ofFloat(view, "translationY", getUpperPartMovementLength());
        animator.setDuration(100);
        animator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clicked = true;
                animation.removeAllListeners();
            }
        });
        return animator;
    }

    @SuppressWarnings("unused")
    private void initReleaseAnimator() {
        View view = getUpperPart();
        releaseAnim = ObjectAnimator.ofFloat(view, "translationY", 0);
        releaseAnim.setDuration(100);
        releaseAnim.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clicked = false;
            }
        });
    }

    /**
     * Mirror of the press animator: moves translationY back to 0 in 100 ms, clears `clicked` on
     * end, then detaches its listeners.
     */
    public Animator getReleaseAnimator() {
        View view = getUpperPart();
        Animator animator = ObjectAnimator.ofFloat(view, "translationY", 0);
        animator.setDuration(100);
        animator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clicked = false;
                animation.removeAllListeners();
            }
        });
        return animator;
    }

    /**
     * Sequences a new press animator before a new release animator, so one tap takes about 200 ms
     * and ends with `clicked` false.
     */
    public void animateClickAndRelease() {
        AnimatorSet set = new AnimatorSet();
        set.play(getPressAnimator()).before(getReleaseAnimator());
        set.start();
    }

    /**
     * Layout resource inflated into this view by initView.
     */
    protected abstract int getLayout();

    /**
     * View whose translationY is animated; it must exist once getLayout has been inflated.
     */
    protected abstract View getUpperPart();

    /**
     * Distance in pixels the upper part moves down when pressed, since it is used directly as
     * translationY.
     */
    protected abstract int getUpperPartMovementLength();

    /**
     * Jumps to the pressed position without animating.
     */
    public void setPositionClicked() {
        getUpperPart().setTranslationY(getUpperPartMovementLength());
        clicked = true;
    }

    /**
     * Jumps back to the resting position without animating.
     */
    public void setPositionReleased() {
        getUpperPart().setTranslationY(0);
        clicked = false;
    }
}
