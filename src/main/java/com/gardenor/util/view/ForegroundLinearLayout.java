/*
 * Makes a LinearLayout paint a foreground drawable by forwarding each foreground hook to a
 * ForegroundLayoutDelegate: setting the drawable and its gravity, drawable verification and state,
 * layout and size changes, drawing and touch. Most overrides run the LinearLayout implementation
 * first and the delegate second, so the delegate works on settled state and draws after the
 * children. The delegate is created on first use and is given a router back to the superclass
 * setters.
 */
package com.gardenor.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A {@link android.widget.LinearLayout} that draw a foreground drawable on top of all its child
 *
 * It's backed by a {@link ForegroundLayoutDelegate} and supports all tweak-ability
 * of {@link android.widget.FrameLayout} foreground
 *
 * Foreground can currently be set via XML/code
 * and change its gravity via XML/code
 */
public class ForegroundLinearLayout extends LinearLayout {

    //region - ATTRIBUTES
    private ForegroundLayoutDelegate mDelegate;
    //endregion

    //region - CONSTRUCTOR(S)
    public ForegroundLinearLayout(Context context) {
        // No attributes are passed here, so the delegate's init is skipped; the delegate is still
        // created on the first forwarded call.
        super(context);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getDelegate().init(attrs, defStyleAttr);
    }
    //endregion

    //region - DELEGATOR
    private ForegroundLayoutDelegate getDelegate() {
        synchronized (this) {
            // Creating it on demand matters because an override called from the superclass
            // constructor runs before this class's fields are set, when mDelegate is still null.
            if (mDelegate == null) {
                mDelegate = new ForegroundLayoutDelegate(this, new ForegroundLayoutDelegate.ToSuperRouter() {
                    @Override
                    public void setForeground(Drawable foreground) {
                        // Goes to LinearLayout's own setter, bypassing the override below, which
                        // would hand the call straight back to the delegate.
                        ForegroundLinearLayout.super.setForeground(foreground);
                    }

                    @Override
                    public void setForegroundGravity(int foregroundGravity) {
                        ForegroundLinearLayout.super.setForegroundGravity(foregroundGravity);
                    }
                });
            }
            return mDelegate;
        }

    }
    //endregion

    //region - FOREGROUND
    @Override
    public void setForeground(Drawable drawable) {
        getDelegate().setForeground(drawable);
    }

    @Override
    public void setForegroundGravity(int foregroundGravity) {
        getDelegate().setForegroundGravity(foregroundGravity);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // The delegate gets super's verdict together with the drawable and returns the final
        // answer.
        return getDelegate().verifyDrawable(super.verifyDrawable(who), who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        getDelegate().jumpDrawablesToCurrentState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        getDelegate().drawableStateChanged();
    }
    //endregion

    //region - POSITIONING
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        getDelegate().onLayout(changed);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getDelegate().onSizeChanged();
    }
    //endregion

    //region - DRAWING
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Runs after super.draw, so the foreground lands on top of the children.
        getDelegate().draw(canvas);
    }
    //endregion

    //region - HOTSPOT
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The delegate sees the event first; super alone decides the return value.
        getDelegate().onTouchEvent(event);
        return super.onTouchEvent(event);
    }
    //endregion
}
