/*
 * Describes one row of a settings list: a kind from the nested enum, a title, a drawable resource
 * id and an optional value text. The kind is fixed at construction, while the title, icon and
 * value can be replaced later through setters.
 */
package com.lanrevio.pixelschallenge.model;

public class SettingItem {

    private String mTitle;
    private int mDrawableResource;
    private String mValue;
    private TypeSettingItem mType;

    /**
     * Builds an item without a value; getValue returns null until setValue is called.
     */
    public SettingItem(TypeSettingItem type, String title, int drawableResource) {
        this.mType = type;
        this.mTitle = title;
        this.mDrawableResource = drawableResource;
        this.mValue = null;
    }

    /**
     * Same as the three-argument constructor but sets the value text too; passing null gives the
     * same result.
     */
    public SettingItem(TypeSettingItem type, String title, int drawableResource, String value) {
        this.mType = type;
        this.mTitle = title;
        this.mDrawableResource = drawableResource;
        this.mValue = value;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getDrawableResource() {
        return mDrawableResource;
    }

    public String getValue() {
        return mValue;
    }

    public TypeSettingItem getType() {
        return mType;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDrawableResource(int drawableResource) {
        mDrawableResource = drawableResource;
    }

    public void setValue(String value) {
        mValue = value;
    }

    /**
     * Kinds of settings rows; an item's kind has no setter, so it cannot change after
     * construction.
     */
    public enum TypeSettingItem {
        TYPE_SHOP,
        TYPE_SOUND,
        TYPE_ACHIEVEMENT,
        TYPE_GPGS_DISCONNECT,
        TYPE_LOCALE,
        TYPE_RATE_APP,
        TYPE_INVITE_APP,
        TYPE_NOTIFICATION,
        TYPE_COPYRIGHT,
        TYPE_CONTACT
    }
}
