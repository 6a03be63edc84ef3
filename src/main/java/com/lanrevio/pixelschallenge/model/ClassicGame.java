package com.lanrevio.pixelschallenge.model;

import android.graphics.Bitmap;

import com.lanrevio.pixelschallenge.manager.FacebookAnalyticsManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.lanrevio.pixelschallenge.model.events.WheelActionEvent;
import com.gardenor.analytics.TagManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * This class represent a game with a set of rules. This classic game has a wheel. On the wheel
 * appears random action, each action can be "retrieve coins / spins / reveal a letter and so on..."
 */
public class ClassicGame extends Game {

    protected ClassicGameState mGameState;
    protected Level mLevel;
    protected Wheel mWheel;

    private int mLastIndexWheelAction = 0;

    public ClassicGame() {
        mWheel = new Wheel();
    }

    public ClassicGameState getGameState() {
        return mGameState;
    }

    /**
     * Throws if no level is set, because image cutting depends on the level's total found count.
     * Any previous image's bitmap is recycled before replacement.
     */
    @Override
    public void setImage(Image image) {
        if (mLevel == null) {
            throw new IllegalStateException("Level must be set before set image.");
        }

        if (mImage != null) {
            mImage.recycleBitmap();
        }

        mImage = image;
        mImage.setImageCutting(mLevel.getTotalImageFound());
    }

    /**
     * Call this method to generate all the array of bitmap for the cropping according the given width
     * and height.
     * @param maxWidth             The maximum width authorized to display the bitmap
     * @param maxHeight            The maximum height authorized to display the bitmap
     */
    public void generateCroppingBitmapArray(int maxWidth, int maxHeight) {
        // Requires an image to have been set first; there is no null check here.
        mImage.generateCroppingBitmapArray(maxWidth, maxHeight);
    }

    /**
     * This method allows to set the bitmap of the current image, if an image is set.
     *
     * @param bitmap The bitmap to put to the image
     */
    @Override
    public void updateImageBitmap(Bitmap bitmap) {
        if (mImage != null) {
            mImage.setBitmap(bitmap);
        }
    }

    /**
     * Retrieve the wheel actions list
     * 
     * @return The wheel action list
     */
    public ArrayList<WheelAction> getWheelActionList( ) {
        return mWheel.getWheelActionList();
    }

    /**
     * If the user launch the wheel, this method will choose randomly the action and will return
     * the index of the action chose
     *
     * @return Return the index of the action on the list all actions as int type.
     */
    public int launchWheel() {
        // Spend the spin
        PlayerManager.getInstance().debitSpin();
        FacebookAnalyticsManager.logSpendSpins();

        // Retrieve the action on the wheel
        mLastIndexWheelAction = mWheel.chooseRandomAction();
        
        if (mWheel.getWheelActionWithIndex(mLastIndexWheelAction) instanceof DisplayImageWheelAction) {
            DisplayImageWheelAction action = (DisplayImageWheelAction) mWheel.getWheelActionWithIndex(mLastIndexWheelAction);
            action.setIndexImageToDisplay(mGameState.displayCroppingImage(action.mValue));
        } else if (mWheel.getWheelActionWithIndex(mLastIndexWheelAction) instanceof RevealColumnWheelAction) {
            RevealColumnWheelAction action = (RevealColumnWheelAction) mWheel.getWheelActionWithIndex(mLastIndexWheelAction);
            action.setIndexColumnToReveal(mGameState.selectImageToZoom());
        }
        
        return mLastIndexWheelAction;
    }

    /**
     * Check if the action at the given index of the wheel is a "choose an image" action
     *
     * @param indexWheelAction The index of the action on the wheel list action
     *
     * @return Return true is the action at this index is a "choose an image" action false otherwise.
     */
    public boolean isChooseImageAction(int indexWheelAction) {
        // Relies on ChooseImageWheelAction setting type 6; an out-of-range index throws.
        return mWheel.getWheelActionList().get(indexWheelAction).mType == 6;
    }

    /**
     * Retrieve the total action available on the wheel
     *
     * @return Return the total action on the wheel as int.
     */
    public int getCountActionWheel() {
        return mWheel.getCountActionWheel();
    }

    /**
     * Call this method when the wheel stop after a spin, the game listener is notified with the
     * callback matching the action
     */
    public void launchWheelAction() {
        checkGameListener();
        WheelAction action = mWheel.getWheelActionWithIndex(mLastIndexWheelAction);
        
        EventBus.getDefault().post(new WheelActionEvent(action));
        
        if (action instanceof DisplayImageWheelAction) {
            // Uses the weak listener without a null check after checkGameListener; the listener
            // must still be alive.
            mGameListenerWeakReference.get().onActionDisplayCroppingImage(
                    ((DisplayImageWheelAction) action).getIndexImageToDisplay(),
                    action.mValue);
        } else if (action instanceof ChooseImageWheelAction) {
            
            boolean allImageIsAlreadyDisplay = true;
            
            // True only when every entry of the state array is true; an empty array also counts as
            // all displayed.
            for (boolean stateImage : mGameState.mStateImage) {
                // Check if all images have been already displayed by the player
                if (!stateImage) {
                    allImageIsAlreadyDisplay = false;
                    break;
                }
            }
            
            mGameListenerWeakReference.get().onActionChooseImage(allImageIsAlreadyDisplay);
        } else if (action instanceof RevealColumnWheelAction) {
            int indexColumn = mGameState.getColumnToReveal();
            // Listener is told before the column is marked revealed, so it sees the state prior to
            // the reveal.
            mGameListenerWeakReference.get().onActionRevealColumn(indexColumn);
            mGameState.revealColumn(indexColumn);
        } else if (action instanceof SpinsWheelAction) {
            ((SpinsWheelAction) action).creditSpins();
            mGameListenerWeakReference.get().onActionSpins(action.mValue);
        } else if (action instanceof CoinsWheelAction) {
            ((CoinsWheelAction) action).creditCoins();
            mGameListenerWeakReference.get().onActionCoins(action.mValue);
        } else if (action instanceof RevealLetterWheelAction) {
            mGameListenerWeakReference.get().onActionRevealLetter();
        } else if (action instanceof RemoveLetterWheelAction) {
            mGameListenerWeakReference.get().onActionRemoveLetter();
        }
    }
    
    public void setIndexStateImage(int index) {
        // Throws if the index is outside the state array.
        mGameState.mStateImage[index] = true;
    }
    
    public void setGameState(ClassicGameState classicGameState) {
        mGameState = classicGameState;
    }

    public void setLevel(Level level) {
        mLevel = level;
    }

    public int getCountTotalImageFound() {
        return mLevel.mTotalImageFound;
    }

    public int getCountLetterInAnswer() {
        return mGameState.mLettersAnswer.size();
    }

    public int getCountLetterInKeyboard() {
        return mGameState.mLettersKeyboard.size();
    }

    public Level getLevel() {
        return mLevel;
    }

    @Override
    protected void checkAnswer() {
        // The answer is checked only once every answer slot is filled; partial answers never
        // trigger good or bad outcomes.
        if (mGameState.allLetterInAnswerIsFill()) {
            if (mImage.checkPlayerAnswer(mGameState.getAnswerFromLettersAnswer())) {
                onGoodAnswer();
            } else {
                onBadAnswer();
            }
        }
    }

    public void addImageFound() {
        mLevel.addImageFound();
        FacebookAnalyticsManager.logLevelAchieved();
        TagManager.loca().event("GamePlayed")
                .attribute("GamePlayedNumber", Integer.toString(
                        PlayerManager.getProgressionForLocale()
                )).tag();
    }

    /**
     * Play the letter at the given position in the keyboard
     * The position is the index  of the letter from the list mLettersKeyboard in GameState
     * return it position in the answer of the current image (after it has been inserted)
     *
     * @param position a number representing the position of the letter in keyboard
     * @return the position of added letter in the answer if insertion was successfull
     */
    public int playLetter(int position) {
        int letterPositionInAnswer = mGameState.playLetter(position);
        // -1 means the letter was not placed, so no answer check runs.
        if (letterPositionInAnswer != -1) {
            checkAnswer();
        }

        return letterPositionInAnswer;
    }

    public HashMap<String, Integer> deleteLastLetter() {
        return mGameState.deleteLastLetter();
    }

    public HashMap<String, Integer> correctlyPlaceLetter() {
        HashMap<String, Integer> result = mGameState.correctlyPlaceLetter();
        // Placing a joker letter may complete the answer, so it is checked afterwards.
        checkAnswer();
        return result;
    }

    public boolean canUseJokerPlaceLetter() {
        return mGameState.canUseJokerPlaceLetter();
    }

    /**
     * No answer check here: removing keyboard letters cannot fill the answer.
     */
    public HashMap<String, Integer> removeUselessLetter(int nbLetterToRemove) {
        return mGameState.removeUselessLetter(nbLetterToRemove);
    }

    public boolean canUseJokerRemoveUselessLetter() {
        return mGameState.canUseJokerRemoveLetter();
    }

    public int removeLetterInAnswer(int position) {
        return mGameState.removeLetterInAnswer(position);
    }

    public String getLetterInAnswerWithIndex(int index) {
        // Empty answer slots are stored as null and return null instead of a letter.
        return mGameState.mLettersAnswer.get(index) == null ? null : mGameState.mLettersAnswer.get(index).getLetter();
    }

    public String getLetterFromKeyboardWithIndex(int index) {
        return mGameState.mLettersKeyboard.get(index) == null ? null : mGameState.mLettersKeyboard.get(index).getLetter();
    }
}
