/*
 * Shows an immersive ad on a full screen. A horizontal pager holds one vertical pager fragment per
 * panel and sits under a timed loader screen; a close button and arrow buttons take the skin's
 * text color. The ad and a helper class name arrive through the Intent built by getIntent, and the
 * helper name is passed on to each fragment. Horizontal page changes update the arrows and notify
 * every vertical fragment, and the fragments call onVerticalIndexChanged to lock paging and hide
 * the controls. One analytics close event with the time spent is sent by whichever of finish or
 * onDestroy runs first.
 */
package com.gardenor.core.ads.immersive.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gardenor.core.R;
import com.gardenor.core.ads.immersive.fragments.EasyVerticalPagerFragment;
import com.gardenor.core.ads.immersive.model.EasyImmersiveAd;
import com.gardenor.core.ads.immersive.model.Loader;
import com.gardenor.core.ads.immersive.model.Panel;
import com.gardenor.core.ads.immersive.model.Skin;
import com.gardenor.core.ads.immersive.utils.EasyImmersiveFragmentCreator;
import com.gardenor.core.ads.immersive.utils.EasyImmersiveManager;
import com.gardenor.core.ads.immersive.widgets.EasyImmersiveViewPager;
import com.gardenor.core.base.activities.EasyBaseActivity;
import com.gardenor.util.view.TextViewUtil;
import com.gardenor.util.view.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EasyImmersiveActivity extends EasyBaseActivity {

    private static final String AD = "ad";
    private static final String HELPER_CLASS = "helperClass";
    /**
     * Delay before the loader block starts fading out, counted from onCreate.
     */
    private static final int LOADER_DURATION = 2000; // ms

    /**
     * The helper class goes in by name as a string. The ad is read back as a Parcelable in
     * onCreate.
     */
    public static Intent getIntent(Context pContext, EasyImmersiveAd pAd, @NonNull Class<? extends EasyImmersiveFragmentCreator> pHelperClass) {
        Intent intent = new Intent(pContext, EasyImmersiveActivity.class);
        intent.putExtra(AD, pAd);
        intent.putExtra(HELPER_CLASS, pHelperClass.getName());
        return intent;
    }

    private EasyImmersiveManager mImmersiveManager;
    private EasyImmersiveAd mAd;
    private TextView mCloseButton;
    private ImageView mLeftButton;
    private ImageView mRightButton;
    private EasyImmersiveViewPager mViewPager;
    /**
     * Set in onCreate and cleared after the first close event, which keeps that event from being
     * sent twice.
     */
    private Long mStartTimestamp;
    /**
     * Keeps the endlessly repeating arrow animators so onDestroy can cancel them.
     */
    private final List<ObjectAnimator> mArrowAnimators = new ArrayList<>();

    @Override
    protected boolean enableSharedElementTransition() {
        return false;
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.easy_activity_immersive);
        mImmersiveManager = EasyImmersiveManager.get(this);
        mStartTimestamp = System.currentTimeMillis();

        // Extracting ad
        mAd = (EasyImmersiveAd) getIntent().getParcelableExtra(AD);
        // Without panels there is nothing to page through, so the activity closes at once. An ad
        // that has no panels still sends a close event through finish.
        if (mAd == null || mAd.getPanels() == null) {
            finish();
            return;
        }
        Skin skin = mAd.getSkin();
        int textColor = skin.getTextColor();

        // Loader
        setupLoader(skin);

        // Analytics
        mImmersiveManager.ga()
                .screen("loading")
                .customDimens(mImmersiveManager.getCustomDimens(mAd.getId()))
                .tag();

        // Close button
        mCloseButton = (TextView) findViewById(R.id.easy_close_button);
        if (mCloseButton != null) {
            setupCloseButton(textColor);
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pView) {
                    finish();
                }
            });
        }

        // Left button
        mLeftButton = (ImageView) findViewById(R.id.easy_left_button);
        if (mLeftButton != null) {
            // mutate() gives this drawable its own state, so the tint does not change other views
            // that share the same resource.
            mLeftButton.getDrawable().mutate().setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
            mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pView) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                }
            });
            animateAlpha(mLeftButton);
        }

        // Right button
        mRightButton = (ImageView) findViewById(R.id.easy_right_button);
        if (mRightButton != null) {
            mRightButton.getDrawable().setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
            mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pView) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                }
            });
            animateAlpha(mRightButton);
        }

        // View pager
        mViewPager = (EasyImmersiveViewPager) findViewById(R.id.easy_view_pager);
        if (mViewPager != null) {
            mViewPager.setBackgroundColor(skin.getBackgroundColor());
            mViewPager.setAdapter(new Adapter());
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int pPosition) {
                    onHorizontalIndexChanged();
                }
            });
            // Called once directly because onPageSelected does not fire for the starting page, and
            // the arrows need their first visibility set here.
            onHorizontalIndexChanged();
        }
    }

    /**
     * Uses mLeftButton, mRightButton and mViewPager without null checks, so the layout must supply
     * all three.
     */
    private void onHorizontalIndexChanged() {
        int hIndex = mViewPager.getCurrentItem();
        mLeftButton.setVisibility(hIndex > 0 ? View.VISIBLE : View.GONE);
        // With 3 panels, index 0 hides the left arrow and index 2 hides the right one. Because of
        // >=, a single panel hides both arrows.
        mRightButton.setVisibility(hIndex >= mAd.getPanels().size() - 1 ? View.GONE : View.VISIBLE);

        // Updating vertical pagers
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof EasyVerticalPagerFragment) {
                    ((EasyVerticalPagerFragment) fragment).onHorizontalIndexChanged();
                }
            }
        }
    }

    /**
     * pChild is true while a vertical fragment shows a child page, and then all three buttons
     * hide. When it is false, the close button returns and the arrows follow the same edge rules
     * as onHorizontalIndexChanged.
     */
    public void onVerticalIndexChanged(boolean pChild) {
        // Locking horizontal paging while a child page is shown
        mViewPager.setPagingLocked(pChild);

        int hIndex = mViewPager.getCurrentItem();
        mCloseButton.setVisibility(pChild ? View.GONE : View.VISIBLE);
        mLeftButton.setVisibility(pChild || hIndex == 0 ? View.GONE : View.VISIBLE);
        mRightButton.setVisibility(pChild || hIndex == mAd.getPanels().size() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a pill shape: a stroke and text in the skin's text color, a fill of that color at an
     * alpha set in resources, and corners of half the height.
     */
    private void setupCloseButton(@ColorInt int pTextColor) {
        // Bg
        GradientDrawable background = new GradientDrawable();
        background.setStroke(getResources().getDimensionPixelSize(R.dimen.easy_close_button_stroke_width), pTextColor);
        @ColorInt int bgColor = ColorUtils.setAlphaComponent(pTextColor, getResources().getInteger(R.integer.easy_close_button_alpha_value));
        background.setColor(bgColor);

        // Height and radius
        int textHeight = TextViewUtil.measureTextHeight(mCloseButton, Integer.MAX_VALUE);
        // Height is the text height plus padding above and below. For example, 20 px of text with
        // 8 px of padding gives 36 px, and the 18 px radius makes the ends fully round.
        int height = textHeight + getResources().getDimensionPixelOffset(R.dimen.easy_close_button_top_bottom_padding) * 2;
        float radius = height / 2f;
        background.setCornerRadius(radius);
        mCloseButton.setBackground(background);
        mCloseButton.setTextColor(pTextColor);
        ViewUtil.setHeight(mCloseButton, height);
    }

    /**
     * Loads the loader background and GIF from files the manager has already downloaded, with
     * Glide's disk cache off because the source is already a file. The whole block then fades out
     * after LOADER_DURATION.
     */
    private void setupLoader(Skin pSkin) {
        // loader is used without a null check whenever either image view exists.
        Loader loader = mAd.getLoader();
        ViewGroup loaderBlock = (ViewGroup) findViewById(R.id.easy_loader);
        ImageView loaderBg = (ImageView) findViewById(R.id.easy_loader_bg);
        ImageView loaderImage = (ImageView) findViewById(R.id.easy_loader_image);
        if (loaderBg != null) {
            loaderBg.setBackgroundColor(pSkin.getBackgroundColor());
            if (loader.getBackground() != null) {
                File backgroundFile = mImmersiveManager.getDownloadedFile(loader.getBackground());
                Glide.with(this)
                        .load(backgroundFile)
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(loaderBg);
            }
        }
        if (loaderImage != null && loader.getImage() != null) {
            String imageUrl = loader.getImage();
            // When the manager knows a target size, the view is resized to it before the load;
            // otherwise the layout's size is kept.
            Point loaderImageSize = mImmersiveManager.getDownloadedImageTargetSize(imageUrl);
            if (loaderImageSize != null) {
                ViewGroup.LayoutParams params = loaderImage.getLayoutParams();
                params.width = loaderImageSize.x;
                params.height = loaderImageSize.y;
                loaderImage.setLayoutParams(params);
            }

            Glide.with(this)
                    .load(mImmersiveManager.getDownloadedFile(imageUrl))
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(loaderImage);
        }

        if (loaderBlock != null) {
            // Only alpha goes to 0, so after the fade the block stays in the layout, fully
            // transparent.
            ObjectAnimator loaderAnim = ObjectAnimator.ofFloat(loaderBlock, "alpha", 0f);
            loaderAnim.setStartDelay(LOADER_DURATION);
            loaderAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            loaderAnim.start();
        }
    }

    private void animateAlpha(ImageView pButton) {
        // Pulses between full and 30% opacity over 700 ms each way, reversing until onDestroy
        // cancels it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(pButton, "alpha", 1f, 0.3f);
        animator.setDuration(700);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        mArrowAnimators.add(animator);
        animator.start();
    }

    @Override
    public void onTrimMemory(int pLevel) {
        super.onTrimMemory(pLevel);
        // TRIM_MEMORY_UI_HIDDEN means the app's UI has left the screen, so leaving the app closes
        // the ad.
        if (pLevel == TRIM_MEMORY_UI_HIDDEN) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // If finish already sent the close event, the cleared timestamp makes this call do
        // nothing.
        sendCloseEvent();
        for (ObjectAnimator animator : mArrowAnimators) {
            animator.cancel();
        }
        mArrowAnimators.clear();
        super.onDestroy();
    }

    @Override
    public void finish() {
        sendCloseEvent();
        super.finish();
    }

    /**
     * Because the method is synchronized and clears mStartTimestamp, the event goes out at most
     * once per start time, whether finish, onDestroy or both call it.
     */
    private synchronized void sendCloseEvent() {
        if (mStartTimestamp != null) {
            // Reported time is in whole seconds because spent is divided as a long before the
            // cast, so 2,999 ms counts as 2.
            long spent = System.currentTimeMillis() - mStartTimestamp;
            if (mAd != null) {
                mImmersiveManager.ga()
                        .event("close", mAd.getName())
                        .label(Integer.toString(mAd.getId()))
                        .customDimens(mImmersiveManager.getCustomDimens(mAd.getId()))
                        .metrics(1, (float) (spent / 1000L))
                        .tag();
            }
        }
        mStartTimestamp = null;
    }

    public int getCurrentHorizontalPosition() {
        // Returns -1 when the layout has no pager, which sets that case apart from page 0.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    /**
     * FragmentStatePagerAdapter removes fragments far from the current page, saving their state,
     * and asks getItem for new ones when they come back.
     */
    private class Adapter extends FragmentStatePagerAdapter {

        public Adapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int pPosition) {
            Panel panel = mAd.getPanels().get(pPosition);
            // Each fragment gets the ad id, the skin, its own panel and the helper class name,
            // which is read again from the launching Intent.
            return EasyVerticalPagerFragment.newInstance(mAd.getId(), mAd.getSkin(), panel, getIntent().getStringExtra(HELPER_CLASS));
        }

        @Override
        public int getCount() {
            return mAd.getPanels().size();
        }
    }
}
