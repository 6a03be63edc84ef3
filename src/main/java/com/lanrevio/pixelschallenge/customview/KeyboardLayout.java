/*
 * Builds and animates the game's letter keyboard. After inflating a key container, a mask
 * container and a delete button, setData creates one key plus one deactivated mask tile per
 * letter, laid out in two rows sized to fit the view. Keys are found again through generated ids
 * named "tv_letter_keyboard_N", where N is the letter's position in the list passed to setData, so
 * every per-key method must use those positions. The animator getters move the keyboard between
 * states: entering, fading keys into the mask when a grid ends, returning for a new grid, and
 * leaving and re-entering for a new level. The enter animator's end callback needs a listener
 * still alive, or checkKeyboardListener throws.
 */
package com.lanrevio.pixelschallenge.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.callback.KeyboardListener;
import com.lanrevio.pixelschallenge.model.Letter;
import com.lanrevio.pixelschallenge.utils.AnimationListenerAdapter;
import com.lanrevio.pixelschallenge.utils.AnimatorUtil;
import com.lanrevio.pixelschallenge.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class KeyboardLayout extends LinearLayout {

    private static final float KEYBOARD_DISMISS_ANIM_COEF = 1.2f;
    /**
     * The delete button slides right by twice its measured width when dismissed and slides back
     * from that offset.
     */
    private static final float DELETE_BUTTON_DISMISS_ANIM_COEF = 2;
    /**
     * Held weakly, so the keyboard does not keep the listener alive; once the listener is
     * collected, the enter animator's callback throws.
     */
    protected WeakReference<KeyboardListener> mKeyboardListenerWeakRef;

    private View mDeleteButton;
    /**
     * Holds the letter keys; it fades out and back in independently of the mask.
     */
    private FrameLayout container;
    /**
     * Holds one deactivated tile per key at the same position, shown when the keys are faded out.
     */
    private FrameLayout containerMask;

    public KeyboardLayout(Context context) {
        super(context);
        init();
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_keyboard_layout, this);

        container = (FrameLayout) findViewById(R.id.fl_keyboard_container);
        containerMask = (FrameLayout) findViewById(R.id.fl_keyboard_container_mask);
        mDeleteButton = findViewById(R.id.ib_delete_char);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        mKeyboardListenerWeakRef = new WeakReference<>(keyboardListener);

    }

    /**
     * Fails fast when no listener was set or the referenced listener has been collected.
     */
    private void checkKeyboardListener() {
        if (mKeyboardListenerWeakRef == null || mKeyboardListenerWeakRef.get() == null) {
            throw new IllegalStateException("Keyboard listener not set");
        }
    }

    /**
     * Clears both containers and rebuilds them; sizing uses getWidth and getHeight, so call this
     * after the view has been laid out. On tablets 20% of the width is reserved as margin.
     */
    public void setData(ArrayList<Letter> keyboardLetters) {
        container.removeAllViews();
        containerMask.removeAllViews();
        final float marginTablet = getResources().getBoolean(R.bool.is_tablet) ? getWidth() * 0.2f : 0;
        final int widthView = (int) (getWidth() - marginTablet + 0.5f);

        // Key width is the width left after a 2% inset on each side and the gaps between size/2
        // keys, divided by size/2 + 1.58 slots; with width 1000, 14 letters and spacing 8 this
        // gives (1000 - 40 - 56) / 8.58 ≈ 105.4, so height ≈ 125.4 and the keyboard is about 298.8
        // high.
        float widthLetter = (widthView - widthView * 0.02f * 2 - (getResources().getDimension(R.dimen.spacing_small) * (keyboardLetters.size() / 2))) / 
                ((keyboardLetters.size() / 2) + 1.58f);
        float heightLetter = widthLetter * 1.19f;
        float heightKeyboard = heightLetter * 2 + getResources().getDimension(R.dimen.spacing_small) +
                widthView * 0.02f * 2;

        // Resize layout if it doesn't fit on mobiles with small screen
        if (heightKeyboard > getHeight()){
            // When two rows plus spacing and insets exceed the view height, the height is fitted
            // first and the width is derived from the same 1.19 ratio.
            heightLetter = (getHeight() - widthView * 0.02f * 2 - getResources().getDimension(R.dimen.spacing_small)) / 2;
            widthLetter = heightLetter / 1.19f;
        }
        
        // Recomputed without the insets, because this value is used only for vertical centring.
        heightKeyboard = heightLetter * 2 + getResources().getDimension(R.dimen.spacing_small);
        // Key row width plus one extra key-height slot plus the gaps; for the example above, 7 ×
        // 105.4 + 125.4 + 56 ≈ 919.2.
        float widthKeyboard = ((keyboardLetters.size() / 2) * widthLetter) + (widthLetter * 1.19f) + 
                (getResources().getDimension(R.dimen.spacing_small) * (keyboardLetters.size() / 2));

        // Because widthView already subtracts the tablet margin, adding it back centres the keys
        // in the full width: (1000 - 919.2) / 2 rounds to 40.
        int marginLeftForCenter = (int) (((widthView - widthKeyboard + marginTablet) / 2f) + 0.5f);
        int marginTopForCenter = (int) (((getHeight() - heightKeyboard) / 2f) + 0.5f);

        int index = 0;
        int indexCharOnLine = 0;
        int indexLine = 0;
        // Keys fill left to right and wrap after size/2 keys; with an odd count such as 15, keys
        // 0–6 and 7–13 form two rows and key 14 starts a third row.
        for (Letter letter : keyboardLetters) {
            TextViewGothamBold tv = new TextViewGothamBold(getContext());
            // The generated id is the only way the other methods find this key again by index.
            tv.setId(AppUtils.getIdResourceIdentifier(String.format("tv_letter_keyboard_%d", index)));
            tv.setBackgroundResource(R.drawable.bg_key_on);
            tv.setGravity(Gravity.CENTER);
            // Text size in pixels is 40% of the key height.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightLetter * 0.4f);
            tv.setPadding(0, 0, 0, (int) (heightLetter * 0.01f + 0.5f));
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.letters));
            if (letter != null) {
                tv.setText(letter.getLetter());
            } else {
                // A null letter still occupies its slot and index, but stays hidden until
                // startAnimationDisplayLetter shows it.
                tv.setVisibility(INVISIBLE);
            }
            // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(widthLetter+0.5f), (int)(heightLetter+0.5f));
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            // Each column shifts by one key width plus spacing, and each row by one key height
            // plus spacing.
            lp.leftMargin = (int) (marginLeftForCenter + ((getResources().getDimension(R.dimen.spacing_small) + widthLetter) * indexCharOnLine) + 0.5f);
            lp.topMargin = (int) (marginTopForCenter + ((getResources().getDimension(R.dimen.spacing_small) + heightLetter) * indexLine) + 0.5f);
            tv.setLayoutParams(lp);
            container.addView(tv);

            TextView maskTextView = new TextView(getContext());
            maskTextView.setBackgroundResource(R.drawable.bg_keyboard_deactivated);
            maskTextView.setGravity(Gravity.CENTER);
            maskTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightLetter * 0.4f);
            maskTextView.setPadding(0, 0, 0, (int) (heightLetter * 0.01f + 0.5f));
            maskTextView.setText(" ");
            // The mask tile reuses the key's layout params, so it gets the same size and position.
            maskTextView.setLayoutParams(lp);
            containerMask.addView(maskTextView);

            indexCharOnLine++;
            // Resets the column once a row holds size/2 keys.
            if (indexCharOnLine == keyboardLetters.size() / 2) {
                indexCharOnLine = 0;
                indexLine++;
            }
            index++;
        }
    }

    /**
     * Only swaps the view's background to the deactivated drawable, with no animation; null is
     * ignored.
     */
    public void startAnimationClickButton(View view) {
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_keyboard_deactivated));
            } else {
                // Deprecated but backward compatible with previous API
                //noinspection deprecation
                view.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_keyboard_deactivated));
            }
        }
    }

    /**
     * Shows a letter on the key at the given setData index and restores its active background.
     */
    public void startAnimationDisplayLetter(int indexToDisplay, String letter) {
        TextView letterTextView = (TextView) findViewById(AppUtils.getIdResourceIdentifier(
                String.format("tv_letter_keyboard_%d", indexToDisplay)));
        letterTextView.setText(letter);
        // Drops any held animation, such as the fillAfter fade from startAnimationDismissLetter,
        // which would otherwise keep the key transparent.
        letterTextView.clearAnimation();

        if (letterTextView.getVisibility() != VISIBLE) {
            // Keys created for null letters start invisible.
            letterTextView.setVisibility(VISIBLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            letterTextView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_key_on));
        } else {
            // Deprecated but backward compatible with previous API
            //noinspection deprecation
            letterTextView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_key_on));
        }
    }

    /**
     * Fades the key out over 100 ms and holds it transparent via fillAfter; the view stays VISIBLE
     * and keeps its slot.
     */
    public void startAnimationDismissLetter(int indexToDismiss) {
        TextView letterTextView = (TextView) findViewById(AppUtils.getIdResourceIdentifier(
                String.format("tv_letter_keyboard_%d", indexToDismiss)));
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setFillAfter(true);
        letterTextView.startAnimation(alphaAnimation);
    }

    public Animator getEnterAnimator() {
        Animator animator = AnimatorUtil.getEnterFromBelowAnimator(KeyboardLayout.this);
        animator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Throws IllegalStateException here if the listener is missing when the enter
                // animation finishes.
                checkKeyboardListener();
                mKeyboardListenerWeakRef.get().onKeyboardEnterAnimationFinished();
            }
        });

        return animator;
    }

    /**
     * End of grid: the delete button slides out, the mask fades in and the keys fade out together;
     * the slide uses measured width, so the button must already be measured.
     */
    public Animator getEndGridDismissAnimator() {
        Animator deleteKeyAnimator = ObjectAnimator.ofFloat(mDeleteButton, "translationX",
                0, (DELETE_BUTTON_DISMISS_ANIM_COEF * mDeleteButton.getMeasuredWidth()));
        Animator maskAnimator = AnimatorUtil.getFadeInAnimator(containerMask);
        Animator containerAnim = AnimatorUtil.getFadeOutAnimator(container);
        AnimatorSet set = new AnimatorSet();
        set.play(deleteKeyAnimator).with(maskAnimator).with(containerAnim);
        return set;
    }

    /**
     * End of level: the delete button slides out while both the keys and the mask fade out.
     */
    public Animator getEndLevelDismissAnimator() {
        Animator deleteKeyAnimator = ObjectAnimator.ofFloat(mDeleteButton, "translationX",
                0, (DELETE_BUTTON_DISMISS_ANIM_COEF * mDeleteButton.getMeasuredWidth()));
        Animator maskAnimator = AnimatorUtil.getFadeOutAnimator(containerMask);
        Animator containerAnim = AnimatorUtil.getFadeOutAnimator(container);
        AnimatorSet set = new AnimatorSet();
        set.play(deleteKeyAnimator).with(maskAnimator).with(containerAnim);
        return set;
    }

    /**
     * New level: the delete button slides back from its dismissed offset while the key container
     * enters from below.
     */
    public Animator getNewLevelEnterAnimator() {
        Animator deleteKeyAnimator = ObjectAnimator.ofFloat(mDeleteButton, "translationX",
                (DELETE_BUTTON_DISMISS_ANIM_COEF * mDeleteButton.getMeasuredWidth()), 0);
        Animator containerAnim = AnimatorUtil.getEnterFromBelowAnimator(container);
        containerAnim.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Forces the container visible and opaque at start, so keys faded out at the
                // previous level show during the slide.
                container.setVisibility(VISIBLE);
                container.setAlpha(1f);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(deleteKeyAnimator).with(containerAnim);
        return set;
    }

    @SuppressWarnings("deprecation")
    private void displayLetterEmptyState(TextView letter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            letter.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_keyboard_deactivated));
        } else {
            //noinspection deprecation
            letter.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_keyboard_deactivated));
        }
        letter.setText("");
    }

    /**
     * Reverse of the grid-end animator: the delete button returns, the mask fades out and the keys
     * fade back in.
     */
    public Animator getReturnForNewGridAnimator() {
        Animator deleteKeyAnimator = ObjectAnimator.ofFloat(mDeleteButton, "translationX",
                (DELETE_BUTTON_DISMISS_ANIM_COEF * mDeleteButton.getMeasuredWidth()), 0);
        Animator maskAnimator = AnimatorUtil.getFadeOutAnimator(containerMask);
        Animator containerAnim = AnimatorUtil.getFadeInAnimator(container);
        AnimatorSet set = new AnimatorSet();
        set.play(deleteKeyAnimator).with(maskAnimator).with(containerAnim);
        return set;
    }

    public void startEnterAnimation() {
        getEnterAnimator().start();
    }

    /**
     * Slides the whole keyboard down by its own height over 350 ms as a view animation held by
     * fillAfter; the view's layout bounds do not move.
     */
    public void startDismissAnimation() {

        final TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(350);
        translateAnimation.setFillAfter(true);
        startAnimation(translateAnimation);
    }

    /**
     * Shows the add-letter joker button at full background alpha when active and at 127 of 255
     * otherwise; if the id finds no view, nothing happens.
     */
    public void setStateJokerPlaceLetter(boolean activate) {
        ImageButton jokerImageButton = (ImageButton) findViewById(
                AppUtils.getIdResourceIdentifier("ib_joker_add"));
        if (jokerImageButton != null) {
            if (activate) {
                jokerImageButton.getBackground().setAlpha(255);
            } else if (!activate) {
                jokerImageButton.getBackground().setAlpha(127);
            }
        }
    }

    /**
     * Same alpha toggle as the add-letter joker, applied to the remove-letter joker button.
     */
    public void setStateJokerRemoveLetter(boolean activate) {
        ImageButton jokerImageButton = (ImageButton) findViewById(
                AppUtils.getIdResourceIdentifier("ib_joker_delete"));
        if (jokerImageButton != null) {
            if (activate) {
                jokerImageButton.getBackground().setAlpha(255);
            } else if (!activate) {
                jokerImageButton.getBackground().setAlpha(127);
            }
        }

    }

    /**
     * Fades the delete button out and holds it transparent via fillAfter.
     */
    public void startDismissAnimationDeleteCharButton() {
        View deleteLetterImageButton = findViewById(R.id.ib_delete_char);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setStartTime(500);
        alphaAnimation.setFillAfter(true);
        deleteLetterImageButton.startAnimation(alphaAnimation);
    }

}
