/*
 * setData lays the grid out from the view's measured size, so it must run after layout and before
 * any reveal, shake or reward-tile call. Clicks come back through onClick, which routes the reward
 * tile to the listener and otherwise reveals a hidden cell only once authorizeClickToDisplayImage
 * has armed it. Every reveal goes through flipImage, which marks the cell found in the shared
 * state array and animates the swap. The reward tile is a separate view laid over one cell,
 * tracked by mRewardTile and mIndexRewardTile. The entry animators are returned unstarted for the
 * caller to play.
 */
package com.lanrevio.pixelschallenge.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.callback.PictureListener;
import com.lanrevio.pixelschallenge.utils.AnimationListenerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * The picture to find, cut in cells (columns x rows): a found cell shows its part of the picture,
 * the others are hidden. One hidden cell may carry the reward video tile.
 * Cells are indexed row by row: index = row * columns + column.
 */
public class PictureLayout extends FrameLayout implements View.OnClickListener {

    /**
     * A flip spends half this time in each half-turn; fades reuse the full value.
     */
    private static final int FLIP_DURATION = 300;
    private static final int SHAKE_DURATION = 400;

    private PictureListener mPictureListener;
    private ArrayList<Bitmap> mBitmaps;
    /**
     * The very array given to setData, not a copy, so cells found here are also marked in the
     * caller's array.
     */
    private boolean[] mStateImage;
    private ImageView[] mCells;
    private int mCountColumn;
    private int mCountRow;
    private int mWidthImage;
    private int mHeightImage;
    /**
     * Set by the "choose a cell" wheel action: the next click on a hidden cell reveals it.
     */
    private boolean mClickToDisplayAuthorized;
    private ImageView mRewardTile;
    /**
     * -1 means no tile; kept in step with mRewardTile, both being reset together.
     */
    private int mIndexRewardTile = -1;
    private final Random mRandom = new Random();

    public PictureLayout(Context context) {
        super(context);
    }

    public PictureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPictureListener(PictureListener pictureListener) {
        mPictureListener = pictureListener;
    }

    /**
     * Builds the cells of a new grid
     *
     * @param bitmaps      parts of the picture, by cell index
     * @param stateImage   true for the cells already found
     * @param countColumn  number of columns
     * @param countRow     number of rows
     */
    public void setData(ArrayList<Bitmap> bitmaps, boolean[] stateImage, int countColumn, int countRow) {
        // removeAllViews also drops any reward tile view, so its fields and a pending click
        // authorization are reset to match.
        removeAllViews();
        mRewardTile = null;
        mIndexRewardTile = -1;
        mClickToDisplayAuthorized = false;
        mBitmaps = bitmaps;
        mStateImage = stateImage;
        mCountColumn = countColumn;
        mCountRow = countRow;
        // Integer division: a width of 1003 with 4 columns gives 250 per cell and 3 px left over,
        // so offsetX is 1. A zero count throws ArithmeticException, and an unmeasured layout gives
        // zero-size cells.
        mWidthImage = getMeasuredWidth() / countColumn;
        mHeightImage = getMeasuredHeight() / countRow;
        // The grid is centred in the layout
        int offsetX = (getMeasuredWidth() - mWidthImage * countColumn) / 2;
        int offsetY = (getMeasuredHeight() - mHeightImage * countRow) / 2;

        mCells = new ImageView[countColumn * countRow];
        for (int i = 0; i < mCells.length; i++) {
            ImageView cell = new ImageView(getContext());
            cell.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams layoutParams = new LayoutParams(mWidthImage, mHeightImage);
            // Column is i % countColumn and row is i / countColumn: with 4 columns, i = 6 lands in
            // column 2, row 1.
            layoutParams.leftMargin = offsetX + (i % countColumn) * mWidthImage;
            layoutParams.topMargin = offsetY + (i / countColumn) * mHeightImage;
            cell.setLayoutParams(layoutParams);
            // The tag carries the cell index that onClick reads back.
            cell.setTag(i);
            cell.setOnClickListener(this);
            mCells[i] = cell;
            // showCell reads mCells[index], so the cell must be stored first.
            showCell(i);
            addView(cell);
        }
    }

    private void showCell(int index) {
        ImageView cell = mCells[index];
        if (mStateImage[index]) {
            // Clearing the hidden-cell colour lets the bitmap show without a tinted background.
            cell.setBackgroundResource(0);
            cell.setImageBitmap(mBitmaps.get(index));
        }
        else {
            cell.setImageDrawable(null);
            cell.setBackgroundResource(R.color.bg_image);
        }
    }

    @Override
    public void onClick(View view) {
        // Without a listener every click is ignored, including an authorized reveal.
        if (mPictureListener == null) {
            return;
        }
        // The reward tile carries no tag, so it is handled before the tag is unboxed.
        if (view == mRewardTile) {
            mPictureListener.onRewardClick();
            return;
        }
        int index = (Integer) view.getTag();
        // One authorized reveal consumes the permission; clicks on found cells leave it armed.
        if (mClickToDisplayAuthorized && !mStateImage[index]) {
            mClickToDisplayAuthorized = false;
            // The tile is dropped at once so it does not cover the cell being revealed.
            if (index == mIndexRewardTile) {
                removeRewardVideoTile(false);
            }
            flipImage(index);
            mPictureListener.onImageClick(index);
        }
    }

    /**
     * Reveals a hidden cell with a flip
     */
    public void flipImage(int index) {
        flipImage(index, null);
    }

    private void flipImage(final int index, final Runnable onFlipFinished) {
        // Out-of-range indexes, or calls before setData, are ignored.
        if (mCells == null || index < 0 || index >= mCells.length) {
            return;
        }
        // The cell counts as found from the start of the flip, not its end.
        mStateImage[index] = true;
        final ImageView cell = mCells[index];
        // The first half turns the cell edge-on; its content is swapped while invisible, then the
        // second half turns it back from -90 degrees.
        Animator hide = ObjectAnimator.ofFloat(cell, "rotationY", 0, 90).setDuration(FLIP_DURATION / 2);
        hide.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showCell(index);
            }
        });
        Animator show = ObjectAnimator.ofFloat(cell, "rotationY", -90, 0).setDuration(FLIP_DURATION / 2);
        AnimatorSet flip = new AnimatorSet();
        flip.playSequentially(hide, show);
        if (onFlipFinished != null) {
            flip.addListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onFlipFinished.run();
                }
            });
        }
        flip.start();
    }

    /**
     * Reveals the cell won with a reward video, then tells the listener
     */
    public void flipRewardVideo(int index) {
        removeRewardVideoTile(false);
        flipImage(index, new Runnable() {
            @Override
            public void run() {
                if (mPictureListener != null) {
                    mPictureListener.onFlipRewardFinished();
                }
            }
        });
    }

    /**
     * Reveals every hidden cell of a column; -1 means no column (as the game state has it) and does nothing
     */
    public void revealColumn(int column) {
        // With 3 columns, column 1 visits indexes 1, 4, 7 and so on; only hidden ones flip.
        for (int row = 0; column != -1 && row < mCountRow; row++) {
            int index = row * mCountColumn + column;
            if (!mStateImage[index]) {
                if (index == mIndexRewardTile) {
                    removeRewardVideoTile(false);
                }
                flipImage(index);
            }
        }
    }

    /**
     * Shakes some hidden cells, picked at random
     */
    public void shakeRandomImage(int count) {
        if (mCells == null) {
            return;
        }
        // Only hidden cells are candidates; if count exceeds them, every hidden cell shakes once.
        List<Integer> hiddenCells = new ArrayList<>();
        for (int i = 0; i < mCells.length; i++) {
            if (!mStateImage[i]) {
                hiddenCells.add(i);
            }
        }
        for (int i = 0; i < count && !hiddenCells.isEmpty(); i++) {
            // remove(int) takes a random position and returns the cell index stored there, so no
            // cell is picked twice.
            shake(mCells[hiddenCells.remove(mRandom.nextInt(hiddenCells.size()))]);
        }
    }

    public void shakeAllImage() {
        if (mCells == null) {
            return;
        }
        for (ImageView cell : mCells) {
            shake(cell);
        }
    }

    private void shake(View view) {
        // A tenth of a cell: a 250 px cell swings 25 px each way, twice, then settles back at 0.
        float amplitude = mWidthImage / 10f;
        ObjectAnimator.ofFloat(view, "translationX", 0, amplitude, -amplitude, amplitude, -amplitude, 0)
                .setDuration(SHAKE_DURATION)
                .start();
    }

    public void authorizeClickToDisplayImage() {
        mClickToDisplayAuthorized = true;
    }

    /**
     * Puts the reward video tile over a hidden cell
     *
     * @return the position of the tile in this layout (keys "x" and "y"), or null when the cell
     * cannot carry it
     */
    public HashMap<String, Integer> displayRewardTile(int index) {
        // Found cells, bad indexes and a grid not yet built cannot carry the tile.
        if (mCells == null || index < 0 || index >= mCells.length || mStateImage[index]) {
            return null;
        }
        if (mRewardTile != null) {
            // Asking again for the tile's own cell keeps the tile and returns null.
            if (mIndexRewardTile == index) {
                return null;
            }
            removeRewardVideoTile(false);
        }
        LayoutParams cellLayoutParams = (LayoutParams) mCells[index].getLayoutParams();
        mRewardTile = new ImageView(getContext());
        mRewardTile.setImageResource(R.drawable.ic_reward_video_tile);
        mRewardTile.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams layoutParams = new LayoutParams(mWidthImage, mHeightImage);
        // The tile copies the cell's margins so it lies exactly over it.
        layoutParams.leftMargin = cellLayoutParams.leftMargin;
        layoutParams.topMargin = cellLayoutParams.topMargin;
        mRewardTile.setLayoutParams(layoutParams);
        mRewardTile.setOnClickListener(this);
        addView(mRewardTile);
        mIndexRewardTile = index;
        ObjectAnimator.ofFloat(mRewardTile, "alpha", 0, 1).setDuration(FLIP_DURATION).start();

        HashMap<String, Integer> position = new HashMap<>(2);
        // The tile's centre: a left margin of 250 with 250 px cells gives x = 375.
        position.put("x", layoutParams.leftMargin + mWidthImage / 2);
        position.put("y", layoutParams.topMargin + mHeightImage / 2);
        return position;
    }

    public void removeRewardVideoTile() {
        removeRewardVideoTile(true);
    }

    /**
     * @param animated fades the tile out when true, removes it at once otherwise
     */
    public void removeRewardVideoTile(boolean animated) {
        // The fields are cleared before any fade, so a new tile can be placed while the old one
        // fades; the local keeps the old view for removal.
        final ImageView rewardTile = mRewardTile;
        mRewardTile = null;
        mIndexRewardTile = -1;
        if (rewardTile == null) {
            return;
        }
        if (animated) {
            Animator fadeOut = ObjectAnimator.ofFloat(rewardTile, "alpha", 1, 0).setDuration(FLIP_DURATION);
            fadeOut.addListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(rewardTile);
                }
            });
            fadeOut.start();
        }
        else {
            removeView(rewardTile);
        }
    }

    public Bitmap getBitmapWithIndex(int index) {
        return mBitmaps.get(index);
    }

    public int getWidthImage() {
        return mWidthImage;
    }

    public int getHeightImage() {
        return mHeightImage;
    }

    /**
     * Draws the grid as it is shown, once laid out, and gives it to the observer
     */
    public void getGridAsBitmapForSharing(final OnPictureLayoutBitmapReadyObserver observer) {
        post(new Runnable() {
            @Override
            public void run() {
                // Posting waits for pending layout; Math.max avoids createBitmap rejecting a zero
                // width or height.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
                draw(new Canvas(bitmap));
                observer.onPitureLayoutBitmapReady(bitmap);
            }
        });
    }

    /**
     * The whole picture fades in
     */
    public Animator getFirstDisplayAnimator() {
        return ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(FLIP_DURATION);
    }

    /**
     * The cells of a new grid grow one after the other
     */
    public Animator getNewGridDisplayAnimator() {
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(FLIP_DURATION));
        if (mCells != null) {
            for (int i = 0; i < mCells.length; i++) {
                AnimatorSet cellAnimator = new AnimatorSet();
                cellAnimator.playTogether(ObjectAnimator.ofFloat(mCells[i], "scaleX", 0, 1),
                        ObjectAnimator.ofFloat(mCells[i], "scaleY", 0, 1));
                cellAnimator.setDuration(FLIP_DURATION);
                // Each cell starts 30 ms after the previous one: with 16 cells the last starts at
                // 450 ms and ends at 750 ms.
                cellAnimator.setStartDelay(i * 30L);
                animators.add(cellAnimator);
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Played together, the per-cell delays give the staggered growth alongside the layout's
        // fade-in.
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    public interface OnPictureLayoutBitmapReadyObserver {
        void onPitureLayoutBitmapReady(Bitmap bitmap);
    }
}
