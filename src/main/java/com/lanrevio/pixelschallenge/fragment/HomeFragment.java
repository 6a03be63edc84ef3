/*
 * Shows the home screen: a play button, an entrance fade with a blinking prompt, and a native ad
 * placed in fl_keyboard_area_container each time the fragment resumes. onResume asks the mediation
 * adapter for an ad. A SmartNativeResponse is shown through a child HomeNativeFragment, while an
 * AdMob NativeAd is inflated straight into the container, and onPause empties the container again.
 * The host activity must implement HomeFragmentListener. It is held weakly, told when play is
 * tapped, and told through startDismissAnimation once the exit fade ends; cancelAnimation stops
 * that fade without the callback.
 */
package com.lanrevio.pixelschallenge.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.ads.EasyNativeMediationArgsBuilder;
import com.lanrevio.pixelschallenge.ads.SmartNativeResponse;
import com.lanrevio.pixelschallenge.analytics.apps_flyer.AfHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.LocaHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.LocaProfileHelper;
import com.lanrevio.pixelschallenge.callback.HomeFragmentListener;
import com.lanrevio.pixelschallenge.manager.AdsLifetimeValueManager;
import com.lanrevio.pixelschallenge.manager.SoundManager;
import com.lanrevio.pixelschallenge.utils.AnimationListenerAdapter;
import com.lanrevio.pixelschallenge.utils.AnimatorUtil;
import com.gardenor.core.ads.mediation.adapters.EasyMediationNativeAdAdapter;
import com.gardenor.core.ads.mediation.models.EasyNativeAdMediationArgs;
import com.gardenor.core.ads.nativead.interfaces.EasyNativeAdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag given to the child ad fragment; replace() in displayNativeAdFragment swaps out any
     * fragment already in the container.
     */
    public static final String NATIVE_ADD_FRAGMENT = "NATIVE_ADD_FRAGMENT";
    public static final String ENTER_ANIMATED_KEY = "enter_animated";
    private View mPlayClassicGameView;
    /**
     * Set by whichever onAttach overload runs and null before attach, so every use checks both the
     * reference and its referent.
     */
    private WeakReference<HomeFragmentListener> mHomeFragmentListenerWeakRef;

    /**
     * Holds only the latest dismiss set, because each startDismissAnimation call overwrites it;
     * cancelAnimation can stop only that one.
     */
    private AnimatorSet mAnimatorSet;

    private AnimatorSet mEnterAnimatorSet;

    public HomeFragment() {
    }

    @Override
    public void onDestroyView() {
        // Stops the entrance animators before their target views are dropped. Nulling the field
        // lets a later startEnterAnimation store a fresh set.
        if (mEnterAnimatorSet != null) {
            mEnterAnimatorSet.cancel();
            mEnterAnimatorSet = null;
        }
        super.onDestroyView();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mPlayClassicGameView = view.findViewById(R.id.ib_play_classic_game);
        mPlayClassicGameView.setOnClickListener(this);

        // The two visibility expressions are equivalent: both views are VISIBLE when
        // show_by_in_splash is true, and INVISIBLE otherwise, so they still take up layout space.
        boolean showBy = getResources().getBoolean(R.bool.show_by_in_splash);
        view.findViewById(R.id.tv_by).setVisibility(showBy ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.iv_logo_jv).setVisibility(!showBy ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the ad shown on this visit; onResume loads a new one, so ads from successive
        // visits do not pile up.
        ViewGroup nativeContainer = (ViewGroup) getView().findViewById(R.id.fl_keyboard_area_container);
        nativeContainer.removeAllViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        prepareNativeAd();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The padding depends on the logo's measured height, which is only known after a layout
        // pass, so it is deferred to a global layout listener.
        adjustByTextPositionRelativeToJvLogo(view);
    }

    /**
     * Adjust "By" text padding bottom to force the text to be centered on the jv_logo
     */
    private void adjustByTextPositionRelativeToJvLogo(final View layout) {
        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16. Below that the listener
                // stays registered and reapplies the padding on every layout pass, which gives the
                // same result while the logo height is unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                View tvBy = layout.findViewById(R.id.tv_by);
                View logo = layout.findViewById(R.id.iv_logo_jv);
                // A logo 100 px tall gives tv_by a bottom padding of 20 px; other padding sides
                // are reset to 0.
                tvBy.setPadding(0, 0, 0, logo.getHeight() / 5);
            }
        });
    }

    private void prepareNativeAd() {
        // A new adapter and argument set are built on every resume, so each visit issues a fresh
        // load.
        EasyMediationNativeAdAdapter nativeAdAdapter = new EasyMediationNativeAdAdapter(getContext(), SmartNativeResponse.class);
        // Registers the Smart arguments and the AdMob arguments, in that order.
        EasyNativeAdMediationArgs args = EasyNativeMediationArgsBuilder.init(getContext())
                .addEasySmartArgs()
                .addAdMobArgs()
                .build();

        nativeAdAdapter.loadNativeAd(args, new EasyNativeAdListener<Object>() {
            @Override
            public void onNativeAdLoaded(Object response) {
                displayNativeAdFragment(response);
            }

            // On no fill or failure nothing is shown, and the container keeps whatever it
            // currently holds.
            @Override
            public void onNoNativeToLoad() {
            }

            @Override
            public void onNativeAdFailed(String adMobError, Exception smartError) {
            }
        });
    }

    private void displayNativeAdFragment(Object response) {
        // These analytics and lifetime-value counts run before the type check, so they are
        // recorded for any loaded response, including one that matches neither branch below.
        AfHelper.tagAfViewedAd(getContext(), "Native");
        AdsLifetimeValueManager.getInstance().addNativeToLtv();
        LocaHelper.tagLocaEventAdDisplayed("Native");
        LocaProfileHelper.updateAdRelatedProfiles();

        HomeNativeFragment nativeFragment = null;
        // A Smart response goes through a child fragment. An AdMob ad is drawn directly and leaves
        // nativeFragment null, so the transaction below is skipped.
        if (response instanceof SmartNativeResponse) {
            nativeFragment = HomeNativeFragment.getInstanceFromSmartAd((SmartNativeResponse) response);
        }
        else if (response instanceof NativeAd) {
            displayNativeAdMob((NativeAd) response);
        }
        // The load completes asynchronously and may arrive after onPause. A commit made after
        // state has been saved throws, so the child is added only while the fragment is resumed.
        if (nativeFragment != null && isResumed()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_keyboard_area_container, nativeFragment, NATIVE_ADD_FRAGMENT);
            transaction.commit();
        }
    }

    private void displayNativeAdMob(NativeAd ad) {
        // Returns when the callback arrives after onDestroyView and there is no view to draw into.
        if (getView() == null || ad == null)
            return;

        ViewGroup container = (ViewGroup) getView().findViewById(R.id.fl_keyboard_area_container);
        // Removes a previous ad view or child-fragment view, so only this ad occupies the
        // container.
        container.removeAllViews();

        NativeAdView adView;
        // The layout is chosen by ad type. Any NativeAd that is not an install ad is treated as a
        // content ad and cast accordingly below.
        if (ad instanceof NativeAppInstallAd) {
            adView = (NativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.view_native_admob_install, container, false);
        }
        else {
            adView = (NativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.view_native_admob_content, container, false);
        }

        TextView tvCallToAction = (TextView) adView.findViewById(R.id.tv_call_to_action);
        TextView tvNativeText = (TextView) adView.findViewById(R.id.tv_native_name);
        final ImageView ivNative = (ImageView) adView.findViewById(R.id.iv_native_image);
        TextView tvSponsored = (TextView) adView.findViewById(R.id.tv_sponsored);

        View ivTopRight = adView.findViewById(R.id.iv_screw_top_right);
        ivTopRight.setVisibility(View.GONE);

        tvSponsored.setText(getString(R.string.sponsored));

        Uri uri = null;
        if (ad instanceof NativeAppInstallAd) {
            NativeAppInstallAd installAd = (NativeAppInstallAd) ad;
            tvCallToAction.setText(installAd.getCallToAction());
            tvNativeText.setText(installAd.getHeadline());
            // An install ad always supplies its icon here. A content ad's logo is optional, so uri
            // stays null when the content ad has none.
            uri = installAd.getIcon().getUri();

            NativeAppInstallAdView installAdView = (NativeAppInstallAdView) adView;
            // Registering these asset views with the ad view ties clicks on them to the ad; this
            // happens before setNativeAd is called.
            installAdView.setCallToActionView(tvCallToAction);
            installAdView.setImageView(ivNative);
            installAdView.setBodyView(tvNativeText);
        }
        else {
            NativeContentAd contentAd = (NativeContentAd) ad;
            tvCallToAction.setText(contentAd.getCallToAction());
            tvNativeText.setText(contentAd.getHeadline());
            if (contentAd.getLogo() != null)
                uri = contentAd.getLogo().getUri();

            NativeContentAdView contentAdView = (NativeContentAdView) adView;
            contentAdView.setCallToActionView(tvCallToAction);
            contentAdView.setImageView(ivNative);
            contentAdView.setBodyView(tvNativeText);
        }
        // The image loads asynchronously and is turned into a rounded drawable with the
        // radius_picture corner radius.
        Glide.with(getContext())
                .load(uri)
                .asBitmap()
                .fitCenter()
                .into(new BitmapImageViewTarget(ivNative) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        Context context = HomeFragment.this.getContext();
                        // The context is null if the fragment detached before the load finished;
                        // the image is then left unset.
                        if (context != null) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(HomeFragment.this.getContext().getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(HomeFragment.this.getContext().getResources().getDimension(R.dimen.radius_picture));
                            ivNative.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });


        // Called after all asset views are registered, then the finished view is added to the
        // emptied container.
        adView.setNativeAd(ad);
        container.addView(adView);
    }

    //--------------------------------------------------
    // Fragment lifecycle
    //--------------------------------------------------
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() is non-null when the entrance animation looks up
        // its targets.
        startEnterAnimation();
    }

    @Override
    protected String getFragmentName() {
        return "Home";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Either overload may be the one the framework calls. Both store the same weak
            // reference, and both rethrow with a message when the host does not implement the
            // interface.
            mHomeFragmentListenerWeakRef = new WeakReference<>((HomeFragmentListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement HomeFragmentListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mHomeFragmentListenerWeakRef = new WeakReference<>((HomeFragmentListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement HomeFragmentListener");
        }
    }

    @Override
    public void onClick(View view) {
        // try to get the listener
        if (mHomeFragmentListenerWeakRef == null || mHomeFragmentListenerWeakRef.get() == null) {
            return;
        }
        // Taken once, so the listener used below cannot be cleared between the check and the call.
        HomeFragmentListener homeFragmentListener = mHomeFragmentListenerWeakRef.get();

        switch (view.getId()) {
            case R.id.ib_play_classic_game:
                SoundManager.getInstance().playBtnPlay();
                // The listener is notified first, then the button is disabled so further taps
                // cannot trigger a second start.
                homeFragmentListener.playClassicGameOnClick();
                disableAllButtons();
                break;

            default:
                break;
        }
    }

    private void disableAllButtons() {
        mPlayClassicGameView.setEnabled(false);
    }

    //--------------------------------------------------
    // animation management
    //--------------------------------------------------

    public void startDismissAnimation(final int gameFragmentType) {
        // try to get the listener
        if (mHomeFragmentListenerWeakRef == null || mHomeFragmentListenerWeakRef.get() == null) {
            return;
        }
        final HomeFragmentListener homeFragmentListener = mHomeFragmentListenerWeakRef.get();

        // getView() must be non-null, so this may only be called between onCreateView and
        // onDestroyView.
        View appNameView = getView().findViewById(R.id.cl_app_name);

        // create all animators
        ArrayList<Animator> animatorList = new ArrayList<>(4);

        // The title fades from 1 to 0 over 250 ms after a 75 ms delay, so the listener fires about
        // 325 ms after start.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(appNameView, "alpha", 1, 0)
                .setDuration(250);
        objectAnimator.setStartDelay(75);
        animatorList.add(objectAnimator);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animatorList);

        // The anonymous listener captures homeFragmentListener strongly, so the callback reaches
        // it even if the weak reference is cleared mid-animation.
        Animator.AnimatorListener animatorListener = new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // gameFragmentType is passed through unchanged from the caller.
                homeFragmentListener.onDismissHomeFinished(gameFragmentType);
            }
        };
        mAnimatorSet.addListener(animatorListener);
        mAnimatorSet.start();
    }

    private void startEnterAnimation() {
        View appNameView = getView().findViewById(R.id.cl_app_name);
        View clickText = getView().findViewById(R.id.tv_click_to_play);

        // create all animators
        ArrayList<Animator> animatorList = new ArrayList<>();
        // The title fades from 0 to 1 over 250 ms while the prompt blinks; the second argument
        // goes to AnimatorUtil as given.
        Animator titleAnim = ObjectAnimator.ofFloat(appNameView, "alpha", 0, 1).setDuration(250);
        Animator clickTextAnim = AnimatorUtil.getBlinkingAnimator(clickText, 10000000);
        animatorList.add(titleAnim);
        animatorList.add(clickTextAnim);

        // Kept in a field and cancelled in onDestroyView; cancelAnimation does not touch it.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        mEnterAnimatorSet = set;
        set.start();
    }


    public void cancelAnimation() {
        // stop the dismiss animation without notifying the listener
        if (mAnimatorSet != null) {
            // Animator.cancel() also delivers onAnimationEnd, so listeners are removed first to
            // keep onDismissHomeFinished from firing.
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
        }
    }
}
