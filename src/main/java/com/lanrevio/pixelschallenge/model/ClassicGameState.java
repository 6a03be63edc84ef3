/*
 * Tracks the progress of a classic round: a row-major grid of image cells, each hidden or
 * revealed, plus jokers that change the answer and keyboard letter slots held by GameState. Cells
 * are revealed in random batches, by whole column (a column with the most hidden cells), or singly
 * by index. One hidden cell can be reserved for the reward video, and batch reveals leave it
 * hidden while enough other hidden cells remain. The letter jokers compare the answer string with
 * both letter lists, either clearing letters that match no remaining answer character or moving a
 * needed letter into a wrong or empty slot. checkConsistency rebuilds the grid when the given size
 * no longer matches the stored array, and it keeps the number of revealed cells.
 */
package com.lanrevio.pixelschallenge.model;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ClassicGameState extends GameState {

    /**
     * Grid width. A cell's index is row * mCountColumn + column, which is why revealColumn and
     * countImagesToRevealInColumn step through the array by this value.
     */
    private int mCountColumn;
    private int mCountRows;

    // array of boolean which indicate the state
    @SerializedName("si")
    protected boolean[] mStateImage;

    /**
     * Hidden cell reserved for the reward video, or -1 when none is reserved. It is cleared
     * whenever the grid is rebuilt and whenever checkConsistency finds no size change.
     */
    private int mIndexImageForRewardVideo = -1;

    /**
     * Create a new class ClassicGameState
     *
     * @param answer      Answer
     * @param countColumn Number of columns.
     * @param countRow    Number of rows.
     */
    public ClassicGameState(String answer, int countColumn, int countRow) {
        super(answer);
        mCountColumn = countColumn;
        mCountRows = countRow;
        initStateImage(countColumn, countRow);
    }

    /**
     * Allocates width * height cells, all hidden, and drops the reserved reward-video cell because
     * an index from the old grid may not fit the new one.
     */
    private void initStateImage(int countColumn, int countRow) {
        mStateImage = new boolean[countColumn * countRow];
        for (int i = 0; i < countRow * countColumn; i++) {
            mStateImage[i] = false;
        }
        resetIndexOfImageToDisplayWithRewardVideo();
    }

    @Override
    public void checkConsistency(String answer, int countColumn, int countRow) {
        checkConsistency(answer);
        // Check if column and rows have changed
        if (mStateImage.length != (countColumn * countRow)) {
            // We have changed columns and rows so we init the state image
            int countImageDisplay = getCountImageDisplay();
            // The revealed count was read before the rebuild, and the same number of random cells
            // is revealed on the new grid. For example, 5 revealed cells out of 12 on a 4x3 grid
            // become 5 random revealed cells on a 5x4 grid.
            mCountColumn = countColumn;
            mCountRows = countRow;
            initStateImage(countColumn, countRow);
            // init image displayed
            displayCroppingImage(countImageDisplay);
        } else {
            // Nothing has changed so nothing to do here, just sanitize previous value
            resetIndexOfImageToDisplayWithRewardVideo();
        }
    }

    @Override
    public int getCountImageDisplay() {
        int countImageDisplay = 0;
        for (int i = 0; i < mStateImage.length; i++) {
            if (mStateImage[i]) {
                countImageDisplay++;
            }
        }
        return countImageDisplay;
    }

    /**
     * Clears up to lettersToRemove randomly chosen useless letters from both the keyboard and the
     * answer slots by setting those positions to null. The map keys are indexInKeyboard_i and
     * indexInAnswer_i for the i-th removed letter, and each key is present only where that letter
     * was found. Returns null when there is no useless letter, and throws IllegalStateException if
     * none of the chosen letters is found in either list.
     */
    public HashMap<String, Integer> removeUselessLetter(int lettersToRemove) {
        HashMap<String, Integer> result = null;
        ArrayList<Letter> uselessLetters = getUselessLetters();
        if (uselessLetters.size() != 0) {
            Collections.shuffle(uselessLetters);
            // Caps the request at the number of useless letters available; for example, asking for
            // 3 when 2 exist removes 2.
            int countLetterToRemove = lettersToRemove < uselessLetters.size() ? lettersToRemove : uselessLetters.size();
            result = new HashMap<>(countLetterToRemove);
            for (int i = 0; i < countLetterToRemove; i++) {
                int index = mLettersKeyboard.indexOf(uselessLetters.get(i));
                // Remove the letter from the keyboard
                if (index != -1) {
                    mLettersKeyboard.set(index, null);
                    result.put(String.format("indexInKeyboard_%d", i), index);
                }
                index = mLettersAnswer.indexOf(uselessLetters.get(i));
                if (index != -1) {
                    mLettersAnswer.set(index, null);
                    result.put(String.format("indexInAnswer_%d", i), index);
                }
                // Last letter handled and at least one letter removed
                if (i == countLetterToRemove - 1 && result.keySet().size() > 0) {
                    return result;
                }
            }
            throw new IllegalStateException("No letter find to remove");
        }
        return result;
    }

    /**
     * True while at least one letter matches no unclaimed answer character.
     */
    public boolean canUseJokerRemoveLetter() {
        return getUselessLetters().size() > 0;
    }

    /**
     * Treats the answer as a multiset in which each character can be claimed by one letter, taken
     * first from the answer slots and then from the keyboard; every letter that finds no unclaimed
     * character is useless. For example, answer "AB" with letters A, A and C makes the second A
     * and the C useless. Null slots are skipped.
     */
    private ArrayList<Letter> getUselessLetters() {
        ArrayList<Letter> uselessLetters = new ArrayList<>(mLettersKeyboard.size() - mLettersAnswer.size());
        ArrayList<String> lettersOfAnswerList = new ArrayList<>(mAnswer.length());
        for (char letter : mAnswer.toCharArray()) {
            lettersOfAnswerList.add(String.valueOf(letter));
        }
        // List of all letters
        ArrayList<Letter> allLetters = new ArrayList<>(mLettersAnswer.size() + mLettersKeyboard.size());
        allLetters.addAll(mLettersAnswer);
        allLetters.addAll(mLettersKeyboard);
        for (Letter letter : allLetters) {
            if (letter != null) {
                // Check only if it is useful letter
                if (lettersOfAnswerList.contains(letter.getLetter())) {
                    // Removing by index consumes a single occurrence, so duplicate letters count
                    // only as many times as the answer holds that character.
                    lettersOfAnswerList.remove(lettersOfAnswerList.indexOf(letter.getLetter()));
                } else {
                    uselessLetters.add(letter);
                }
            }
        }
        return uselessLetters;
    }

    /**
     * Picks a random answer slot that is empty or wrong and fills it with the answer's character
     * for that position. A matching letter still on the keyboard is preferred; otherwise the
     * method takes one that sits in a wrong answer slot. The slot's current content is removed
     * first, and the value returned by removeLetterInAnswer is reported under
     * indexInKeyboardBadLetterToAdd. Returns null when every slot already matches, and throws
     * IllegalStateException when the needed letter is in neither list.
     */
    public HashMap<String, Integer> correctlyPlaceLetter() {
        HashMap<String, Integer> result = null;
        // get list index of bad letter
        ArrayList<Integer> listIndexLetterNotFoundInAnswer = getListIndexLetterNotFoundInAnswer();
        if (listIndexLetterNotFoundInAnswer.size() != 0) {
            // suffle position
            Collections.shuffle(listIndexLetterNotFoundInAnswer);
            // letter change on this pos
            int indexLetterSelectedInAnswer = listIndexLetterNotFoundInAnswer.get(0);
            // The position-to-character lookup expects the answer list to be no longer than the
            // answer string.
            String letterSelected = String.valueOf(mAnswer.charAt(indexLetterSelectedInAnswer));
            // find letter in keyboard
            Letter letterFound = findLetterInKeyboard(letterSelected);
            // The keyboard path needs one removal. The path below also clears the found letter's
            // wrong slot and reports that slot as indexInAnswerLetterFound.
            if (letterFound != null) {
                result = new HashMap<>(4);
                // remove letter et pos
                int indexInKeyboardBadLetterToAdd = removeLetterInAnswer(indexLetterSelectedInAnswer);
                // add the letter at this place in answer
                int indexInAnswerToAdd = addLetterInAnswer(letterFound.mPositionInKeyboard, indexLetterSelectedInAnswer);
                // disable letter finded
                letterFound.setDisplayedWithJokerAddLetter();
                // return this Hmap<int,int>
                result.put("indexInAnswerBadLetterToRemove", indexLetterSelectedInAnswer);
                result.put("indexInKeyboardBadLetterToAdd", indexInKeyboardBadLetterToAdd);
                result.put("indexInAnswerToAdd", indexInAnswerToAdd);
                result.put("indexInKeyboard", letterFound.mPositionInKeyboard);

            } else {
                // find letter in answer also but not at the answer pos
                letterFound = findLetterInAnswer(letterSelected);
                if (letterFound != null) {
                    result = new HashMap<>(5);
                    // remove letter et pos
                    int indexInKeyboardBadLetterToAdd = removeLetterInAnswer(indexLetterSelectedInAnswer);
                    // remove the found letter from its wrong place
                    int indexInAnswerLetterFound = mLettersAnswer.indexOf(letterFound);
                    // The index is read before clearing because, once the slot is cleared, indexOf
                    // can no longer find the letter there.
                    removeLetterInAnswer(indexInAnswerLetterFound);
                    // add the letter at this place in answer
                    int indexInAnswerToAdd = addLetterInAnswer(letterFound.mPositionInKeyboard, indexLetterSelectedInAnswer);
                    // disable letter finded
                    letterFound.setDisplayedWithJokerAddLetter();
                    // return this Hmap<int,int>
                    result.put("indexInAnswerBadLetterToRemove", indexLetterSelectedInAnswer);
                    result.put("indexInKeyboardBadLetterToAdd", indexInKeyboardBadLetterToAdd);
                    // Add infos about the swapped letter
                    result.put("indexInAnswerLetterFound", indexInAnswerLetterFound);
                    result.put("indexInAnswerToAdd", indexInAnswerToAdd);
                    result.put("indexInKeyboard", letterFound.mPositionInKeyboard);
                } else {
                    // should never happen
                    throw new IllegalStateException("No letter find to place correctly");
                }
            }
        }
        return result;
    }

    /**
     * Collects positions whose slot is null or holds a letter that differs, ignoring case, from
     * the answer character at that position. For example, answer "CAT" with slots C, null, G gives
     * [1, 2].
     */
    private ArrayList<Integer> getListIndexLetterNotFoundInAnswer() {
        ArrayList<Integer> listIndexLetterNotFoundInAnswer = new ArrayList<>();
        int index = 0;
        for (Letter letter : mLettersAnswer) {
            if (letter == null || !String.valueOf(mAnswer.charAt(index)).equalsIgnoreCase(letter.mLetter)) {
                listIndexLetterNotFoundInAnswer.add(index);
            }
            index++;
        }
        return listIndexLetterNotFoundInAnswer;
    }

    /**
     * True while at least one answer slot is empty or wrong.
     */
    public boolean canUseJokerPlaceLetter() {
        return getListIndexLetterNotFoundInAnswer().size() > 0;
    }

    /**
     * Returns the first non-null keyboard letter that equals the target ignoring case, or null if
     * there is none.
     */
    private Letter findLetterInKeyboard(String letterToFind) {
        Letter result = null;
        for (Letter letter : mLettersKeyboard) {
            if (letter != null) {
                if (letterToFind.equalsIgnoreCase(letter.mLetter)) {
                    result = letter;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Skips letters that already sit in their correct slot, so a correctly placed duplicate is
     * never moved. For example, with answer "ANNA" and A in slots 0 and 1, the A at slot 0 is
     * ignored and the A at slot 1 is returned.
     */
    private Letter findLetterInAnswer(String letterToFind) {
        Letter result = null;
        int index = 0;
        for (Letter letter : mLettersAnswer) {
            if (letter != null && letterToFind.equalsIgnoreCase(letter.mLetter)) {
                // There is check to make sure that the letterFound isn"t in place
                if (!String.valueOf(mAnswer.charAt(index)).equalsIgnoreCase(letter.mLetter)) {
                    result = letter;
                    break;
                }
            }
            index++;
        }
        return result;
    }

    @Override
    public boolean[] getStateImage() {
        // Returns the live array, so any write by a caller changes this state directly.
        return mStateImage;
    }

    @Override
    public int[] displayCroppingImage(int nbCellToDisplay) {
        int[] indexImageToDisplay = null;
        // Collect hidden images
        ArrayList<Integer> indexImageNotDisplayed = new ArrayList<>();
        int index = 0;
        for (boolean aStateImage : mStateImage) {
            if (!aStateImage) {
                indexImageNotDisplayed.add(index);
            }
            index++;
        }

        if (indexImageNotDisplayed.size() != 0) {
            int countImageDisplayed = nbCellToDisplay;
            if (indexImageNotDisplayed.size() < countImageDisplayed)
                countImageDisplayed = indexImageNotDisplayed.size();

            // Keep the image reserved for the reward video hidden when possible
            if (indexImageNotDisplayed.size() > countImageDisplayed)
                indexImageNotDisplayed.remove(Integer.valueOf(mIndexImageForRewardVideo));

            // The reserved cell is dropped only when more cells are hidden than requested, so
            // enough cells remain after its removal. Removing -1 as an Integer object matches
            // nothing.
            Collections.shuffle(indexImageNotDisplayed);
            indexImageToDisplay = new int[countImageDisplayed];
            for (int i = 0; i < countImageDisplayed; i++) {
                indexImageToDisplay[i] = indexImageNotDisplayed.get(i);
                mStateImage[indexImageNotDisplayed.get(i)] = true;
            }
        }
        return indexImageToDisplay;
    }

    @Override
    public int selectImageToZoom() {
        int indexImage;
        Random random = new Random();
        // Collect hidden images
        ArrayList<Integer> indexImageNotDisplayed = new ArrayList<>();
        int index = 0;
        for (boolean aStateImage : mStateImage) {
            if (!aStateImage) {
                indexImageNotDisplayed.add(index);
            }
            index++;
        }
        // Get a random position
        if (indexImageNotDisplayed.size() == 0) {
            indexImage = random.nextInt(mStateImage.length);
        } else {
            Collections.shuffle(indexImageNotDisplayed);
            indexImage = indexImageNotDisplayed.get(0);
        }
        return indexImage;
    }

    @Override
    public int selectImageToDisplayWithRewardVideo() {
        int indexImage;
        // Check if the previous index if take
        if (mIndexImageForRewardVideo > -1 && !mStateImage[mIndexImageForRewardVideo]) {
            indexImage = mIndexImageForRewardVideo;
        } else {
            // Collect hidden images
            ArrayList<Integer> indexImageNotDisplayed = new ArrayList<>();
            int index = 0;
            for (boolean aStateImage : mStateImage) {
                if (!aStateImage) {
                    indexImageNotDisplayed.add(index);
                }
                index++;
            }

            if (indexImageNotDisplayed.size() == 0) {
                // No image to display
                mIndexImageForRewardVideo = -1;
                indexImage = mIndexImageForRewardVideo;
            } else {
                // Get the top value of the list
                Collections.shuffle(indexImageNotDisplayed);
                // Update the value
                mIndexImageForRewardVideo = indexImageNotDisplayed.get(0);
                // Update the indeximage for the return value
                indexImage = mIndexImageForRewardVideo;
            }
        }
        return indexImage;
    }


    @Override
    public int getIndexOfImageToDisplayWithRewardVideo() {
        return mIndexImageForRewardVideo;
    }

    @Override
    public void resetIndexOfImageToDisplayWithRewardVideo() {
        mIndexImageForRewardVideo = -1;
    }

    @Override
    public void setImageAsDisplayed(int index) {
        // Indices out of range, including -1, are ignored.
        if (index >= 0 && index < mStateImage.length) {
            mStateImage[index] = true;
        }
    }

    @Override
    public void revealColumn(int columnToRemove) {
        if (columnToRemove != -1) {
            int indexToRemove = columnToRemove;
            for (int i = 0; i < mCountRows; i++) {
                if (indexToRemove < mCountRows * mCountColumn) {
                    mStateImage[indexToRemove] = true;
                    indexToRemove = indexToRemove + mCountColumn;
                }
            }
        }
    }

    @Override
    public int getColumnToReveal() {
        List<Pair<Integer, Integer>> imagesToRevealPerColumn = new ArrayList<>();

        for (int i = 0; i < mCountColumn; i++) {
            imagesToRevealPerColumn.add(new Pair<>(countImagesToRevealInColumn(i), i));
        }
        Collections.sort(imagesToRevealPerColumn, new Comparator<Pair<Integer, Integer>>() {
            @Override
            public int compare(Pair<Integer, Integer> lhs, Pair<Integer, Integer> rhs) {
                // Sorts in descending order of hidden count. The subtraction cannot overflow
                // because each count is at most the row count.
                return rhs.first - lhs.first;
            }
        });
        List<Integer> possibleColumns = new ArrayList<>();
        int max = 0;
        if (!imagesToRevealPerColumn.isEmpty()) {
            Pair<Integer, Integer> topColumn = imagesToRevealPerColumn.get(0);
            if (topColumn.first > 0) {
                max = topColumn.first;
                possibleColumns.add(topColumn.second);
                for (int i = 1; i < imagesToRevealPerColumn.size(); i++) {
                    Pair<Integer, Integer> column = imagesToRevealPerColumn.get(i);
                    if (column.first == max) {
                        possibleColumns.add(column.second);
                    }
                }
            }
        }
        int result;
        if (!possibleColumns.isEmpty()) {
            Collections.shuffle(possibleColumns);
            result = possibleColumns.get(0);
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * Reads row r of the column at index columnIndex + r * mCountColumn.
     */
    private int countImagesToRevealInColumn(int columnIndex) {
        int count = 0;
        int pos = columnIndex;
        for (int i = 0; i < mCountRows; i++) {
            if (!mStateImage[pos]) {
                count++;
            }
            pos += mCountColumn;
        }
        return count;
    }
}
