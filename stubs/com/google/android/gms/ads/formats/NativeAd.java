// Stand-in for com.google.android.gms.ads.formats.NativeAd (Google Mobile Ads native ads, not
// served): the base type of the blank placeholder native ads.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    /** A native ad image; the placeholder's is a plain grey drawable with no address. */
    public static class Image {
        private final Drawable mDrawable;
        private final Uri mUri;

        Image(Drawable drawable, Uri uri) {
            mDrawable = drawable;
            mUri = uri;
        }

        static Image placeholder() {
            return new Image(new ColorDrawable(Color.LTGRAY), null);
        }

        public Drawable getDrawable() {
            return mDrawable;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
