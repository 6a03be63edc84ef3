/*
 * Root of the game data JSON, mapping the short keys "i", "a" and "l" to lists of images, answers
 * and locales. Each list starts empty, so a key missing from the JSON leaves an empty list rather
 * than null. The getters hand out these same live lists.
 */
package com.lanrevio.pixelschallenge.model.json;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.pixelschallenge.model.Image;
import com.lanrevio.pixelschallenge.model.Locale;

import java.util.ArrayList;

public class DataJson {

    @SerializedName("i")
    private ArrayList<Image> mImageData = new ArrayList<>();

    @SerializedName("a")
    private ArrayList<AnswerData> mAnswerData = new ArrayList<>();

    @SerializedName("l")
    private ArrayList<Locale> mLocaleData = new ArrayList<>();

    public ArrayList<Image> getImageData() {
        return mImageData;
    }

    public ArrayList<AnswerData> getAnswerData() {
        return mAnswerData;
    }

    public ArrayList<Locale> getLocaleData() {
        return mLocaleData;
    }

    public void clearImageData(){
       mImageData.clear();
    };

    public void clearAnswerData(){
        mAnswerData.clear();
    }

    public void clearLocaleData(){
        mLocaleData.clear();
    }

    /**
     * Appends rather than replaces, so call clearAnswerData first to swap the whole list.
     */
    public void setAnswerData(ArrayList<AnswerData> answerData) {
        mAnswerData.addAll(answerData);
    }
}
