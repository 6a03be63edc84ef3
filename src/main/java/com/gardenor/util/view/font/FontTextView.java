package com.gardenor.util.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gardenor.util.R;
import com.gardenor.util.view.ForegroundLayoutDelegate;

/**
 * Extension of {@link AppCompatTextView} to supports :
 * <ul>
 * <li>Supports foreground</li>
 * <li>Supports custom fonts from assets with the {@code customTypeface} attribute and
 * {@link FontTextView#setCustomTypeface(String)}</li>
 * <li>Support underline with the {@code underlined} attribute and
 * {@link FontTextView#setUnderlined(boolean)}</li>
 * </ul>
 *
 * @see ForegroundLayoutDelegate
 * @see FontDelegate
 */
@SuppressWarnings("unused")
public class FontTextView extends AppCompatTextView {

    private ForegroundLayoutDelegate mForegroundLayoutDelegate;
    // Underline part
    private boolean mUnderlined;
    /**
     * Keeps the last span applied so it can be removed when underlining is turned off.
     */
    private UnderlineSpan mUnderlineSpan;

    public FontTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * The super constructor has already set XML text while mUnderlined was still false, so that
     * text is set again below to get the underline.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        getForegroundDelegate().init(attrs, defStyle);
        FontDelegate.init(this, attrs, defStyle);
        // Load field attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);
        mUnderlined = a.getBoolean(R.styleable.FontTextView_underlined, false);
        a.recycle();

        if (mUnderlined && getText() != null) {
            setText(getText());
        }
    }

    /**
     * @param source the source CharSequence to underline entirely
     * @return the spannable activating underline for the whole length of Text
     */
    private Spannable getUnderlinedTextSpan(CharSequence source) {
        Spannable spanned = new SpannableString(source);
        mUnderlineSpan = new UnderlineSpan();
        // Spans the full length: for "Hello" the span covers 0 to 5.
        spanned.setSpan(mUnderlineSpan, 0, spanned.length(), 0);
        return spanned;
    }

    /**
     * @return the spannable removing the underline for the whole length of Text
     */
    private Spannable getClearedUnderlineSpan(CharSequence source) {
        // The copy is made first because removing from the view's own text is not done in place.
        Spannable spanned = new SpannableString(source);
        spanned.removeSpan(mUnderlineSpan);
        return spanned;
    }

    /**
     * Lazy creation lets overrides called from the super constructor still find a delegate.
     */
    private synchronized ForegroundLayoutDelegate getForegroundDelegate() {
        if (mForegroundLayoutDelegate == null) {
            mForegroundLayoutDelegate = new ForegroundLayoutDelegate(this, new ForegroundLayoutDelegate.ToSuperRouter() {
                @Override
                public void setForeground(Drawable foreground) {
                    // Routes back to the platform implementation so the delegate can reach it
                    // without recursing into this class's override.
                    FontTextView.super.setForeground(foreground);
                }

                @Override
                public void setForegroundGravity(int foregroundGravity) {
                    FontTextView.super.setForegroundGravity(foregroundGravity);
                }
            });
        }
        return mForegroundLayoutDelegate;
    }

    @Override
    public void setForeground(Drawable foreground) {
        getForegroundDelegate().setForeground(foreground);
    }

    @Override
    public void setForegroundGravity(int gravity) {
        getForegroundDelegate().setForegroundGravity(gravity);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // The delegate gets super's answer so it can also accept its own foreground drawable.
        return getForegroundDelegate().verifyDrawable(super.verifyDrawable(who), who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        getForegroundDelegate().jumpDrawablesToCurrentState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        getForegroundDelegate().drawableStateChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getForegroundDelegate().onLayout(changed);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getForegroundDelegate().onSizeChanged();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        getForegroundDelegate().draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The delegate only observes the event; the returned value is always super's.
        getForegroundDelegate().onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Set the custom typeface of this view
     *
     * @param assetPath Asset path of the font
     */
    @SuppressWarnings("WeakerAccess")
    public void setCustomTypeface(String assetPath) {
        FontDelegate.setTypefaceFromAssets(this, assetPath);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saved state is passed through the leak fix and returned as the same object.
        return FontDelegate.onSaveInstanceState(super.onSaveInstanceState());
    }

    /**
     * @return whether text is actually underlined
     */
    public boolean isUnderlined() {
        return mUnderlined;
    }

    /**
     * set the underlined attribute for the text
     *
     * @param value if true, underline applied for the whole text, otherwise, underline removed
     */
    public void setUnderlined(boolean value) {
        // No-op when the value is unchanged, so the text is not rebuilt.
        if (mUnderlined != value) {
            mUnderlined = value;
            CharSequence text = getText();
            if (!mUnderlined) {
                text = getClearedUnderlineSpan(text);
            }
            // When turning on, the flag is already true, so this setText call runs through the
            // override and adds the span.
            setText(text);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Every text set while underlined is wrapped in a fresh span, which replaces
        // mUnderlineSpan.
        if (mUnderlined && text != null) {
            text = getUnderlinedTextSpan(text);
        }
        super.setText(text, type);
    }
}
