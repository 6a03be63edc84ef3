/*
 * Contract for a view that shows one answer letter, animating it in or out and marking jokers.
 */
package com.lanrevio.pixelschallenge.customview;

interface IAnswerLetterView {
    void animateDisplayLetter(String letter);

    void animateHideLetter();

    void setIsJoker(boolean isJoker);

    String getLetter();

    void animateDisplayLetter(String letter, int animDelay);
}
