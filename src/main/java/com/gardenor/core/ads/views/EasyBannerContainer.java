package com.gardenor.core.ads.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gardenor.core.ads.interfaces.EasyBannerListener;

/**
 * This view is a parent view used to add banner views.
 * Add your banner views in your implementation to benefit from {@link #loadBanners(EasyBannerListener, Object...)}
 */
public abstract class EasyBannerContainer extends FrameLayout {
    /**
     * Abstract base that subclasses fill with banner views; it adds no state of its own.
     */
    public EasyBannerContainer(Context context) {
        super(context);
    }

    public EasyBannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyBannerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the banner ads and manages all ads in the container.
     * For each banner view inside the layout, if its corresponding config is null, then the banner view is ignored.
     * If avalaible, the banner view is loaded. If ad is not loaded, then its corresponding config is ignored, and the next one is tested.
     * If current banner view is already used, then it is closed, and next one displays its banner.
     *
     * @param bannerListener to have feedback on banner statuses
     * @param bannerArgs     the list of args (order matters), for each banner to load. Null are okay
     */
    public abstract void loadBanners(EasyBannerListener bannerListener, Object... bannerArgs);

    /**
     * /!\ Do not call directly /!\
     * Closes the containers and all banners inside.
     */
    public abstract void close();

    /**
     * /!\ Do not call directly /!\
     * Should clean up all everything related to banners
     */
    public abstract void onDestroy();
}
