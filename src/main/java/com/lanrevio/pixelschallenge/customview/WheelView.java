/*
 * Draws a circular wheel split into equal slices, one per WheelAction, each with a coloured ring
 * segment, a separator line, an icon and an optional "+n" label, and builds animators that spin it
 * and slide it in or out. setData must run first: it stores the list, computes the slice angle and
 * decodes one bitmap per action, and onDraw draws nothing while the list is null or empty.
 * onMeasure asks for a square the size of the wheel's diameter, and drawing assumes the view's
 * top-left corner is the wheel's top-left corner. Spinning animates the view's rotation property,
 * so the slices are never redrawn at new angles.
 */
package com.lanrevio.pixelschallenge.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.model.DisplayImageWheelAction;
import com.lanrevio.pixelschallenge.model.WheelAction;
import com.lanrevio.pixelschallenge.utils.AnimationListenerAdapter;
import com.lanrevio.pixelschallenge.utils.AppUtils;
import com.lanrevio.pixelschallenge.utils.Typefaces;

import java.util.ArrayList;

public class WheelView extends View {

    /**
     * Spin duration in milliseconds, as ObjectAnimator.setDuration expects.
     */
    private static final int SPINNING_TIME = 2400;

    private ArrayList<WheelAction> mWheelActionList;
    /**
     * Holds one decoded icon per action, at the same index as mWheelActionList;
     * BitmapFactory.decodeResource returns null when decoding fails, so an entry may be null.
     */
    private ArrayList<Bitmap> mWheelActionIconList;

    private float mRadiusWheel;
    /**
     * Bounds for the ring arcs, inset so that the stroke stays inside the wheel's border.
     */
    private RectF mRectF;
    private float mHeightCase;
    private float mBorderWheel;

    /**
     * Degrees per slice, 360 divided by the action count; 8 actions give 45.
     */
    private float mSweepAngle;

    private Paint mBackgroundWheelPaint;
    private Paint mCasePaint;
    private Paint mLinePaint;
    private Paint mBitmapPaint;
    private Paint mTextPaint;

    private Rect mRectTextBound;
    private String mText = "";


    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRadiusWheel = getResources().getDimension(R.dimen.radius_wheel);
        mHeightCase = getResources().getDimension(R.dimen.height_wheel_case);
        mBorderWheel = getResources().getDimension(R.dimen.border_wheel);

        float left, top, right, bottom;
        left = 0;
        top = 0;
        right = left + mRadiusWheel * 2;
        bottom = top + mRadiusWheel * 2;
        mRectF = new RectF(left, top, right, bottom);
        // A stroke is centred on its path, so the inset adds half the case height to the border:
        // with radius 100, border 4 and case 20, the arc radius is 86 and the ring spans 76 to 96
        // from the centre, ending 4 inside the edge.
        mRectF.inset(mBorderWheel + mHeightCase / 2, mBorderWheel + mHeightCase / 2);

        mBackgroundWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundWheelPaint.setAntiAlias(true);
        mBackgroundWheelPaint.setColor(ContextCompat.getColor(getContext(), R.color.bg_image));

        mCasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCasePaint.setAntiAlias(true);
        mCasePaint.setStyle(Paint.Style.STROKE);
        mCasePaint.setStrokeCap(Paint.Cap.BUTT);
        mCasePaint.setStrokeWidth(mHeightCase);
        mCasePaint.setColor(ContextCompat.getColor(getContext(), R.color.joker));

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.width_wheel_action_separator));
        // Separators take the background colour, so they cut visible gaps through the coloured
        // ring.
        mLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.bg_image));

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setAntiAlias(true);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.font_10));
        mTextPaint.setTypeface(Typefaces.get(getContext(), "font/Panton-SemiBold.otf"));
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.joker));

        mRectTextBound = new Rect();
    }

    /**
     * Keeps the caller's list rather than copying it; a null or empty list returns before the
     * angle and icons change, and onDraw then skips drawing. Nothing here calls invalidate.
     */
    public void setData(ArrayList<WheelAction> wheelActionArrayList) {
        mWheelActionList = wheelActionArrayList;

        if (null == mWheelActionList || mWheelActionList.size() == 0)
            return;

        mSweepAngle = 360f / mWheelActionList.size();

        mWheelActionIconList = new ArrayList<>(mWheelActionList.size());
        for (WheelAction wheelAction : mWheelActionList) {
            mWheelActionIconList.add(BitmapFactory.decodeResource(getContext().getResources(), AppUtils.getDrawableResourceIdentifier(wheelAction.getIconStr())));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null == mWheelActionList || mWheelActionList.size() == 0)
            return;

        // background
        canvas.drawCircle(mRadiusWheel, mRadiusWheel, mRadiusWheel, mBackgroundWheelPaint);

        // cases
        for (int i = 0; i < mWheelActionList.size(); i++) {
            mCasePaint.setColor(mWheelActionList.get(i).getBackgroundColor());
            // Canvas angles run clockwise from the positive x axis, so 90 is straight down. Slice
            // 0 is centred at the bottom, and each later slice starts sweep degrees earlier: with
            // 4 slices, slice 0 spans 45 to 135 and slice 1 spans -45 to 45, centred on the right.
            canvas.drawArc(mRectF, 90 - mSweepAngle / 2 - mSweepAngle * i, mSweepAngle, false, mCasePaint);
        }

        float cx;
        float cy;
        float stopX;
        float stopY;

        for (int i = 0; i < mWheelActionList.size(); i++) {
            cx = mRadiusWheel;
            cy = mRadiusWheel;
            // The end point lies on the outer circle at slice i's start angle, converted to
            // radians, so each line runs from the centre across the ring and marks that slice's
            // edge.
            stopX = (float) (mRadiusWheel * Math.cos((90 - mSweepAngle / 2 - mSweepAngle * i) * Math.PI / 180));
            stopX = mRadiusWheel + stopX;
            stopY = (float) (mRadiusWheel * Math.sin((90 - mSweepAngle / 2 - mSweepAngle * i) * Math.PI / 180));
            stopY = mRadiusWheel + stopY;

            // make lines
            canvas.drawLine(cx, cy, stopX, stopY, mLinePaint);

            // write icons and text
            canvas.save();
            // Icon and label are always drawn at the bottom centre; rotating by minus sweep times
            // i moves them from 90 to 90 minus sweep times i, the middle of slice i. The pivot is
            // the view centre, which is the wheel centre when the view keeps its requested size.
            canvas.rotate(-1 * mSweepAngle * i, getWidth() / 2f, getHeight() / 2f);

            if (null != mWheelActionIconList.get(i)) {
                // Centres the icon horizontally and rests its bottom edge one separator width
                // above the wheel's border.
                canvas.drawBitmap(mWheelActionIconList.get(i),
                        mRadiusWheel - mWheelActionIconList.get(i).getWidth() / 2f,
                        2 * mRadiusWheel - mWheelActionIconList.get(i).getHeight() - mBorderWheel - getResources().getDimension(R.dimen.width_wheel_action_separator),
                        mBitmapPaint);
            }

            // the +n text is only displayed for values above 1, and never for image actions
            if (mWheelActionList.get(i).getValue() > 1 && !(mWheelActionList.get(i) instanceof DisplayImageWheelAction)) {
                // A value of 3 produces "+3".
                mText = String.format("+%d", mWheelActionList.get(i).getValue());
                // The text bounds are measured so the label can be centred; the integer division
                // rounds down, so a width of 15 gives an offset of 7.
                mTextPaint.getTextBounds(mText, 0, mText.length(), mRectTextBound);
                // The colour is set again for each slice, so one action's label colour never
                // carries over to the next.
                mTextPaint.setColor(mWheelActionList.get(i).getTextValueColor());

                canvas.drawText(mText,
                        mRadiusWheel - mRectTextBound.width() / 2,
                        2 * mRadiusWheel - mBorderWheel - getResources().getDimension(R.dimen.width_wheel_action_separator) * 3,
                        mTextPaint);

                mText = null;
            }
            // Without restore, each slice's rotation would add to the previous ones and place the
            // later icons wrongly.
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adding 0.5 before truncating rounds the diameter to the nearest pixel (radius 150.4
        // gives 301); resolveSize then applies the parent's exact or at-most constraint.
        int widthSize = resolveSize((int) (mRadiusWheel * 2 + 0.5f), widthMeasureSpec);
        int heightSize = resolveSize((int) (mRadiusWheel * 2 + 0.5f), heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Returns an unstarted animator that turns the view from 0 to randomRotation degrees and
     * decelerates towards the end. Every spin starts again from 0, not from where the last one
     * stopped.
     */
    public Animator getSpinningAnimator(float randomRotation) {
        Animator rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, randomRotation);
        rotationAnimator.setDuration(SPINNING_TIME);
        rotationAnimator.setInterpolator(new DecelerateInterpolator(1.4f));

        return rotationAnimator;
    }

    public Animator getDisplayAnimator(View containerView) {
        int transYPos = getContext().getResources().getDimensionPixelSize(R.dimen.wheel_mask_transparent_size);
        // Needs the view laid out inside a ConstraintLayout, or the cast fails. With a container
        // bottom of 1000, view bottom 900, margin 20 and mask 30, the wheel starts 50 px lower and
        // slides up to its place.
        int startPos = containerView.getBottom() - getBottom() - ((ConstraintLayout.LayoutParams) getLayoutParams()).bottomMargin - transYPos;

        Animator slideAnimator = ObjectAnimator.ofFloat(this, "translationY", startPos, 0);
        slideAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Visibility is set only when the slide starts, so the view can stay hidden until
                // then.
                setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(slideAnimator);

        return animatorSet;
    }

    public Animator getDismissAnimator(View containerView) {
        // Slides the view up by half its height, with integer division: a height of 300 gives
        // -150. Visibility is left as it is.
        int endPos = - getHeight() / 2;

        Animator slideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, endPos);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(slideAnimator);

        return animatorSet;
    }
}
