/*
 * Value object for one push: title, message, link and image URL, plus the creation time in
 * milliseconds, taken at construction. equals and hashCode cover all five fields, so two objects
 * built from the same strings at different milliseconds differ. The notification code relies on
 * this by using hashCode as both notification id and pending-intent request code.
 */
package com.gardenor.core.gcm;

public class EasyPushInfo {
    protected String mTitle;
    protected String mMessage;
    protected String mLink;
    protected String mImageUrl;
    protected long   mTimestamp;

    public EasyPushInfo(String title, String message, String link, String imageUrl) {
        mTitle = title;
        mMessage = message;
        mLink = link;
        mImageUrl = imageUrl;
        // Taken here rather than supplied by the caller, so it records when this object was made.
        mTimestamp = System.currentTimeMillis();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getLink() {
        return mLink;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EasyPushInfo that = (EasyPushInfo) o;

        // Compares each string null-safely: two nulls match, while a null against a non-null does
        // not.
        return mTimestamp == that.mTimestamp && !(mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null) && !(mMessage != null ? !mMessage.equals(that.mMessage) : that.mMessage != null) && !(mLink != null ? !mLink.equals(that.mLink) : that.mLink != null) && !(mImageUrl != null ? !mImageUrl.equals(that.mImageUrl) : that.mImageUrl != null);
    }

    @Override
    public int hashCode() {
        int result = mTitle != null ? mTitle.hashCode() : 0;
        result = 31 * result + (mMessage != null ? mMessage.hashCode() : 0);
        result = 31 * result + (mLink != null ? mLink.hashCode() : 0);
        result = 31 * result + (mImageUrl != null ? mImageUrl.hashCode() : 0);
        // Folds the 64-bit timestamp into 32 bits by XOR-ing its high and low halves.
        result = 31 * result + (int) (mTimestamp ^ (mTimestamp >>> 32));
        return result;
    }
}
