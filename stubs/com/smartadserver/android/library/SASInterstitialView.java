// Stand-in for com.smartadserver.android.library.SASInterstitialView (Smart AdServer SDK, not
// served): an interstitial SASAdView. Its blank placeholder gets a close button that closes it
// (closeImpl), as the real one does.
package com.smartadserver.android.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.library.ui.SASAdView;

/**
 * Once the blank placeholder shows, a dark 48dp square at the top end corner closes it by clearing
 * its views and ad element; setExpandParentContainer ignores its argument.
 */
public class SASInterstitialView extends SASAdView {

    public SASInterstitialView(Context context) {
        super(context);
    }

    public SASInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpandParentContainer(FrameLayout expandParentContainer) {
    }

    @Override
    protected void onAdShown() {
        addCloseButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeImpl();
            }
        });
    }

    public void addCloseButton(OnClickListener onClickListener) {
        View closeButton = new View(getContext());
        closeButton.setBackgroundColor(Color.DKGRAY);
        closeButton.setOnClickListener(onClickListener);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(closeButton, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public void addCloseArea(OnClickListener onClickListener) {
        addCloseButton(onClickListener);
    }

    public void closeImpl() {
        removeAllViews();
        mAdElement = null;
    }
}
