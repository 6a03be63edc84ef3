/*
 * Holds optional top and bottom margins for a discovery view and turns them into pixels on demand.
 * Each margin is given either as a raw pixel value or as a dimension resource id. A subclass
 * Builder creates the concrete config in _build(), and the final build() then copies the four
 * margin fields onto it. Margins are therefore set after any subclass-specific setup.
 */
package com.gardenor.core.discovery.models;

import android.content.res.Resources;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;

public abstract class EasyDiscoveryConfig {

    // region Properties

    @DimenRes private int topMarginResId;
    private int topMargin;
    @DimenRes private int bottomMarginResId;
    private int bottomMargin;

    public boolean hasTopMargin() {
        // A zero in both fields means no margin was configured; a nonzero value in either field
        // counts as a margin.
        return topMarginResId != 0 || topMargin != 0;
    }

    public boolean hasBottomMargin() {
        return bottomMarginResId != 0 || bottomMargin != 0;
    }

    public int getTopMarginPixelSize(@Nullable Resources resources) {
        return getMarginPixelSize(resources, topMargin, topMarginResId);
    }

    public int getBottomMarginPixelSize(@Nullable Resources resources) {
        return getMarginPixelSize(resources, bottomMargin, bottomMarginResId);
    }

    /**
     * Called by the builder only.
     */
    public void setTopMarginResId(@DimenRes int topMarginResId) {
        this.topMarginResId = topMarginResId;
    }

    /**
     * Called by the builder only.
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Called by the builder only.
     */
    public void setBottomMarginResId(@DimenRes int bottomMarginResId) {
        this.bottomMarginResId = bottomMarginResId;
    }

    /**
     * Called by the builder only.
     */
    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * The raw value wins when it is nonzero, and only a zero raw value falls back to the resource.
     * Example: margin 12 returns 12 whatever the resource. Margin 0 with a resource id and
     * non-null resources returns getDimensionPixelSize of that id. Margin 0 with null resources or
     * no id returns 0.
     */
    private int getMarginPixelSize(Resources resources, int margin, int marginRes) {
        if(margin == 0) {
            margin = resources != null && marginRes != 0
                    ? resources.getDimensionPixelSize(marginRes)
                    : 0;
        }
        return margin;
    }

    // endregion Properties

    // region Inner classes

    public abstract static class Builder<T extends EasyDiscoveryConfig> {

        private @DimenRes int topMarginResId;
        private int topMargin;
        private @DimenRes int bottomMarginResId;
        private int bottomMargin;

        /**
         * Package-private, so only builders declared in this package can extend it.
         */
        Builder() {

        }

        public Builder<T> topMarginRes(@DimenRes int topMarginResId) {
            this.topMarginResId = topMarginResId;
            return this;
        }

        public Builder<T> topMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Builder<T> bottomMarginRes(@DimenRes int bottomMarginResId) {
            this.bottomMarginResId = bottomMarginResId;
            return this;
        }

        public Builder<T> bottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        /**
         * Final, so no subclass can skip the margin copy by overriding build(). Margins left unset
         * stay 0, which hasTopMargin and hasBottomMargin read as no margin.
         */
        public final T build() {
            T builtConfig = _build();
            builtConfig.setTopMarginResId(topMarginResId);
            builtConfig.setTopMargin(topMargin);
            builtConfig.setBottomMarginResId(bottomMarginResId);
            builtConfig.setBottomMargin(bottomMargin);
            return builtConfig;
        }

        /**
         * Returns a fresh config holding only the subclass-specific data; build() fills in the
         * margins afterwards.
         */
        protected abstract T _build();

    }

    //endregion
}
