package com.lanrevio.pixelschallenge.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.common.profile.ProfileManager;
import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.model.json.GridProgressionData;
import com.lanrevio.pixelschallenge.utils.AppUtils;
import com.gardenor.util.resource.ImageUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Picture of a grid, bundled as the drawable "p&lt;id&gt;". The picture is cut in cells, row by
 * row, following the grid progression: the more images the player has found, the more cells.
 */
public class Image {

    private static final String DRAWABLE_PREFIX = "p";

    @SerializedName("i")
    private int mId;

    @SerializedName("c")
    private String mCopyright;

    /**
     * Transient fields are not written or read by Gson; they are set by the constructor and the
     * methods below.
     */
    private transient Answer mAnswer;
    private transient int mCountColumn;
    private transient int mCountRow;
    private transient Bitmap mBitmap;
    private transient ArrayList<Bitmap> mCroppingBitmapArray;

    public Image(int imageId, Answer answer) {
        mId = imageId;
        mAnswer = answer;
    }

    public int getId() {
        return mId;
    }

    public String getCopyright() {
        return mCopyright;
    }

    public Answer getAnswer() {
        return mAnswer;
    }

    public int getCountColumnImage() {
        return mCountColumn;
    }

    public int getCountRowImage() {
        return mCountRow;
    }

    /**
     * Sets the count of columns and rows from the grid progression entry with the highest image
     * start not above the count of images found.
     */
    public void setImageCutting(int totalImageFound) {
        ArrayList<GridProgressionData> gridProgressionList = ProfileManager.getGridProgression();
        // The loop returns the first match and the fallback takes the last element, so the sort
        // must put the highest image start first.
        Collections.sort(gridProgressionList);
        for (GridProgressionData gridProgression : gridProgressionList) {
            if (gridProgression.getImageStart() <= totalImageFound) {
                mCountColumn = gridProgression.getCountColumns();
                mCountRow = gridProgression.getCountRows();
                return;
            }
        }
        // Before the first entry of the progression, the first entry applies
        GridProgressionData firstGridProgression = gridProgressionList.get(gridProgressionList.size() - 1);
        mCountColumn = firstGridProgression.getCountColumns();
        mCountRow = firstGridProgression.getCountRows();
    }

    /**
     * @return the picture decoded for the given size (kept until {@link #recycleBitmap()})
     */
    public Bitmap getBitmap(int maxWidth, int maxHeight) {
        // The picture is decoded only once: later calls with another size get the first bitmap
        // until recycleBitmap.
        if (mBitmap == null) {
            mBitmap = ImageUtil.decodeAutoScaledBitmap(AppController.getInstance(),
                    AppUtils.getDrawableResourceIdentifier(DRAWABLE_PREFIX + mId), maxWidth, maxHeight);
        }
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * Cuts the picture, fitted in the given size, in cells: cell (row, column) is at index
     * row * columns + column.
     */
    public void generateCroppingBitmapArray(int maxWidth, int maxHeight) {
        Bitmap bitmap = getBitmap(maxWidth, maxHeight);
        // With a size of 0 or less, the picture is cut at its decoded size.
        if (maxWidth > 0 && maxHeight > 0) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            // The Math.max calls keep at least one pixel per cell, so the cell sizes below are
            // never 0.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(mCountColumn, (int) (bitmap.getWidth() * scale)),
                    Math.max(mCountRow, (int) (bitmap.getHeight() * scale)), true);
        }
        // Integer division drops the remainder. A 1003-pixel-wide picture in 4 columns gives
        // 250-pixel cells, and the last 3 pixels are in no cell.
        int cellWidth = bitmap.getWidth() / mCountColumn;
        int cellHeight = bitmap.getHeight() / mCountRow;
        mCroppingBitmapArray = new ArrayList<>(mCountColumn * mCountRow);
        for (int row = 0; row < mCountRow; row++) {
            for (int column = 0; column < mCountColumn; column++) {
                // createBitmap can return the source itself when the crop covers it whole, for
                // example a 1 × 1 grid with no scaling.
                mCroppingBitmapArray.add(Bitmap.createBitmap(bitmap, column * cellWidth, row * cellHeight, cellWidth, cellHeight));
            }
        }
    }

    public ArrayList<Bitmap> getCroppingBitmapArray() {
        return mCroppingBitmapArray;
    }

    public void recycleBitmap() {
        if (mCroppingBitmapArray != null) {
            for (Bitmap cell : mCroppingBitmapArray) {
                // A cell that is the picture itself is recycled only once, just below.
                if (cell != mBitmap) {
                    cell.recycle();
                }
            }
            // The list is cleared so getCroppingBitmapArray never returns recycled cells.
            mCroppingBitmapArray = null;
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            // The field is cleared so the next getBitmap decodes the picture again.
            mBitmap = null;
        }
    }

    public boolean checkPlayerAnswer(String playerAnswer) {
        return mAnswer.isCorrectAnswer(playerAnswer);
    }

    /**
     * Shows the copyright of the picture, read from the game database, or hides the view when the
     * picture has none.
     */
    public void applyCopyrightToTextView(Context context, TextView textView) {
        // The query runs on the calling thread. When no row matches, the field stays null and the
        // query runs again on the next call.
        if (mCopyright == null) {
            Cursor cursor = context.getContentResolver().query(
                    Uri.parse(KMContract.BASE_CONTENT_URI + "/" + KMContract.PATH_IMAGES),
                    new String[]{"COPYRIGHT"},
                    "_id = ?",
                    new String[]{String.valueOf(mId)},
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    mCopyright = cursor.getString(0);
                }
                cursor.close();
            }
        }
        textView.setText(mCopyright);
        textView.setVisibility(TextUtils.isEmpty(mCopyright) ? View.GONE : View.VISIBLE);
    }
}
