/*
 * A button that adds a drawable foreground and a typeface loaded from app assets to
 * AppCompatButton by handing work to two helpers. Every constructor ends in init, which sets up
 * the foreground helper and then lets FontDelegate apply the customTypeface attribute. Drawing,
 * layout, size, drawable-state and touch callbacks are forwarded to the one
 * ForegroundLayoutDelegate, which is only reached through getForegroundDelegate. Saved state goes
 * through FontDelegate before it is returned.
 */
package com.gardenor.util.view.font;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gardenor.util.view.ForegroundLayoutDelegate;

/**
 * Extension of {@link AppCompatButton} to supports :
 * <ul>
 * <li>Supports foreground</li>
 * <li>Supports custom fonts from assets with the {@code customTypeface} attribute and
 * {@link FontButton#setCustomTypeface(String)}</li>
 * </ul>
 *
 * @see ForegroundLayoutDelegate
 * @see FontDelegate
 */
@SuppressWarnings("unused")
public class FontButton extends AppCompatButton {

    /**
     * Has no initializer, so a delegate created while the superclass constructor is still running
     * is not reset to null afterwards.
     */
    private ForegroundLayoutDelegate mForegroundLayoutDelegate;

    public FontButton(Context context) {
        super(context);
        init(null, 0);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        getForegroundDelegate().init(attrs, defStyle);
        FontDelegate.init(this, attrs, defStyle);
    }

    /**
     * Builds the delegate on first use, so an override below that runs during superclass
     * construction still gets an instance; synchronized on the button so two callers cannot create
     * two delegates.
     */
    private synchronized ForegroundLayoutDelegate getForegroundDelegate() {
        if (mForegroundLayoutDelegate == null) {
            // The router gives the delegate View's own foreground setters; going through the
            // button instead would re-enter the overrides below and loop back into the delegate.
            mForegroundLayoutDelegate = new ForegroundLayoutDelegate(this, new ForegroundLayoutDelegate.ToSuperRouter() {
                @Override
                public void setForeground(Drawable foreground) {
                    FontButton.super.setForeground(foreground);
                }

                @Override
                public void setForegroundGravity(int foregroundGravity) {
                    FontButton.super.setForegroundGravity(foregroundGravity);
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
        // Runs after super.draw, so whatever the delegate paints lands on top of the button's
        // background and text.
        getForegroundDelegate().draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The delegate sees each touch first, but its result is ignored and only super decides
        // whether the event is consumed.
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
        // Typefaces are shared through a static cache keyed by asset path; if loading throws, the
        // error is logged and the current typeface stays.
        FontDelegate.setTypefaceFromAssets(this, assetPath);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return FontDelegate.onSaveInstanceState(super.onSaveInstanceState());
    }
}
