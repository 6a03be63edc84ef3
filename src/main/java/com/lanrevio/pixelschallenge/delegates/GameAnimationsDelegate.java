/*
 * Builds and starts property animations for a game screen fragment, which the delegate holds only
 * through a weak reference. Each public animate method builds an AnimatorSet from the private
 * getters, attaches a listener that reports completion to the fragment through
 * GameAnimationsListener, and then starts it. The getters fall back to AnimatorUtil's empty
 * animator when the fragment is gone or is not a ClassicGameFragment. Two fields carry state
 * between calls. endGridAnimator lets skipEndGridAnimation end the running end-of-grid sequence,
 * and continueBlinkAnimator holds the long "continue" blink that animateNewGame and
 * animateEndLevel cancel before they run. After release, listener callbacks are skipped because
 * getListener returns null.
 */
package com.lanrevio.pixelschallenge.delegates;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.customview.KeyboardLayout;
import com.lanrevio.pixelschallenge.fragment.ClassicGameFragment;
import com.lanrevio.pixelschallenge.fragment.EndLevelScreenFragment;
import com.lanrevio.pixelschallenge.fragment.EndLevelShareFragment;
import com.lanrevio.pixelschallenge.model.events.RewardEvent;
import com.lanrevio.pixelschallenge.utils.AnimationListenerAdapter;
import com.lanrevio.pixelschallenge.utils.AnimatorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Used as delegate in ClassicGameFragment
 * Manages the animations of the game screen
 */
public class GameAnimationsDelegate {

    /**
     * Passed as the duration argument of the blink that closes the end-grid sequence. When that
     * sequence ends, a blink built with 2000000 takes over.
     */
    private static final long DURATION_BEFORE_END_OF_GRID = 3000;
    /**
     * Set again on every animateEndGrid call and null until the first one. Only
     * skipEndGridAnimation reads it.
     */
    AnimatorSet endGridAnimator;
    /**
     * The long blink of the "continue" text started after the end grid sequence, kept so it can
     * be stopped when the next grid starts or the level ends.
     */
    Animator continueBlinkAnimator;

    /**
     * The weak reference keeps the delegate from holding the fragment alive. Every access goes
     * through get(), which returns null after release() or once the fragment is collected.
     */
    WeakReference<Fragment> mFragmentWeakReference;

    /**
     * Checking the interface here means the cast in getListener cannot throw while the fragment is
     * still referenced.
     */
    private GameAnimationsDelegate(Fragment fragment) {

        if (!(fragment instanceof GameAnimationsListener)) {
            throw new RuntimeException("Fragment needs to implement GameAnimationsListener");
        }
        mFragmentWeakReference = new WeakReference<>(fragment);
    }

    /**
     * Creates a new delegate on every call. Nothing is cached, so each caller owns the instance it
     * gets and should release it.
     */
    public static GameAnimationsDelegate getInstance(Fragment fragment) {

        return new GameAnimationsDelegate(fragment);
    }

    /**
     * Clears the WeakReference to the fragment
     * Prevents memory leaks
     */
    public void release() {

        // After this, getListener and getClassicGameFragment return null, so completion callbacks
        // are skipped and the getters produce empty animators.
        mFragmentWeakReference.clear();
    }

    /**
     * Return the fragment's view from the weakReference
     */
    private View getView() {

        // Dereferences get() with no null check. Callers need the fragment to still be referenced
        // and its view to exist, as in the findViewById lookups below.
        return mFragmentWeakReference.get().getView();
    }

    /**
     * Returns the fragment from the WeakReference with the Listener interface
     */
    private GameAnimationsListener getListener() {

        // Returns null once the reference is cleared, because casting null succeeds. This is why
        // every callback checks the result before calling it.
        return(GameAnimationsListener) mFragmentWeakReference.get();
    }

    /**
     * Initial animation after the fragment's creation: plays the keyboard entrance
     */
    public void animateGameEntrance() {

        // Wraps the keyboard's own enter animator in a set and starts it. No completion callback
        // is reported for this entrance.
        AnimatorSet set = new AnimatorSet();
        set.play(((KeyboardLayout) getView().findViewById(R.id.keyboardLayout)).getEnterAnimator());
        set.start();
    }

    /**
     * Turns on the fragment's new game state
     */
    public void animateNewGame(boolean firstStart) {

        // Stops the long blink from the previous end-grid sequence so it does not keep animating
        // the "continue" text while the new-grid set fades that text out.
        cancelContinueBlink();
        Animator newGridAnimator = getNewGridAnimator(firstStart);
        if (newGridAnimator != null) {
            // Completion is reported on both end and cancel, so the fragment hears back however
            // the sequence stops. Each callback then detaches all listeners from the animator.
            newGridAnimator.addListener(new AnimationListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {

                    super.onAnimationEnd(animation);
                    if (getListener() != null) {

                        getListener().onNewGameAnimComplete();
                    }
                    animation.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);

                    if (getListener() != null) {

                        getListener().onNewGameAnimComplete();
                    }
                    animation.removeAllListeners();
                }
            });
            newGridAnimator.start();
        }
    }

    /**
     * Animates the transition from the end level screens to a new level
     */
    public void animateNewLevel(EndLevelScreenFragment endLevelScreenFragment, EndLevelShareFragment endLevelShareFragment) {

        // When the fragment is not a ClassicGameFragment, this returns an empty animator and never
        // touches the two end-level fragments. The listener still reports onNewLevelAnimComplete.
        Animator newLevelAnimator = getNewLevelAnimator(endLevelScreenFragment, endLevelShareFragment);
        newLevelAnimator.addListener(new AnimationListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                super.onAnimationEnd(animation);
                if (getListener() != null) {

                    getListener().onNewLevelAnimComplete();
                }
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

                super.onAnimationCancel(animation);
                if (getListener() != null) {

                    getListener().onNewLevelAnimComplete();
                }
                animation.removeAllListeners();
            }
        });
        newLevelAnimator.start();
    }

    /**
     * Animates the end of a grid: hides the game elements, shows the found answer,
     * then the "well done" and blinking "continue" texts
     * Posts the reward event once the regeneration layout is faded out
     */
    public void animateEndGrid(RewardEvent rewardEvent) {

        // If the fragment is gone or of another type, nothing starts: the reward event is not
        // posted and onDismissGridComplete is not called.
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if (classicGameFragment != null) {
            // Sub animations (or components)
            Animator animWaitBeforeReveal = ObjectAnimator.ofFloat(classicGameFragment.getIvFoundAnswer(),"alpha",1.0f);
            animWaitBeforeReveal.setDuration(1000L);
            Animator foundAnswerFadeInAnimator = AnimatorUtil.getFadeInAnimator(classicGameFragment.getIvFoundAnswer());
            Animator pictureLayoutFadeOut = AnimatorUtil.getFadeOutAnimator(classicGameFragment.getPictureLayout());
            Animator answerLayoutFadeOut = AnimatorUtil.getFadeOutAnimator(classicGameFragment.getAnswerLayout());
            Animator tvCopyrightFadeIn = AnimatorUtil.getFadeInAnimator(classicGameFragment.getTvCopyright());
            Animator tvCopyrightFadeOut = AnimatorUtil.getFadeOutAnimator(classicGameFragment.getTvCopyright());
            Animator llRegenerationFadeOut = AnimatorUtil.getFadeOutAnimator(classicGameFragment.getLlRegeneration());
            // The regeneration fade-out runs in the first group of the sequence. The reward event
            // is therefore posted to the default EventBus early, not when the whole sequence
            // completes.
            llRegenerationFadeOut.addListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    EventBus.getDefault().post(rewardEvent);
                    animation.removeAllListeners();
                }
            });
            // Disables the game buttons
            Animator disableGameButtonsAnimator = getDisableAllGameButtonsAnimator();
            Animator pressOnTextAnimator = AnimatorUtil.getFadeInAnimator(classicGameFragment.getTvContinueLikeThis());
            Animator blinkAnimator = AnimatorUtil.getBlinkingAnimator(
                    classicGameFragment.getTvContinueLikeThis(),
                    DURATION_BEFORE_END_OF_GRID);

            endGridAnimator = new AnimatorSet();
            // Disappear game elements
            endGridAnimator
                    .play(disableGameButtonsAnimator)
                    .with(llRegenerationFadeOut)
                    .before(pictureLayoutFadeOut);
            // Calling play with an animator already in the set reuses its node. That is how this
            // chain attaches to the pictureLayoutFadeOut that the previous statement placed after
            // the first group.
            endGridAnimator
                    .play(pictureLayoutFadeOut)
                    .with(foundAnswerFadeInAnimator)
                    .with(tvCopyrightFadeIn)
                    .before(animWaitBeforeReveal);
            endGridAnimator
                    .play(animWaitBeforeReveal)
                    .with(AnimatorUtil.getFadeOutAnimator(classicGameFragment.getTVSpinsCounter()))
                    .with(AnimatorUtil.getFadeOutAnimator(classicGameFragment.getTvCoinsCounter()));
            // This is the second play on the same node, adding later steps to the one-second alpha
            // step without creating a new one.
            endGridAnimator
                    .play(animWaitBeforeReveal)
                    .before(answerLayoutFadeOut)
                    .before(tvCopyrightFadeOut);
            endGridAnimator
                    .play(tvCopyrightFadeOut)
                    .before(AnimatorUtil.getFadeInAnimator(classicGameFragment.getTvWellDone()))
                    .before(pressOnTextAnimator)
            ;
            endGridAnimator.play(pressOnTextAnimator).before(blinkAnimator);
            // On a normal end, the listener reports onDismissGridComplete and then starts the long
            // blink. On cancel it only reports, and it leaves the listeners attached.
            endGridAnimator.addListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (getListener() != null) {
                        getListener().onDismissGridComplete();
                    }
                    if (getClassicGameFragment() != null) {
                        // Keeps the "continue" text blinking for a long time
                        cancelContinueBlink();
                        // The previous blink is cancelled first, so at most one long blink is
                        // referenced. The 2000000 argument, against 3000 for the in-sequence
                        // blink, keeps this one going far longer.
                        continueBlinkAnimator = AnimatorUtil.getBlinkingAnimator(getClassicGameFragment().getTvContinueLikeThis(), 2000000L);
                        continueBlinkAnimator.start();
                    }
                    animation.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (getListener() != null) {
                        getListener().onDismissGridComplete();
                    }
                }
            });

            endGridAnimator.start();
        }
    }

    /**
     * Skips the remainder of the endGridAnimation and ends it into its onAnimationEnd Method.
     */
    public void skipEndGridAnimation() {

        // Null before the first animateEndGrid. Ending the set jumps its children to their end
        // values and runs the onAnimationEnd listener above, so onDismissGridComplete fires and
        // the long blink starts immediately.
        if (endGridAnimator != null) {

            endGridAnimator.end();
        }
    }

    /**
     * Cancelling and nulling the field makes repeated calls harmless. It is called before a new
     * blink is created and at the start of a new grid or the end of a level.
     */
    private void cancelContinueBlink() {
        if (continueBlinkAnimator != null) {
            continueBlinkAnimator.cancel();
            continueBlinkAnimator = null;
        }
    }

    /**
     * Dismisses the classic game screen:
     * arrow, wheel, screen content and joker buttons
     */
    public void animateDismissClassicGame() {
        // The animator may be empty when the fragment is not a ClassicGameFragment. Completion is
        // still reported on end or cancel.
        Animator dismissClassicGameAnimator = getDismissClassicGameAnimator();
        dismissClassicGameAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getListener() != null) {
                    getListener().onDismissClassicGameAnimComplete();
                }
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (getListener() != null) {
                    getListener().onDismissClassicGameAnimComplete();
                }
                animation.removeAllListeners();
            }
        });
        dismissClassicGameAnimator.start();
    }

    /**
     * Animates the end of a game level, with the rays rotating behind
     */
    public void animateEndLevel(EndLevelScreenFragment endLevelScreenFragment, EndLevelShareFragment endLevelShareFragment) {

        // Stops the long "continue" blink before the end-level sequence fades that text out.
        cancelContinueBlink();
        // The outer set only groups the sequence with the ray rotation. The listener sits on the
        // inner endLevelAnimator, so onEndLevelAnimComplete fires when the sequence ends while the
        // rays keep turning.
        AnimatorSet endAnimatorSet = new AnimatorSet();
        Animator endLevelAnimator = getEndLevelAnimator(endLevelScreenFragment, endLevelShareFragment);
        endLevelAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getListener() != null) {

                    getListener().onEndLevelAnimComplete();
                }
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                if (getListener() != null) {

                    getListener().onEndLevelAnimComplete();
                }
                animation.removeAllListeners();
            }
        });

        // The animator is added here even when there is no ClassicGameFragment, so the outer set
        // always plays at least the sequence (or the empty animator).
        endAnimatorSet.play(endLevelAnimator);

        // Starts the rotation of the rays
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if (classicGameFragment != null) {
            // Rotation is in degrees and duration in milliseconds. Rotating to -7,200,000 degrees
            // over 40,000,000 ms, linearly, is -0.18 degrees per ms, or half a turn per second,
            // for about 11 hours. No reference to it is kept, and the new-level sequence fades out
            // the rays view instead.
            Animator rotateRaysAnim = ObjectAnimator.ofFloat(classicGameFragment.getIvRayons(), "rotation", -7200000f);
            rotateRaysAnim.setDuration(40000000L);
            rotateRaysAnim.setInterpolator(new LinearInterpolator());
            // Adding with(endLevelAnimator) starts the rotation at the same moment as the
            // end-level sequence.
            endAnimatorSet.play(rotateRaysAnim).with(endLevelAnimator);
        }

        endAnimatorSet.start();
    }

    /**
     * Returns an animator dismissing the arrow and the wheel, fading out the screen content
     * and pressing the joker buttons
     */
    private Animator getDismissClassicGameAnimator() {

        // All five animations start together. The arrow uses getDismissArrowAnimation with no
        // start delay, so it takes 250 ms.
        Animator dismissClassicGameAnimator;
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if (classicGameFragment == null) {
            dismissClassicGameAnimator = AnimatorUtil.getEmptyAnimator();
        } else {
            dismissClassicGameAnimator = new AnimatorSet();
            AnimatorSet dismissClassicGameAnimatorSet = (AnimatorSet) dismissClassicGameAnimator;
            dismissClassicGameAnimatorSet
                    .play(getDismissArrowAnimation(0))
                    .with(classicGameFragment.getWheelImageView().getDismissAnimator(classicGameFragment.getGuidelineWheelMask()))
                    .with(getFadeOutAllScreenContentAnimator())
                    .with(classicGameFragment.getJokerRevealButton().getPressAnimator())
                    .with(classicGameFragment.getJokerRemoveButton().getPressAnimator());
        }

        return dismissClassicGameAnimator;
    }

    /**
     * Returns an animator fading out the picture, coins, spins, regeneration and answer layouts
     */
    private Animator getFadeOutAllScreenContentAnimator() {
        // The five layouts fade out together as one AnimatorSet, so a caller can treat them as a
        // single child.
        Animator fadeOutAllScreenContentAnimator;
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if (classicGameFragment == null) {
            fadeOutAllScreenContentAnimator = AnimatorUtil.getEmptyAnimator();
        } else {
            List<Animator> animatorList = new ArrayList<>();
            animatorList.add(AnimatorUtil.getFadeOutAnimator(classicGameFragment.getPictureLayout()));
            animatorList.add(AnimatorUtil.getFadeOutAnimator(classicGameFragment.getTvCoinsCounter()));
            animatorList.add(AnimatorUtil.getFadeOutAnimator(classicGameFragment.getTVSpinsCounter()));
            animatorList.add(AnimatorUtil.getFadeOutAnimator(classicGameFragment.getLlRegeneration()));
            animatorList.add(AnimatorUtil.getFadeOutAnimator(classicGameFragment.getAnswerLayout()));
            AnimatorSet fadeOutAllScreenContentAnimatorsSet = new AnimatorSet();
            fadeOutAllScreenContentAnimatorsSet.playTogether(animatorList);
            fadeOutAllScreenContentAnimator = fadeOutAllScreenContentAnimatorsSet;
        }

        return fadeOutAllScreenContentAnimator;
    }

    /**
     * Animation displaying a new grid
     */
    private Animator getNewGridAnimator(boolean firstStart) {

        // The anchor animator is the fade-out of the previous picture on later grids, and the
        // picture layout's first display on the first start. The answer layout enters after the
        // anchor. The wheel then displays with the arrow entering, and after the wheel come the
        // counters, the button enabling and, except on the first start, the keyboard's return.
        Animator newGridAnimator;
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if (classicGameFragment == null) {

            newGridAnimator = AnimatorUtil.getEmptyAnimator();
        } else {
            newGridAnimator = new AnimatorSet();
            AnimatorSet newGridAnimatorSet = (AnimatorSet) newGridAnimator;
            // Despite its name, on the first start this holds the first-display animator. In both
            // branches it is the anchor the answer layout waits for.
            Animator dismissPictureAnimator = null;
            if (!firstStart) {
                dismissPictureAnimator = getDismissGlobalPictureAnimation();
                // On later grids, everything left from the previous grid is dismissed together
                // with the picture layout's new-grid display: the "well done" and "continue"
                // texts, the wheel, the arrow and the keyboard.
                newGridAnimatorSet
                        // Dismiss the previous picture
                        .play(dismissPictureAnimator)
                        .with(getDismissWellDoneAnimation())
                        // Remove the continue
                        .with(AnimatorUtil.getFadeOutAnimator(classicGameFragment.getTvContinueLikeThis()))
                        // Add the new global picture
                        .with(classicGameFragment.getPictureLayout().getNewGridDisplayAnimator())
                        .with(classicGameFragment.getWheelImageView().getDismissAnimator(classicGameFragment.getGuidelineWheelMask()))
                        // Dismiss the arrow
                        .with(AnimatorUtil.getDisappearingUpAnimator(classicGameFragment.getIvArrow()))
                        .with(classicGameFragment.getKeyboardLayout().getEndGridDismissAnimator());
            } else {
                dismissPictureAnimator = classicGameFragment.getPictureLayout().getFirstDisplayAnimator();
                newGridAnimatorSet
                        .play(dismissPictureAnimator);
            }

            // Then display the wheel
            Animator wheelDisplayAnimator = classicGameFragment.getWheelImageView().getDisplayAnimator(classicGameFragment.getGuidelineWheelMask());
            Animator answerDisplayAnimator = classicGameFragment.getAnswerLayout().getEnterAnimator();
            // Each later play call reuses the nodes added here, chaining answer layout, wheel,
            // then counters and buttons into one timeline.
            newGridAnimatorSet.play(answerDisplayAnimator).after(dismissPictureAnimator);
            // And add the arrow

            newGridAnimatorSet.play(wheelDisplayAnimator).after(answerDisplayAnimator);
            newGridAnimatorSet.play(wheelDisplayAnimator).with(getArrowEnterAnimation());
            // Then display the spins and coins layout
            newGridAnimatorSet.play(wheelDisplayAnimator).before(getSpinsAndCoinsCounterDisplayAnimator()).before(getEnableAllGameButtonsAnimator());
            // Keyboard returns on new grids only
            if (!firstStart) {
                newGridAnimatorSet.play(wheelDisplayAnimator).before(classicGameFragment.getKeyboardLayout().getReturnForNewGridAnimator());
            }
        }

        return newGridAnimator;
    }

    /**
     * Animation fading in the regeneration layout, the spinsCounter and the coinsCounter as a group
     */
    private Animator getSpinsAndCoinsCounterDisplayAnimator() {
        // Calls getClassicGameFragment three times without a null check, so the fragment must
        // still be a referenced ClassicGameFragment. The new-grid and new-level sequences and
        // startRegenerationPinsDisplayAnimation all use it.
        AnimatorSet regenerationSet = new AnimatorSet();

        regenerationSet.playTogether(
                AnimatorUtil.getFadeInAnimator(getClassicGameFragment().getLlRegeneration()),
                AnimatorUtil.getFadeInAnimator(getClassicGameFragment().getTVSpinsCounter()),
                AnimatorUtil.getFadeInAnimator(getClassicGameFragment().getTvCoinsCounter())
        );

        return regenerationSet;
    }

    /**
     * Animation leaving the end level screens to start a new level
     */
    private Animator getNewLevelAnimator(EndLevelScreenFragment endLevelScreenFragment, EndLevelShareFragment endLevelShareFragment) {

        // Both end-level fragments are dereferenced only in this branch. Their exit animators come
        // from their own getters.
        Animator gameNewLevelAnimator;
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if (classicGameFragment == null) {

            gameNewLevelAnimator = AnimatorUtil.getEmptyAnimator();
        } else {
            Animator dismissScreenAnim = endLevelScreenFragment.getExitAnimator();
            Animator shareExitAnim = endLevelShareFragment.getExitAnimator();
            Animator keyboardReturnAnim = classicGameFragment.getKeyboardLayout().getNewLevelEnterAnimator();
            Animator widgetEnableAnim = getEnableAllGameButtonsAnimator();
            Animator pictureEnterAnim = classicGameFragment.getPictureLayout().getNewGridDisplayAnimator();
            Animator answerLayoutEnterAnim = classicGameFragment.getAnswerLayout().getEnterAnimator();

            Animator spinsCashersAnim = getSpinsAndCoinsCounterDisplayAnimator();
            Animator startSpinWheel = classicGameFragment.getWheelImageView().getDisplayAnimator(classicGameFragment.getGuidelineWheelMask());
            Animator arrowAnim = AnimatorUtil.getEnterFromOver(classicGameFragment.getIvArrow());

            Animator fadeOutRays = AnimatorUtil.getFadeOutAnimator((classicGameFragment.getIvRayons()));

            AnimatorSet gameNewLevelAnimatorSet = new AnimatorSet();
            // The end-level screen exit, ray fade-out, picture entry, wheel display, arrow entry,
            // answer entry and counters all start at once.
            gameNewLevelAnimatorSet
                    // Remove level screen
                    .play(dismissScreenAnim)
                    .with(fadeOutRays)
                    .with(pictureEnterAnim)
                    .with(startSpinWheel)
                    .with(arrowAnim)
                    .with(answerLayoutEnterAnim)
                    .with(spinsCashersAnim)
            ;


            // The share screen exits with the end-level screen. The keyboard returns only after
            // that exit, and the buttons are enabled only after the keyboard.
            gameNewLevelAnimatorSet.play(dismissScreenAnim).with(shareExitAnim);
            gameNewLevelAnimatorSet.play(shareExitAnim).before(keyboardReturnAnim);
            gameNewLevelAnimatorSet.play(keyboardReturnAnim).before(widgetEnableAnim);

            gameNewLevelAnimator = gameNewLevelAnimatorSet;
        }

        return gameNewLevelAnimator;
    }

    /**
     * Animation switching to the end level screens
     */
    private Animator getEndLevelAnimator(EndLevelScreenFragment endLevelScreenFragment, EndLevelShareFragment endLevelShareFragment) {

        // Order of steps: the buttons are disabled; "well done" fades out, then "continue"; the
        // found answer moves onto the shared view while the rays fade in. After that move, the
        // end-level screen enters while the wheel, arrow and found answer leave and the keyboard
        // is dismissed. After the keyboard, the share screen enters and the play button's release
        // animator runs.
        Animator endLevelAnimator;
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if (classicGameFragment == null) {
            endLevelAnimator = AnimatorUtil.getEmptyAnimator();
        } else {

            endLevelAnimator = new AnimatorSet();
            Animator widgetDisableAnim = getDisableAllGameButtonsAnimator();
            // Fade out
            Animator wellDoneFadeOut = AnimatorUtil.getFadeOutAnimator(classicGameFragment.getTvWellDone());
            Animator continueFadeOut = AnimatorUtil.getFadeOutAnimator(classicGameFragment.getTvContinueLikeThis());
            // getSharedElement may be null, in which case this returns an empty animator and the
            // later steps follow it directly.
            Animator fadeAwayPictureAnimator = getEndLevelImageAnimator(endLevelScreenFragment.getSharedElement());
            Animator fadeOutPicture = AnimatorUtil.getFadeOutAnimator(classicGameFragment.getIvFoundAnswer());
            Animator keyboardAnim = classicGameFragment.getKeyboardLayout().getEndLevelDismissAnimator();
            Animator spinWheelAnim = classicGameFragment.getWheelImageView().getDismissAnimator(classicGameFragment.getGuidelineWheelMask());
            Animator arrowDismiss = AnimatorUtil.getDisappearingUpAnimator(classicGameFragment.getIvArrow());
            Animator playFadeOutAnim = classicGameFragment.getPlayButton().getReleaseAnimator();
            Animator rootFadeInAnim = AnimatorUtil.getFadeInAnimator(classicGameFragment.getIvRayons());

            ((AnimatorSet)endLevelAnimator).play(widgetDisableAnim).before(wellDoneFadeOut);
            ((AnimatorSet)endLevelAnimator).play(wellDoneFadeOut).before(continueFadeOut);
            ((AnimatorSet)endLevelAnimator).play(continueFadeOut).before(fadeAwayPictureAnimator);
            // Moves the image onto the end level screen, then displays the end level screen
            ((AnimatorSet)endLevelAnimator)
                    .play(fadeAwayPictureAnimator)
                    .before(endLevelScreenFragment.getEntranceAnim())
                    .before(spinWheelAnim)
                    .before(arrowDismiss)
                    .before(fadeOutPicture)
                    .with(rootFadeInAnim);

            ((AnimatorSet)endLevelAnimator).play(keyboardAnim)
                    .after(fadeAwayPictureAnimator)
                    .before(endLevelShareFragment.getEntranceAnimator());

            ((AnimatorSet) endLevelAnimator).play(playFadeOutAnim)
                    .after(keyboardAnim);

            ((AnimatorSet)endLevelAnimator).addListener(new AnimationListenerAdapter() {
                // getEndLevelImageAnimator left the found answer scaled and translated onto the
                // shared view. Resetting here stops the next use of that image from starting at
                // the shrunken, shifted position. This listener is attached inside the getter,
                // before animateEndLevel adds its own.
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (classicGameFragment != null) {
                        // Resets the found answer image transformations
                        View countingPicture = classicGameFragment.getIvFoundAnswer();
                        countingPicture.setTranslationY(0);
                        countingPicture.setTranslationX(0);
                        countingPicture.setScaleX(1);
                        countingPicture.setScaleY(1);
                    }
                }
            });
        }

        return endLevelAnimator;
    }

    /**
     * The two joker buttons and the play button run their press animators together. The enable
     * counterpart below uses their release animators.
     */
    private Animator getDisableAllGameButtonsAnimator() {

        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        Animator disableAnimator;
        if (classicGameFragment == null) {
            disableAnimator = AnimatorUtil.getEmptyAnimator();
        } else {
            disableAnimator = new AnimatorSet();
            Animator revealFadeOut = classicGameFragment.getJokerRevealButton().getPressAnimator();
            Animator removeFadeOut = classicGameFragment.getJokerRemoveButton().getPressAnimator();
            Animator playFadeOut = classicGameFragment.getPlayButton().getPressAnimator();
            ((AnimatorSet)disableAnimator).playTogether(revealFadeOut, removeFadeOut, playFadeOut);
        }

        return disableAnimator;
    }

    /**
     * Mirror of the disable getter. The new-grid and new-level sequences use it after the wheel or
     * the keyboard returns.
     */
    private Animator getEnableAllGameButtonsAnimator() {

        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        Animator enableAnimator;
        if (classicGameFragment == null) {
            enableAnimator = AnimatorUtil.getEmptyAnimator();
        } else {
            enableAnimator = new AnimatorSet();
            Animator revealFadeIn = classicGameFragment.getJokerRevealButton().getReleaseAnimator();
            Animator removeFadeIn = classicGameFragment.getJokerRemoveButton().getReleaseAnimator();
            Animator playFadeIn = classicGameFragment.getPlayButton().getReleaseAnimator();
            ((AnimatorSet)enableAnimator).playTogether(revealFadeIn, removeFadeIn, playFadeIn);
        }

        return enableAnimator;
    }

    /**
     * Returns an empty animator when the fragment or the shared view is missing. Below JELLY_BEAN
     * the found answer just fades out. Otherwise it is scaled and moved onto the shared view in
     * one parallel set.
     */
    private Animator getEndLevelImageAnimator(View endLevelScreenFragmentSelectedView) {
        Animator endLevelFragmentResizeAnimator;
        ClassicGameFragment classicGameFragment = getClassicGameFragment();
        if (classicGameFragment != null && endLevelScreenFragmentSelectedView != null) {
            ImageView countingPicture = classicGameFragment.getIvFoundAnswer();
            endLevelFragmentResizeAnimator = new AnimatorSet();
            AnimatorSet endLevelFragmentResizeAnimatorSet = (AnimatorSet) endLevelFragmentResizeAnimator;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // First we scale the image to the size of the shared view
                float newScaleX = (float)endLevelScreenFragmentSelectedView.getLayoutParams().width / (float)countingPicture.getWidth();
                Animator scaleUpAnimatorWidth = ObjectAnimator.ofFloat(countingPicture, "scaleX", newScaleX);

                float newScaleY = (float)endLevelScreenFragmentSelectedView.getLayoutParams().height / (float)countingPicture.getHeight();
                Animator scaleUpAnimatorHeight = ObjectAnimator.ofFloat(countingPicture, "scaleY", newScaleY);

                // Then we translate it
                float xEndLevelShadowTranslation = AnimatorUtil.getXTranslationFromPositionsOnScreen(countingPicture, endLevelScreenFragmentSelectedView);
                // translateYResetting animates translationX and translateXResetting animates
                // translationY. Each takes the offset that AnimatorUtil computes from the two
                // views' positions on screen.
                Animator translateYResetting =  ObjectAnimator.ofFloat(countingPicture, "translationX", xEndLevelShadowTranslation);
                float yEndLevelShadowTranslation = AnimatorUtil.getYTranslationFromPositionsOnScreen(countingPicture, endLevelScreenFragmentSelectedView);
                Animator translateXResetting = ObjectAnimator.ofFloat(countingPicture, "translationY", yEndLevelShadowTranslation);

                Animator pictureEnd =  AnimatorUtil.getFadeOutAnimator(countingPicture);
                pictureEnd.setStartDelay(250);
                // Play them together
                endLevelFragmentResizeAnimatorSet.playTogether(
                        scaleUpAnimatorWidth,
                        scaleUpAnimatorHeight,
                        translateYResetting,
                        translateXResetting);
            } else {
                endLevelFragmentResizeAnimatorSet.play(AnimatorUtil.getFadeOutAnimator(countingPicture));
            }
        } else {
            endLevelFragmentResizeAnimator = AnimatorUtil.getEmptyAnimator();
        }

        return endLevelFragmentResizeAnimator;
    }

    /**
     * Starts the counters fade-in on its own, outside any sequence, and reports no completion
     * callback.
     */
    public void startRegenerationPinsDisplayAnimation() {
        getSpinsAndCoinsCounterDisplayAnimator().start();
    }

    /**
     * No null check. It is only reached from getNewGridAnimator's branch that already has a
     * ClassicGameFragment.
     */
    private Animator getArrowEnterAnimation() {
        return AnimatorUtil.getEnterFromOver(getClassicGameFragment().getIvArrow());
    }

    private Animator getDismissWellDoneAnimation() {
        // Looks the text up by id in the fragment's view instead of through a ClassicGameFragment
        // getter, so it relies on getView as well.
        View wellDoneTextView = getView().findViewById(R.id.tv_well_done);
        return AnimatorUtil.getFadeOutAnimator(wellDoneTextView);
    }

    private Animator getDismissGlobalPictureAnimation() {
        // Looks up the picture by id in the fragment's view. Its fade-out serves as the anchor of
        // the new-grid sequence on later grids.
        View pictureView = getView().findViewById(R.id.iv_picture);
        return AnimatorUtil.getFadeOutAnimator(pictureView);
    }

    private void startDismissAnimationGlobalPicture() {
        // Starts the picture fade-out alone, outside any set, with no listener.
        getDismissGlobalPictureAnimation().start();
    }

    /**
     * The fixed 250 ms duration replaces whatever AnimatorUtil set, and startOffset becomes a
     * start delay in milliseconds. The only call in this class passes 0.
     */
    public Animator getDismissArrowAnimation(int startOffset) {
        ImageView arrowImageView = (ImageView) getView().findViewById(R.id.iv_arrow);
        Animator animator = AnimatorUtil.getDisappearingUpAnimator(arrowImageView);
        animator.setDuration(250L);
        animator.setStartDelay(startOffset);
        return animator;
    }

    /**
     * Returns the fragment as a ClassicGameFragment, or null if it is gone or of another type
     */
    private ClassicGameFragment getClassicGameFragment() {
        // Checks the field, the referent and its type, so callers get null instead of an exception
        // when the delegate was created for another fragment type or was released.
        return mFragmentWeakReference != null && mFragmentWeakReference.get() != null
                && mFragmentWeakReference.get() instanceof ClassicGameFragment
                ? (ClassicGameFragment) mFragmentWeakReference.get() : null;
    }

    /**
     * The fragment passed to getInstance must implement this. Each animate method reports its end,
     * or cancellation, through the matching callback.
     */
    public interface GameAnimationsListener {
        void onCopyrightGoneComplete();

        void onDismissClassicGameAnimComplete();

        void onDismissGridComplete();

        void onEndLevelAnimComplete();

        void onNewGameAnimComplete();

        void onNewLevelAnimComplete();

        void onWheelSpinningComplete();
    }
}
