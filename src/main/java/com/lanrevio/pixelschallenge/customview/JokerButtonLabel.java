/*
 * Draws a horizontal label made of an icon, a text label and a count, all inflated from a fixed
 * layout and anchored to the bottom centre. The label and count text come from XML attributes.
 * Subclasses can override the count colour and icon hooks that init calls.
 */
package com.lanrevio.pixelschallenge.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.R;

public class JokerButtonLabel extends LinearLayout {

    protected View layout;

    /**
     * Unlike the attribute constructor, this one does not call init, so no layout is inflated and
     * no styling is applied.
     */
    public JokerButtonLabel(@NonNull Context context) {
        super(context);
    }

    public JokerButtonLabel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Inflates the label layout, pads both sides with the text-to-drawable spacing, applies the
     * background, then fills the child views.
     */
    protected void init(@Nullable AttributeSet attrs) {
        inflate(getContext(), R.layout.view_button_label, this);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        int sidePadding = getResources().getDimensionPixelSize(R.dimen.padding_between_text_drawable);
        setPadding(sidePadding, 0, sidePadding, 0);

        // setBackground exists only from API 16; older versions fall back to the deprecated setter
        // with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(getBackgroundDrawable());
        } else {
            //noinspection deprecation
            setBackgroundDrawable(getBackgroundDrawable());
        }

        // Index 0 of the JokerButtonLabel styleable supplies the label text and index 1 supplies
        // the count text.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.JokerButtonLabel);
        if (typedArray != null) {
            ((TextView) findViewById(R.id.tv_label)).setText(typedArray.getString(0));
            ((TextView) findViewById(R.id.tv_count)).setText(typedArray.getString(1));
        }

        ((TextView) findViewById(R.id.tv_count)).setTextColor(getCountLabelColor());
        ((ImageView) findViewById(R.id.iv_label_icon)).setImageDrawable(getIconDrawable());
    }

    private Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.bg_label_play);
    }

    /**
     * Hook for the count text colour; the default is the joker colour resource.
     */
    protected int getCountLabelColor() {
        return ContextCompat.getColor(getContext(), R.color.joker);
    }

    /**
     * Hook for the label icon; the default is the coin label drawable.
     */
    protected Drawable getIconDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_coin_label);

    }
}
