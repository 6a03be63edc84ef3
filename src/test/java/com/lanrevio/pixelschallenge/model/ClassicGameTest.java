/*
 * Plays a three-letter answer, CAT, through a ClassicGame and checks the keyboard, the answer
 * slots, the jokers, the picture grid and the level progression. setUp builds the level, then the
 * image, then a game state sized from that image's grid, and finally calls onStart with this test
 * as the GameListener. Each callback appends a short tag to mEvents, so a test can assert which
 * events fired and in what order. The helpers locate letters by scanning keyboard slots, where a
 * null slot means the letter has left the keyboard.
 */
package com.lanrevio.pixelschallenge.model;

import com.lanrevio.pixelschallenge.AppTestSupport;
import com.lanrevio.pixelschallenge.callback.GameListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of a classic game: letters, answers, jokers, wheel actions, grids and levels.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicGameTest implements GameListener {

    /**
     * Filled by the listener callbacks below in the order the game fires them.
     */
    private final List<String> mEvents = new ArrayList<>();
    private ClassicGame mGame;

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @Before
    public void setUp() {
        mGame = new ClassicGame();
        mGame.setLevel(new Level(0));
        mGame.setImage(new Image(1, new Answer(1, "CAT")));
        // The state must come after setImage, since its grid size is read from the image.
        mGame.setGameState(new ClassicGameState("CAT", mGame.getImage().getCountColumnImage(), mGame.getImage().getCountRowImage()));
        mGame.onStart(this);
    }

    /**
     * Returns the first keyboard slot holding the letter; fails the test if none does.
     */
    private int keyboardPosition(String letter) {
        for (int i = 0; i < mGame.getCountLetterInKeyboard(); i++) {
            if (letter.equals(mGame.getLetterFromKeyboardWithIndex(i))) {
                return i;
            }
        }
        throw new AssertionError(letter + " not on the keyboard");
    }

    /**
     * A null slot is a letter that was played or removed by a joker.
     */
    private int countLettersOnKeyboard() {
        int count = 0;
        for (Letter letter : mGame.getGameState().getLettersKeyboard()) {
            count += letter == null ? 0 : 1;
        }
        return count;
    }

    private void play(String answer) {
        for (char letter : answer.toCharArray()) {
            // Each played letter empties its keyboard slot, so positions must be looked up before
            // every play.
            mGame.playLetter(keyboardPosition(String.valueOf(letter)));
        }
    }

    @Test
    public void aFullAnswerTakesNoMoreLettersAndALetterTakenBackGoesToItsKey() {
        // Taken before playing, because playing T empties this slot.
        int positionOfT = keyboardPosition("T");
        play("TAC");
        // With all three answer slots filled, another letter is rejected with −1.
        assertEquals(-1, mGame.playLetter(firstLetterLeft()));
        // Taking back the first answer letter returns the keyboard slot it goes back to.
        assertEquals(positionOfT, mGame.removeLetterInAnswer(0));
        assertEquals("T", mGame.getLetterFromKeyboardWithIndex(positionOfT));
    }

    /**
     * Scans upward for a non-null slot and assumes at least one letter is still on the keyboard.
     */
    private int firstLetterLeft() {
        for (int i = 0; ; i++) {
            if (mGame.getLetterFromKeyboardWithIndex(i) != null) {
                return i;
            }
        }
    }

    @Test
    public void jokersPlaceRightLettersAndRemoveUselessOnes() {
        // No more letters removed than the useless ones
        mGame.removeUselessLetter(20);
        // Only C, A and T remain, however many removals were asked for.
        assertEquals(3, countLettersOnKeyboard());
        assertFalse(mGame.canUseJokerRemoveUselessLetter());

        // A wrong letter in the answer is replaced by a right one
        mGame.playLetter(keyboardPosition("T"));
        while (mGame.canUseJokerPlaceLetter()) {
            mGame.correctlyPlaceLetter();
        }
        assertEquals("CAT", mGame.getGameState().getAnswerFromLettersAnswer());
        // Completing the answer with jokers fires a single good-answer event and no bad one.
        assertEquals(Arrays.asList("good"), mEvents);
        // Letters placed by a joker stay
        assertTrue(mGame.getGameState().getLettersAnswer().get(0).isDisplayedWithJokerAddLetter());
        HashMap<String, Integer> deleted = mGame.deleteLastLetter();
        // The joker letter in slot 0 cannot be deleted, so either nothing is deleted or a later
        // slot is.
        assertTrue(deleted == null || deleted.get("indexInAnswer") != 0);
    }

    @Test
    public void revealColumnPicksAColumnHiddenInItsBottomRow() {
        // 2×2 grid with the top row, cells 0 and 1, shown and the bottom row hidden.
        ClassicGameState state = new ClassicGameState("CAT", 2, 2);
        state.getStateImage()[0] = true;
        state.getStateImage()[1] = true;

        int column = state.getColumnToReveal();
        state.revealColumn(column);
        // Revealing the chosen column shows exactly one more cell: 2 + 1 = 3.
        assertEquals(3, state.getCountImageDisplay());
    }

    @Test
    public void aSavedGridOfAnotherSizeKeepsItsRevealedCountAndRevealsWholeColumns() {
        ClassicGameState state = new ClassicGameState("CAT", 3, 3);
        // Shows 2 cells of a 3×3 grid.
        state.displayCroppingImage(2);

        // Resized to 2×2, the grid keeps the count of 2 shown cells.
        state.checkConsistency("CAT", 2, 2);
        assertEquals(2, state.getCountImageDisplay());
        state.revealColumn(0);
        // Column 0 of a 2×2 grid covers cells 0 and 2.
        assertTrue(state.getStateImage()[0] && state.getStateImage()[2]);
    }

    @Test
    public void gridsGrowAndLevelsEndWithTheImagesFound() {
        // Levels 1 and 2 have 10 images, the next ones 20
        assertEquals("1-10", new Level(9).toString());
        // Indices 0–9 are level 1, so index 9 is its tenth and last image.
        assertTrue(new Level(9).isLastImageOfLevel());
        assertTrue(new Level(10).isNewLevel());
        // Levels 1 and 2 take indices 0–19, so index 20 opens level 3 and 20–39 belong to it.
        assertEquals("3-1", new Level(20).toString());
        assertFalse(new Level(38).isLastImageOfLevel());
        assertTrue(new Level(39).isLastImageOfLevel());
        assertEquals("4-1", new Level(40).toString());

        // The grid of the picture follows the bundled progression
        assertEquals(2, mGame.getImage().getCountColumnImage());
        mGame.setLevel(new Level(19));
        mGame.setImage(new Image(2, new Answer(2, "BLUE CIRCLE")));
        // Level index 19 uses a 3×3 grid.
        assertEquals(3, mGame.getImage().getCountRowImage());
        mGame.generateCroppingBitmapArray(90, 90);
        // A 90×90 picture cut into 3×3 gives 9 pieces, each 90 / 3 = 30 px wide.
        assertEquals(9, mGame.getImage().getCroppingBitmapArray().size());
        assertEquals(30, mGame.getImage().getCroppingBitmapArray().get(8).getWidth());

        // Solving the last grid of level 2 starts level 3
        mGame.addImageFound();
        assertEquals(3, mGame.getLevel().getLevelNumber());
        assertTrue(mGame.getLevel().isNewLevel());
        mGame.setImage(new Image(3, new Answer(3, "GREEN CIRCLE")));
        assertEquals(4, mGame.getImage().getCountColumnImage());
    }

    /**
     * Every callback records a tag except onActionZoomImage, which records nothing.
     */
    @Override
    public void onGoodAnswer() {
        mEvents.add("good");
    }

    @Override
    public void onBadAnswer() {
        mEvents.add("bad");
    }

    @Override
    public void onActionDisplayCroppingImage(int[] indexImageToDisplay, int count) {
        mEvents.add("cells " + indexImageToDisplay.length);
    }

    @Override
    public void onActionChooseImage(boolean allImageIsAlreadyDisplay) {
        mEvents.add("choose " + allImageIsAlreadyDisplay);
    }

    @Override
    public void onActionZoomImage(int indexImage) {
    }

    @Override
    public void onActionSpins(int value) {
        mEvents.add("spins " + value);
    }

    @Override
    public void onActionCoins(int value) {
        mEvents.add("coins " + value);
    }

    @Override
    public void onActionRevealColumn(int indexColumn) {
        mEvents.add("column " + indexColumn);
    }

    @Override
    public void onActionRevealLetter() {
        mEvents.add("revealLetter");
    }

    @Override
    public void onActionRemoveLetter() {
        mEvents.add("removeLetter");
    }
}
