/*
 * A square answer cell whose letter is revealed by shrinking a mask overlay to zero scale and
 * hidden by growing it back. It remembers which keyboard position the letter came from, so a tap
 * can report both the answer and the keyboard position to the required listener. Joker letters are
 * colored differently and ignore taps.
 */
package com.lanrevio.pixelschallenge.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.manager.SoundManager;
import com.lanrevio.pixelschallenge.utils.AnimationListenerAdapter;

/**
 * This view corresponds to a letter in an answer.
 * When the user click on it, it removes the letter from the answer and replace with an transparent view.
 */
public class AnswerLetterView extends FrameLayout implements View.OnClickListener, IAnswerLetterView {

    /**
     * Side length in pixels, used for the layout params, the measured size and the text size.
     */
    private final int size;
    private final OnLetterInAnswerClickedListener mListener;
    private TextView tvLetter;

    private View mask;
    private final int positionInAnswer;
    /**
     * Stays -1 until a letter is shown with a position; the one-argument animateDisplayLetter
     * reuses whatever value is already here.
     */
    private int positionInKeyboard = -1;
    private boolean isJoker;

    /**
     * @param size                   The size of the view
     * @param positionInAnswer       The position of the letter in the answer
     */
    public AnswerLetterView(@NonNull Context context, int size, int positionInAnswer, OnLetterInAnswerClickedListener listener) {
        super(context);
        // The click path calls the listener without a null check, so it is required up front.
        if (listener == null) {
            throw new IllegalArgumentException("OnLetterInAnswerClickedListener cannot be null");
        }
        mListener = listener;

        inflate(context, R.layout.view_answer_letter, this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        setLayoutParams(layoutParams);


        tvLetter = (TextView) findViewById(R.id.tv_letter);
        mask = findViewById(R.id.view_letter_mask);

        this.size = size;

        // Text is 75% of the cell: an 80 px cell gets 60 px text.
        tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.75f);

        this.positionInAnswer = positionInAnswer;


        setOnClickListener(this);
    }

    public void setIsJoker(boolean isJoker){
        this.isJoker = isJoker;
        if(isJoker){
            tvLetter.setTextColor(ContextCompat.getColor(getContext(), R.color.joker));
        } else {
            tvLetter.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever the parent measured, so the cell is always size by size.
        setMeasuredDimension(size, size);
    }

    @Override
    public void animateDisplayLetter(String letter) {
        animateDisplayLetter(letter, positionInKeyboard);
    }

    @Override
    public void animateDisplayLetter(String letter, int positionInKeyboard) {
        // The text is set at once, and scaling the mask to 0 over 100 ms uncovers it.
        tvLetter.setText(letter);
        this.positionInKeyboard = positionInKeyboard;
        Animator animScaleX = ObjectAnimator.ofFloat(mask, "scaleX", 0);
        Animator animScaleY = ObjectAnimator.ofFloat(mask, "scaleY", 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animScaleX, animScaleY);
        animatorSet.setDuration(100);
        animatorSet.start();
    }

    @Override
    public void animateHideLetter() {
        Animator animScaleX = ObjectAnimator.ofFloat(mask, "scaleX", 1);
        Animator animScaleY = ObjectAnimator.ofFloat(mask, "scaleY", 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animScaleX, animScaleY);
        // Text is cleared only after the mask has grown back, so getLetter still returns the
        // letter during those 100 ms.
        animatorSet.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvLetter.setText("");
            }
        });
        animatorSet.setDuration(100);
        animatorSet.start();
    }

    private void onLetterClicked() {
        // Empty cells and joker cells ignore taps; otherwise the hide starts, the listener gets
        // both positions, and a sound plays.
        if (!tvLetter.getText().equals("") && !isJoker) {
            animateHideLetter();
            mListener.onLetterClicked(positionInAnswer, positionInKeyboard);
            SoundManager.getInstance().playDeleteLetter();

        }
    }

    @Override
    public String getLetter() {
        // Returns an empty string once a hide animation has finished.
        return tvLetter.getText().toString();
    }

    @Override
    public void onClick(View v) {
        onLetterClicked();
    }

    public interface OnLetterInAnswerClickedListener {
        void onLetterClicked(int positionInAnswer, int positionInKeyboard);


    }
}
