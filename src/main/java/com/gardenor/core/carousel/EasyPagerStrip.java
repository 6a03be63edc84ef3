/*
 * Row of bullet ImageViews that mirrors a ViewPager's position. setViewPager registers the strip
 * as the pager's page-change listener and calls onAdapterChanged, which moves a DataSetObserver
 * onto the current adapter. Data changes and adapter changes lead to refreshAll. createBullets
 * grows or shrinks the child views to match getNbBullets, and onPageSelected calls updateStrips,
 * which marks only the bullet at the selected index as activated. mBullets and the child views are
 * kept in the same order, so index i refers to the same bullet in both.
 */
package com.gardenor.core.carousel;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardenor.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple pager strip linked with a view pager to illustrate position in page
 */
public class EasyPagerStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Right margin in pixels placed after every bullet except the last.
     */
    protected int mDrawableSpace;
    @DrawableRes
    protected int mPagerDrawableId;
    protected ViewPager mViewPager;
    protected PagerAdapter mAdapter;
    protected List<ImageView> mBullets;
    /**
     * Observe datasets
     */
    protected DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshAll();
        }

        @Override
        public void onInvalidated() {
            refreshAll();
        }
    };

    /**
     * Constructors
     */
    public EasyPagerStrip(Context context) {
        super(context);
        commonInit(context, null, 0);
    }

    public EasyPagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context, attrs, 0);
    }

    public EasyPagerStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit(context, attrs, defStyleAttr);
    }

    /**
     * Common init
     */
    @CallSuper
    protected void commonInit(Context context, AttributeSet attrs, int defStyleAttr) {
        // In edit mode, or with null attrs as in the one-argument constructor, nothing is read and
        // both the drawable id and the spacing stay 0.
        if (!isInEditMode()) {
            if (attrs != null) {
                TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EasyPagerStrip, defStyleAttr, 0);
                // The default bullet drawable and spacing apply only when the attribute is absent
                // from the given attrs.
                mPagerDrawableId = array.getResourceId(R.styleable.EasyPagerStrip_pageDrawable, R.drawable.easy_carousel_bullet);
                mDrawableSpace = array.getDimensionPixelOffset(R.styleable.EasyPagerStrip_pageDrawableSpace, context.getResources().getDimensionPixelOffset(R.dimen.easy_carousel_bullet_space));
                array.recycle();
            }
        }
    }

    /**
     * Create one bullet
     *
     * @param last If it is the last bullet
     * @return the bullet
     */
    protected ImageView createBullet(boolean last) {
        ImageView bullet = new ImageView(getContext());
        bullet.setImageResource(mPagerDrawableId);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Only bullets before the last carry the spacing, so the row has no trailing gap.
        if (!last) {
            params.rightMargin = mDrawableSpace;
        }
        bullet.setLayoutParams(params);
        return bullet;
    }

    /**
     * Get the nb of bullets, could be overriden for other implementations
     *
     * @return the number of bullets to display
     */
    protected int getNbBullets() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * Create or delete bullets depending of the adapter
     */
    protected void createBullets() {
        final int nbBullets = getNbBullets();
        // A null list counts as zero existing bullets.
        final int nbCurrentBullets = mBullets == null ? 0 : mBullets.size();
        if (nbBullets != nbCurrentBullets) {
            if (mBullets == null) {
                mBullets = new ArrayList<>(nbBullets);
            }
            if (nbCurrentBullets > nbBullets) {
                // Removes from the end backwards so indices stay valid in both the view and the
                // list; shrinking from 5 to 3 removes index 4, then index 3.
                for (int i = nbCurrentBullets - 1; i >= nbBullets; --i) {
                    removeViewAt(i);
                    mBullets.remove(i);
                }
                // The new last bullet loses its margin, since nothing follows it.
                if (nbBullets > 0) {
                    ImageView last = mBullets.get(nbBullets - 1);
                    LayoutParams params = (LayoutParams) last.getLayoutParams();
                    params.rightMargin = 0;
                    last.setLayoutParams(params);
                }
            }
            else {
                // The old last bullet regains its margin before new bullets are appended after it.
                if (nbCurrentBullets > 0) {
                    ImageView last = mBullets.get(nbCurrentBullets - 1);
                    LayoutParams params = (LayoutParams) last.getLayoutParams();
                    params.rightMargin = mDrawableSpace;
                    last.setLayoutParams(params);
                }
                for (int i = nbCurrentBullets; i < nbBullets; ++i) {
                    // Growing from 2 to 4 bullets, bullet 1 gets its margin back, bullet 2 is
                    // created with a margin, and bullet 3 is created as the last one, without a
                    // margin.
                    ImageView bullet = createBullet(i == nbBullets - 1);
                    mBullets.add(bullet);
                    addView(bullet);
                }
            }
        }
    }

    /**
     * Refresh the currently selected item
     *
     * @param position the position to select
     */
    protected void updateStrips(int position) {
        if (mBullets != null) {
            for (int i = 0; i < mBullets.size(); i++) {
                // A position outside the list leaves every bullet deactivated.
                mBullets.get(i).setActivated(i == position);
            }
        }
    }

    /**
     * Refresh all bullets
     */
    protected void refreshAll() {
        createBullets();
        // Relies on mViewPager being set; the observer that triggers this is registered only
        // through setViewPager.
        onPageSelected(mViewPager.getCurrentItem());
    }

    /**
     * Called when the adapter changed
     */
    @CallSuper
    public void onAdapterChanged() {
        // Detaching from the old adapter first stops it from triggering refreshes on this strip.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = mViewPager.getAdapter();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        refreshAll();
    }

    /**
     * Set view pager to link with pager strip and listen scroll events.
     * Only support one viewPager
     *
     * @param viewPager viewPager
     */
    public void setViewPager(@NonNull ViewPager viewPager) {
        // The previously linked pager stops notifying this strip.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        // Bullets and the adapter observer are synced before page events start arriving.
        onAdapterChanged();
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @CallSuper
    @Override
    public void onPageSelected(int position) {
        updateStrips(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
