package com.lanrevio.pixelschallenge.customview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * This view corresponds to a space between two words of an answer: an empty square of the letters'
 * size, which never shows a letter.
 */
public class SpaceLetterView extends View implements IAnswerLetterView {

    private final int size;

    /**
     * @param size The size of the view
     */
    public SpaceLetterView(Context context, int size) {
        super(context);
        this.size = size;
        setLayoutParams(new LinearLayout.LayoutParams(size, size));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure spec is overridden, so the view always stays a size-by-size square,
        // even inside a stretching layout.
        setMeasuredDimension(size, size);
    }

    /**
     * The display, hide and joker calls are no-ops, since a space never shows a letter.
     */
    @Override
    public void animateDisplayLetter(String letter) {
    }

    @Override
    public void animateHideLetter() {
    }

    @Override
    public void setIsJoker(boolean isJoker) {
    }

    @Override
    public String getLetter() {
        // Always a space, whatever was displayed or hidden before.
        return " ";
    }

    @Override
    public void animateDisplayLetter(String letter, int animDelay) {
    }
}
