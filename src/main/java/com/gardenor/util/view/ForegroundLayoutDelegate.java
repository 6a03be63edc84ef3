package com.gardenor.util.view;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a foreground drawable on top of any {@link View}, as {@link android.widget.FrameLayout} does.
 * <p>
 * From Marshmallow every View supports a foreground: the delegate then routes the setters to the
 * framework implementation through the {@link ToSuperRouter} and does nothing else. Before, it
 * keeps the drawable itself and the host forwards the matching View callbacks to it.
 */
public class ForegroundLayoutDelegate {

    /**
     * Sorted as obtainStyledAttributes needs it.
     */
    private static final int[] ATTRS = {android.R.attr.foreground, android.R.attr.foregroundGravity};
    /**
     * Indices into ATTRS; they must follow its order.
     */
    private static final int ATTR_FOREGROUND = 0;
    private static final int ATTR_FOREGROUND_GRAVITY = 1;

    /**
     * Calls the superclass implementation of the host, bypassing its overrides.
     */
    public interface ToSuperRouter {
        void setForeground(Drawable foreground);

        void setForegroundGravity(int foregroundGravity);
    }

    private final View mHost;
    private final ToSuperRouter mRouter;
    private final Rect mSelfBounds = new Rect();
    private final Rect mOverlayBounds = new Rect();
    private Drawable mForeground;
    /**
     * FILL by default: the foreground covers the whole host until a gravity is set.
     */
    private int mForegroundGravity = Gravity.FILL;
    /**
     * Set when the foreground bounds must be recomputed at the next draw.
     */
    private boolean mForegroundBoundsChanged;

    /**
     * Before Marshmallow the host must forward setters, verifyDrawable, drawable state, layout,
     * size, draw and touch calls here.
     */
    public ForegroundLayoutDelegate(View host, ToSuperRouter router) {
        mHost = host;
        mRouter = router;
    }

    private static boolean isNativeForeground() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Reads {@code android:foreground} and {@code android:foregroundGravity}.
     *
     * @param attrs    the XML attributes, may be null
     * @param defStyle the default style attribute
     */
    public void init(AttributeSet attrs, int defStyle) {
        // From Marshmallow, the View constructor has already read both attributes.
        if (isNativeForeground()) {
            return;
        }
        final TypedArray a = mHost.getContext().obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
        // The current gravity is the default, so a missing attribute keeps FILL.
        setForegroundGravity(a.getInt(ATTR_FOREGROUND_GRAVITY, mForegroundGravity));
        final Drawable foreground = a.getDrawable(ATTR_FOREGROUND);
        // A missing drawable leaves the host without foreground.
        if (foreground != null) {
            setForeground(foreground);
        }
        // The TypedArray must not be read after recycle.
        a.recycle();
    }

    public void setForeground(Drawable foreground) {
        if (isNativeForeground()) {
            // The router calls the superclass implementation, bypassing the host override.
            mRouter.setForeground(foreground);
            return;
        }
        // Setting the same drawable again does nothing.
        if (mForeground != foreground) {
            if (mForeground != null) {
                // The old drawable is detached so it can no longer invalidate the host or keep
                // scheduled frames on it.
                mForeground.setCallback(null);
                mHost.unscheduleDrawable(mForeground);
            }
            mForeground = foreground;
            if (foreground != null) {
                // Without this a view flagged willNotDraw skips draw, and the foreground would
                // never show.
                mHost.setWillNotDraw(false);
                foreground.setCallback(mHost);
                if (foreground.isStateful()) {
                    // Matches the current host state now; later changes come through
                    // drawableStateChanged.
                    foreground.setState(mHost.getDrawableState());
                }
            }
            // Bounds are recomputed lazily at the next draw.
            mForegroundBoundsChanged = true;
            mHost.requestLayout();
            mHost.invalidate();
        }
    }

    public void setForegroundGravity(int foregroundGravity) {
        if (isNativeForeground()) {
            mRouter.setForegroundGravity(foregroundGravity);
            return;
        }
        if (mForegroundGravity != foregroundGravity) {
            // A missing horizontal part defaults to START and a missing vertical part to TOP:
            // CENTER_VERTICAL becomes CENTER_VERTICAL | START.
            if ((foregroundGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.START;
            }
            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.TOP;
            }
            mForegroundGravity = foregroundGravity;
            mForegroundBoundsChanged = true;
            mHost.requestLayout();
        }
    }

    /**
     * @param superResult the result of the host's super.verifyDrawable
     * @param who         the drawable to verify
     * @return true if the drawable is the host's or this foreground
     */
    public boolean verifyDrawable(boolean superResult, Drawable who) {
        // View ignores invalidations and scheduled frames from a drawable it does not verify, so
        // the foreground would never redraw.
        return superResult || (who != null && who == mForeground);
    }

    public void jumpDrawablesToCurrentState() {
        if (mForeground != null) {
            mForeground.jumpToCurrentState();
        }
    }

    public void drawableStateChanged() {
        if (mForeground != null && mForeground.isStateful()) {
            mForeground.setState(mHost.getDrawableState());
        }
    }

    public void onLayout(boolean changed) {
        // OR, so a change flagged by a setter is not cleared by an unchanged layout.
        mForegroundBoundsChanged |= changed;
    }

    public void onSizeChanged() {
        mForegroundBoundsChanged = true;
    }

    public void draw(Canvas canvas) {
        if (mForeground != null) {
            if (mForegroundBoundsChanged) {
                mForegroundBoundsChanged = false;
                // Host-local coordinates; padding is not taken out.
                mSelfBounds.set(0, 0, mHost.getWidth(), mHost.getHeight());
                // Host 200x100, drawable 40x40, gravity CENTER: bounds (80, 30, 120, 70).
                Gravity.apply(mForegroundGravity, mForeground.getIntrinsicWidth(), mForeground.getIntrinsicHeight(),
                        mSelfBounds, mOverlayBounds);
                mForeground.setBounds(mOverlayBounds);
            }
            mForeground.draw(canvas);
        }
    }

    /**
     * Moves the hotspot of the foreground (its ripple) under the finger.
     *
     * @param event the touch event received by the host
     */
    public void onTouchEvent(MotionEvent event) {
        // setHotspot exists from Lollipop; only down and move events update it.
        if (mForeground != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE)) {
            mForeground.setHotspot(event.getX(), event.getY());
        }
    }
}
