package com.lanrevio.pixelschallenge.model;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Letters of a grid: the answer slots and the keyboard tiles. The keyboard holds the letters of
 * the answer and random letters, shuffled; a tile played goes from its keyboard slot to an answer
 * slot and comes back to the same keyboard slot when removed. A null entry is an empty slot. The
 * state is serialized with Gson to be saved with the answer progression.
 */
public abstract class GameState {

    /**
     * Random filler letters come only from these 26 uppercase letters.
     */
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @SerializedName("a")
    protected String mAnswer;

    @SerializedName("la")
    protected ArrayList<Letter> mLettersAnswer;

    @SerializedName("lk")
    protected ArrayList<Letter> mLettersKeyboard;

    public GameState(String answer) {
        initLetters(answer);
    }

    private void initLetters(String answer) {
        mAnswer = answer;
        // There is one answer slot per character of the answer, spaces included, so slot i matches
        // character i.
        mLettersAnswer = new ArrayList<>(answer.length());
        ArrayList<String> keyboardLetters = new ArrayList<>();
        for (char character : answer.toCharArray()) {
            if (character == ' ') {
                // Spaces between words are placed from the start
                mLettersAnswer.add(new Letter(" "));
            } else {
                mLettersAnswer.add(null);
                keyboardLetters.add(String.valueOf(character));
            }
        }
        // Complete the keyboard with random letters
        int keyboardSize = Math.max(keyboardLetters.size(),
                AppController.getInstance().getResources().getInteger(R.integer.max_letter_in_keyboard));
        Random random = new Random();
        while (keyboardLetters.size() < keyboardSize) {
            keyboardLetters.add(String.valueOf(ALPHABET.charAt(random.nextInt(ALPHABET.length()))));
        }
        // The shuffle must come before the positions are given, so each tile's keyboard position
        // is its place after the shuffle.
        Collections.shuffle(keyboardLetters);
        mLettersKeyboard = new ArrayList<>(keyboardSize);
        for (int i = 0; i < keyboardLetters.size(); i++) {
            // The tile keeps index i as its keyboard position, so removeLetterInAnswer can put it
            // back in this exact slot.
            mLettersKeyboard.add(new Letter(keyboardLetters.get(i), i));
        }
    }

    /**
     * A saved state made for another answer (the game data changed) is replaced by a new one.
     */
    public void checkConsistency(String answer) {
        // A saved state for the same answer keeps its progress. A different answer rebuilds both
        // lists, and the placed letters are lost.
        if (!answer.equals(mAnswer)) {
            initLetters(answer);
        }
    }

    /**
     * Moves the keyboard tile at the given position to the given answer slot.
     *
     * @return the answer slot
     */
    public int addLetterInAnswer(int positionInKeyboard, int indexInAnswer) {
        Letter letter = mLettersKeyboard.get(positionInKeyboard);
        // The keyboard slot becomes empty while the tile keeps its keyboard position for the way
        // back.
        mLettersKeyboard.set(positionInKeyboard, null);
        mLettersAnswer.set(indexInAnswer, letter);
        return indexInAnswer;
    }

    /**
     * Sends the tile of the given answer slot back to its keyboard slot.
     *
     * @return the keyboard position of the tile, or -1 when the slot is empty or fixed
     */
    public int removeLetterInAnswer(int indexInAnswer) {
        Letter letter = mLettersAnswer.get(indexInAnswer);
        // Fixed letters have keyboard position -1 and must never go back to the keyboard.
        if (letter == null || letter.isFixedLetter()) {
            return -1;
        }
        mLettersAnswer.set(indexInAnswer, null);
        mLettersKeyboard.set(letter.mPositionInKeyboard, letter);
        return letter.mPositionInKeyboard;
    }

    /**
     * Plays the keyboard tile at the given position in the first empty answer slot.
     *
     * @return the answer slot, or -1 when the keyboard slot is empty or the answer is full
     */
    public int playLetter(int positionInKeyboard) {
        if (mLettersKeyboard.get(positionInKeyboard) == null) {
            return -1;
        }
        // The first empty slot from the left is used, so letters fill in reading order. Spaces are
        // skipped because they are filled from the start.
        int indexInAnswer = mLettersAnswer.indexOf(null);
        if (indexInAnswer == -1) {
            return -1;
        }
        return addLetterInAnswer(positionInKeyboard, indexInAnswer);
    }

    /**
     * Sends back to the keyboard the last tile of the answer that the player placed (fixed letters
     * and letters placed by a joker stay).
     *
     * @return the keyboard position ("indexInKeyboard") and answer slot ("indexInAnswer") of the
     * tile, or null when there is none
     */
    public HashMap<String, Integer> deleteLastLetter() {
        // The scan runs from the end, so the rightmost removable tile goes first.
        for (int i = mLettersAnswer.size() - 1; i >= 0; i--) {
            Letter letter = mLettersAnswer.get(i);
            if (letter != null && !letter.isFixedLetter() && !letter.isDisplayedWithJokerAddLetter()) {
                HashMap<String, Integer> result = new HashMap<>(2);
                result.put("indexInKeyboard", removeLetterInAnswer(i));
                result.put("indexInAnswer", i);
                return result;
            }
        }
        return null;
    }

    public boolean allLetterInAnswerIsFill() {
        // Spaces hold fixed letters, so they count as filled.
        return !mLettersAnswer.contains(null);
    }

    public String getAnswerFromLettersAnswer() {
        StringBuilder answer = new StringBuilder(mLettersAnswer.size());
        // Empty slots are skipped, so the text is shorter than the answer until every slot is
        // filled. Spaces are kept as " ".
        for (Letter letter : mLettersAnswer) {
            if (letter != null) {
                answer.append(letter.getLetter());
            }
        }
        return answer.toString();
    }

    public ArrayList<Letter> getLettersAnswer() {
        return mLettersAnswer;
    }

    public ArrayList<Letter> getLettersKeyboard() {
        return mLettersKeyboard;
    }

    /**
     * The answer with its first letters shown and the others hidden, e.g. "CH__" for 2.
     */
    public String getAnswerHint(int countLettersShown) {
        StringBuilder hint = new StringBuilder(mAnswer.length());
        int countLetters = 0;
        for (char character : mAnswer.toCharArray()) {
            if (character == ' ') {
                hint.append(character);
            } else {
                // Only letters use up the count, and spaces are always shown. "LE CHAT" with 3
                // gives "LE C___".
                hint.append(countLetters < countLettersShown ? character : '_');
                countLetters++;
            }
        }
        return hint.toString();
    }

    /**
     * The letters of the answer in a random order.
     */
    public String getShuffledAnswer() {
        ArrayList<Character> letters = new ArrayList<>(mAnswer.length());
        for (char character : mAnswer.toCharArray()) {
            // Spaces are dropped, so an answer of several words gives a shorter string.
            if (character != ' ') {
                letters.add(character);
            }
        }
        Collections.shuffle(letters);
        StringBuilder shuffledAnswer = new StringBuilder(letters.size());
        for (Character letter : letters) {
            shuffledAnswer.append(letter);
        }
        return shuffledAnswer.toString();
    }

    public abstract void checkConsistency(String answer, int countColumn, int countRow);

    public abstract int getCountImageDisplay();

    public abstract boolean[] getStateImage();

    public abstract int[] displayCroppingImage(int nbCellToDisplay);

    public abstract int selectImageToZoom();

    public abstract int selectImageToDisplayWithRewardVideo();

    public abstract int getIndexOfImageToDisplayWithRewardVideo();

    public abstract void resetIndexOfImageToDisplayWithRewardVideo();

    public abstract void setImageAsDisplayed(int index);

    public abstract void revealColumn(int columnToReveal);

    public abstract int getColumnToReveal();
}
