package com.gardenor.core.ads.immersive.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.gardenor.core.R;
import com.gardenor.core.ads.immersive.model.Skin;

/**
 * The base class for a child page of the vertical pager.
 */
public abstract class EasyImmersiveChildFragment extends EasyImmersivePageFragment {
    // CONSTANTS
    protected static final String SKIN = "skin";

    // VARS
    protected Skin mSkin;
    protected Toolbar mToolbar;

    @NonNull
    protected static Bundle getBundle(int adId, Skin skin, int position) {
        // Builds on the parent bundle, so the ad id and position keys stay shared with parent
        // pages and only the skin is added here.
        Bundle bundle = getBundle(adId, position);
        bundle.putParcelable(SKIN, skin);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The skin may be null (the video page passes none); subclasses that keep the default
        // styleToolbar need a non-null skin.
        mSkin = getArguments().getParcelable(SKIN);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The toolbar is optional in the layout; without it no close control is wired and
        // styleToolbar is never called. It is looked up first, as a page that is already on
        // screen shows its controls during the base onViewCreated.
        mToolbar = (Toolbar) view.findViewById(R.id.easy_toolbar);
        super.onViewCreated(view, savedInstanceState);

        if (mToolbar != null) {
            styleToolbar();

            mToolbar.setNavigationContentDescription(R.string.easy_close);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
    }

    protected void styleToolbar() {
        mToolbar.setBackgroundColor(mSkin.getBackgroundColor());
        // The icon is the opposite of the skin colour: a "black" skin gets the white close icon,
        // any other value gets the black one.
        mToolbar.setNavigationIcon("black".equalsIgnoreCase(mSkin.getColor()) ? R.drawable.ic_close_white_24dp : R.drawable.ic_close_black_24dp);
    }

    /**
     * Paging of the parent pager is locked while this page is scrolled down and unlocked only at
     * the top (scrollY 0).
     */
    protected void onVerticalScrollChanged(int scrollY) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof EasyVerticalPagerFragment) {
            ((EasyVerticalPagerFragment) parentFragment).setPagingLocked(scrollY > 0);
        }
    }

    protected void close() {
        // Close is signalled by a local broadcast carrying this page's position rather than by a
        // direct call on the parent.
        Intent intent = new Intent("goToParent");
        intent.putExtra("position", mPosition);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    protected boolean isChild() {
        return true;
    }
}
