/*
 * Renders one SmartNativeResponse taken from the fragment arguments. The image is loaded by Glide
 * into a rounded drawable, and the call-to-action, title and sponsor texts are filled in.
 * pixelPrint is called when the ad is drawn. A tap on the inner container opens the response's
 * click URL in a browser, then calls hitUrlCounter and tags an analytics click. Instances come
 * from getInstanceFromSmartAd, which stores the response as a Parcelable argument.
 */
package com.lanrevio.pixelschallenge.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.ads.SmartNativeResponse;
import com.lanrevio.pixelschallenge.analytics.ga.GAHelper;
import com.lanrevio.pixelschallenge.utils.IntentUtil;

public class HomeNativeFragment extends BaseFragment {

    private static final String TAG = "HomeNativeFragment";
    private static final String SMART_RESPONSE = "smart_response";
    private TextView tvCallToAction, tvNativeText, tvSponsored;
    private ImageView ivNative;
    private View adChoiceBg, clInnerContainer;
    /**
     * Read back from the arguments in every onCreateView.
     */
    private SmartNativeResponse mSmartResponse;

    public static HomeNativeFragment getInstanceFromSmartAd(SmartNativeResponse response) {
        HomeNativeFragment fragment = new HomeNativeFragment();
        Bundle bundle = new Bundle();
        // Keeping the response in the arguments lets the framework restore it when it recreates
        // the fragment through the no-argument constructor.
        bundle.putParcelable(SMART_RESPONSE, response);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_native_add, container, false);
        tvCallToAction = (TextView) layout.findViewById(R.id.tv_call_to_action);
        tvNativeText = (TextView) layout.findViewById(R.id.tv_native_name);
        ivNative = (ImageView) layout.findViewById(R.id.iv_native_image);
        tvSponsored = (TextView) layout.findViewById(R.id.tv_sponsored);
        adChoiceBg = layout.findViewById(R.id.iv_ad_choice_logo);
        clInnerContainer = layout.findViewById(R.id.cl_inner_native_ad);

        // Without a response the inflated layout is returned as it is, with no ad content and no
        // click handler.
        mSmartResponse = getArguments().getParcelable(SMART_RESPONSE);
        if (mSmartResponse != null) {
            displaySmartAd(mSmartResponse);
        }
        return layout;
    }

    private void displaySmartAd(SmartNativeResponse response) {
        Log.d(TAG, "Smart native ad received : " + response.toString());
        Glide.with(getContext())
                .load(response.getImage())
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(ivNative) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Skips the image if the fragment detached before Glide delivered the
                        // bitmap.
                        if (HomeNativeFragment.this.getContext() == null) {
                            return;
                        }
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(HomeNativeFragment.this.getContext().getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(HomeNativeFragment.this.getContext().getResources().getDimension(R.dimen.radius_picture));
                        ivNative.setImageDrawable(circularBitmapDrawable);
                    }
                });
        tvCallToAction.setText(response.getCallToAction());
        tvNativeText.setText(response.getArticleTitle());
        tvSponsored.setText(response.getSponsorMention());

        // The whole inner container, not just the call-to-action text, is the click target.
        clInnerContainer.setOnClickListener(new OnClickCallToAction(response));
        adChoiceBg.setVisibility(View.GONE);
        // Called on every view creation that has a response, so recreating the view calls
        // pixelPrint again.
        response.pixelPrint();
    }

    @Override
    protected String getFragmentName() {
        return "HomeNativeFragment";
    }

    private class OnClickCallToAction implements View.OnClickListener {

        /**
         * Keeps the response given at construction, so each click uses the ad this view was built
         * for.
         */
        final SmartNativeResponse mNativeResponse;

        private OnClickCallToAction(SmartNativeResponse nativeResponse) {
            mNativeResponse = nativeResponse;
        }

        @Override
        public void onClick(View view) {
            // Opens the browser first, then calls hitUrlCounter and records the click in
            // analytics.
            IntentUtil.openBrowser(getContext(), mNativeResponse.getClickUrl());
            mNativeResponse.hitUrlCounter();
            GAHelper.Ads.tagPubClicked();
        }
    }
}
