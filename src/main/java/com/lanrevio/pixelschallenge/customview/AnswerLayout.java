/*
 * Shows an answer as letter cells in two inner rows. setData chooses whether to split the answer
 * at the space nearest its middle, sizes the square cells to fit the measured width and height,
 * and creates one view per character, spaces included. It then replays the letters already placed.
 * Every later call targets a cell by its character index in mLetterViews. Whole-layout animations
 * give bad-answer, enter and dismiss feedback, and the good-answer dismiss calls the listener,
 * which must be set by then.
 */
package com.lanrevio.pixelschallenge.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.callback.AnswerListener;
import com.lanrevio.pixelschallenge.model.Letter;
import com.lanrevio.pixelschallenge.utils.AnimatorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AnswerLayout extends LinearLayout {

    /**
     * Held weakly; checkAnswerListener throws if it was never set or has been collected.
     */
    protected WeakReference<AnswerListener> mAnswerListenerWeakRef;

    /**
     * Exactly one entry per answer character, spaces included, so the list index equals the
     * character position; setData rebuilds it.
     */
    private List<IAnswerLetterView> mLetterViews = new ArrayList<>();

    private LinearLayout llFirstLine;
    private LinearLayout llSecondLine;
    private LinearLayout llInner;

    /**
     * Position of the character at which the answer wraps; that character goes to neither row, and
     * for a single row it equals the answer length.
     */
    private int indexLineBreak;

    // True when the current answer is displayed on two lines
    private boolean isTwoLines;

    // Set once the letters of the current answer have been drawn
    private boolean lettersReady;

    public AnswerLayout(Context context) {
        super(context);
        init();
    }

    public AnswerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnswerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must run before setData, because the row fields it looks up are used there.
     */
    private void init() {
        inflate(getContext(), R.layout.view_answer, this);
        llFirstLine = (LinearLayout) findViewById(R.id.ll_line_1);
        llSecondLine = (LinearLayout) findViewById(R.id.ll_line_2);
        llInner = (LinearLayout) findViewById(R.id.ll_inner_answer);
    }

    public void setAnswerListener(AnswerListener answerListener) {
        mAnswerListenerWeakRef = new WeakReference<>(answerListener);
    }

    private void checkAnswerListener() {
        if (mAnswerListenerWeakRef == null || mAnswerListenerWeakRef.get() == null) {
            throw new IllegalStateException("Answer listener not set");
        }
    }

    /**
     * <p/>
     * Decides whether the answer is displayed on two lines, computes the index of the
     * line break (the space closest to the middle) and sets the weight of the first line.
     *
     * @return true if the answer is displayed on two lines
     */
    private boolean isMeanToBeTwoLines(String answer) {
        int indexMiddleAnswer = answer.length() / 2;
        // Only answers longer than five characters that contain a space wrap; "HOT DOG" (7) wraps,
        // "AB CD" (5) does not.
        isTwoLines = answer.length() > 5 && answer.contains(" ");
        if (isTwoLines) {
            int possibleBreakIndex = 0;

            // Example "BIG RED CAR": the middle is 5 and the spaces are at 3 and 7; 3 wins because
            // |5-3| = 2 beats |5-0| = 5, and 7 ties at 2, so the earlier space is kept.
            for (int i = 0; i < answer.toCharArray().length; i++) {
                if (answer.charAt(i) == ' ') {
                    if (Math.abs(indexMiddleAnswer - i) < Math.abs(indexMiddleAnswer - possibleBreakIndex)) {
                        possibleBreakIndex = i;
                    }
                }
            }
            // The first row gets weight 1 when there are two rows and weight 2 for a single row.
            indexLineBreak = possibleBreakIndex;
            ((LinearLayout.LayoutParams) llFirstLine.getLayoutParams()).weight = 1;
        } else {
            // With the break at the length, every character satisfies i < indexLineBreak and lands
            // in the first row.
            indexLineBreak = answer.length();
            ((LinearLayout.LayoutParams) llFirstLine.getLayoutParams()).weight = 2;
        }
        return isTwoLines;
    }

    /**
     * answerLetters is indexed by answer position, and null entries leave that cell empty; the
     * order (clear, split, draw) matters because drawing reads indexLineBreak and isTwoLines.
     */
    public void setData(String answer, ArrayList<Letter> answerLetters, AnswerLetterView.OnLetterInAnswerClickedListener letterInAnswerClickedListener) {
        llFirstLine.removeAllViews();
        llSecondLine.removeAllViews();
        mLetterViews.clear();
        isMeanToBeTwoLines(answer);
        drawLetters(answer, answerLetters, letterInAnswerClickedListener);
        lettersReady = true;
    }

    private void drawLetters(String answer, ArrayList<Letter> answerLetters, AnswerLetterView.OnLetterInAnswerClickedListener letterInAnswerClickedListener) {

        // One divider drawable spaces both rows, and its minimum width is counted once per letter
        // as padding.
        Drawable dividers = ContextCompat.getDrawable(getContext(), R.drawable.divider_transparent);
        llFirstLine.setDividerDrawable(dividers);
        llSecondLine.setDividerDrawable(dividers);

        // Takes the longer side of the break: "BIG RED CAR" has break 3, and 3 > 5 is false, so 11
        // - 3 = 8; a single-row answer of length 4 gives 4 > 2, so 4.
        int maxLettersPerLine = indexLineBreak > (answer.length() / 2) ? indexLineBreak : answer.length() - indexLineBreak;
        // Reads the current width of the first row and the height of the inner layout, so the
        // layout must already be measured for the size to be meaningful.
        int letterSize = calculateLettersSize(maxLettersPerLine, dividers.getMinimumWidth());

        for (int i = 0; i < answer.length(); i++) {
            View letterView;
            // Spaces still get a view and a list entry, so letter indices stay aligned with the
            // answer string.
            if (answer.charAt(i) != ' ') {

                letterView = new AnswerLetterView(getContext(), letterSize, i, letterInAnswerClickedListener);
            } else
                // We display the space between words
                letterView = new SpaceLetterView(getContext(), letterSize);
            mLetterViews.add((IAnswerLetterView) letterView);
            // The character at indexLineBreak, the chosen space, is added to neither row, so the
            // break itself takes no room.
            if (i < indexLineBreak) {
                llFirstLine.addView(letterView);
            } else if (i > indexLineBreak) {
                llSecondLine.addView(letterView);
            }
        }

        // answerLetters must not be longer than the answer, because each index is looked up in
        // mLetterViews.
        for (int i = 0; i < answerLetters.size(); i++) {
            Letter answerLetter = answerLetters.get(i);

            if (answerLetter != null) {
                IAnswerLetterView letterView = mLetterViews.get(i);
                letterView.setIsJoker(answerLetter.isDisplayedWithJokerAddLetter());
                letterView.animateDisplayLetter(answerLetter.getLetter(), answerLetter.getPositionInKeyboard());
            }
        }
    }

    /**
     * @param maxLettersPerLine
     * @param dividersWidth
     * @return the size of the letters
     */
    private int calculateLettersSize(int maxLettersPerLine, int dividersWidth) {
        // Example: 700 px row, 10 px divider, 8 letters gives 80 px padding and 620 / 8 = 77 px; a
        // 200 px inner height on two rows gives 100 minus 10 + 10 padding = 80; min(77, 80) = 77,
        // then capped by the max dimension.
        int totalPadding = dividersWidth * maxLettersPerLine;

        int maxSize = getContext().getResources().getDimensionPixelSize(R.dimen.max_size_answer_letter);

        int availableWidth = llFirstLine.getWidth() - totalPadding;
        int availableHeight = (llInner.getHeight() / (isTwoLines ? 2 : 1)) - llFirstLine.getPaddingTop() - llFirstLine.getPaddingBottom();

        int availableSize = Math.min(availableWidth / maxLettersPerLine, availableHeight);

        return Math.min(maxSize, availableSize);
    }

    /**
     * Shakes the given view horizontally once.
     */
    public void startAnimationDeleteCharButtonOnClick(View view) {
        // A null view is ignored; the view moves left by 10% of its own width in 75 ms, and the
        // reverse repeat brings it back.
        if (view != null) {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -0.1f, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
            translateAnimation.setDuration(75);
            translateAnimation.setRepeatCount(1);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(translateAnimation);
        }
    }

    /**
     * Display a letter in an answer
     */
    public void startAnimationDisplayLetter(String letterToDisplay, int indexToDisplay, int positionInKeyboard) {
        // Letters shown this way never use the joker color.
        startAnimationDisplayLetter(letterToDisplay, indexToDisplay, positionInKeyboard, false);
    }

    public void startAnimationDisplayLetter(String letter, int indexToDisplay, int positionInKeyboard, boolean isJoker) {
        mLetterViews.get(indexToDisplay).setIsJoker(isJoker);
        mLetterViews.get(indexToDisplay).animateDisplayLetter(letter, positionInKeyboard);

    }

    /**
     * Marks the cell as joker so a tap cannot clear it, and keeps the keyboard position the cell
     * already had.
     */
    public void replaceLetter(String letterToDisplay, int indexToReplace) {
        mLetterViews.get(indexToReplace).setIsJoker(true);
        mLetterViews.get(indexToReplace).animateDisplayLetter(letterToDisplay);
    }

    /**
     * Hides the letter at the given index of the answer
     *
     * @param indexToDismiss
     */
    public void startAnimationDismissLetter(int indexToDismiss) {
        mLetterViews.get(indexToDismiss).animateHideLetter();
    }

    /**
     * CycleInterpolator(1) runs one full sine cycle, so the 2% shift goes out, back and the other
     * way, and ends where it started.
     */
    public void startAnimationBadAnswer() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -0.02f, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(350);
        translateAnimation.setInterpolator(new CycleInterpolator(1));
        startAnimation(translateAnimation);

    }

    /**
     * Each direct child fades in together, and the layout's own fade is added to the same set
     * without ordering, so it plays alongside them; the caller must start the returned set.
     */
    @SuppressWarnings("deprecation")
    public Animator getEnterAnimator() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            animators.add(AnimatorUtil.getFadeInAnimator(getChildAt(i)));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.play(AnimatorUtil.getFadeInAnimator(this));
        return animatorSet;
    }

    public void startDismissAnimation() {
        // No duration is set, so the Animation default applies; fill-after keeps the layout
        // transparent once it ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setStartTime(500);
        alphaAnimation.setFillAfter(true);
        startAnimation(alphaAnimation);
    }

    public void startDismissAnimationAfterGoodAnswer() {
        // After a 400 ms delay, the layout slides down by one parent height over 350 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
        translateAnimation.setDuration(350);
        translateAnimation.setStartOffset(400);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Throws IllegalStateException here if no listener is available when the slide
                // ends.
                checkAnswerListener();

                mAnswerListenerWeakRef.get().onDismissAnimationAfterGoodAnswerFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(translateAnimation);
    }
}
