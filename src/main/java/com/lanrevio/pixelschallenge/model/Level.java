package com.lanrevio.pixelschallenge.model;

/**
 * Level of the grid being played, computed from the count of images already found: the first 20
 * images make levels 1 and 2 of 10 images each, then every level has 20 images. Image numbers start
 * at 1, so with 25 images found the grid played is image 6 of level 3.
 */
public class Level {

    private static final int FIRST_LEVELS_IMAGE_COUNT = 10;
    private static final int FIRST_LEVELS_COUNT = 2;
    private static final int IMAGE_COUNT_PER_LEVEL = 20;

    int mTotalImageFound;

    public Level(int totalImageFound) {
        mTotalImageFound = totalImageFound;
    }

    public Level(Level level) {
        mTotalImageFound = level.mTotalImageFound;
    }

    public int getLevelNumber() {
        int firstLevelsImages = FIRST_LEVELS_COUNT * FIRST_LEVELS_IMAGE_COUNT;
        if (mTotalImageFound < firstLevelsImages) {
            // 0 to 9 images found gives level 1, and 10 to 19 gives level 2.
            return mTotalImageFound / FIRST_LEVELS_IMAGE_COUNT + 1;
        }
        // From 20 found, every 20 images make a level. 45 found gives (45 - 20) / 20 + 3 = 4.
        return (mTotalImageFound - firstLevelsImages) / IMAGE_COUNT_PER_LEVEL + FIRST_LEVELS_COUNT + 1;
    }

    public int getImageNumber() {
        int firstLevelsImages = FIRST_LEVELS_COUNT * FIRST_LEVELS_IMAGE_COUNT;
        if (mTotalImageFound < firstLevelsImages) {
            // 13 found gives 13 % 10 + 1 = 4, image 4 of level 2.
            return mTotalImageFound % FIRST_LEVELS_IMAGE_COUNT + 1;
        }
        return (mTotalImageFound - firstLevelsImages) % IMAGE_COUNT_PER_LEVEL + 1;
    }

    /**
     * True when the grid played is the last one of its level.
     */
    public boolean isLastImageOfLevel() {
        // Levels 1 and 2 end at image 10; later levels end at image 20.
        int imageCount = getLevelNumber() <= FIRST_LEVELS_COUNT ? FIRST_LEVELS_IMAGE_COUNT : IMAGE_COUNT_PER_LEVEL;
        return getImageNumber() == imageCount;
    }

    /**
     * True when the grid played is the first one of a level that follows a finished level.
     */
    public boolean isNewLevel() {
        // With 0 found, the grid is image 1 of level 1, but no level was finished before it.
        return mTotalImageFound > 0 && getImageNumber() == 1;
    }

    public int getTotalImageFound() {
        return mTotalImageFound;
    }

    public void addImageFound() {
        // Only this object changes; a copy made with the copy constructor keeps its count.
        mTotalImageFound++;
    }

    @Override
    public String toString() {
        return getLevelNumber() + "-" + getImageNumber();
    }
}
