/*
 * Shows the completed level number, the level reward and a grid of up to 20 level pictures, then
 * fades them in. getInstance stores the picture ids in the arguments, and onCreateView reads them
 * and binds the views. After the root's first layout, prepareImages sizes and fills the grid from
 * the grid's measured width. Once the first image has a real height it calls
 * fragmentReadyForAnimation from EndLevelFragment. Callers then build the entrance or exit
 * animation, which staggers the grid images and fades the text views.
 */
package com.lanrevio.pixelschallenge.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.util.resource.ImageUtil;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.lanrevio.pixelschallenge.utils.AnimationListenerAdapter;
import com.lanrevio.pixelschallenge.utils.AnimatorUtil;
import com.lanrevio.pixelschallenge.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display the number of level completed and to display the images used during the
 * level.
 */
public class EndLevelScreenFragment extends EndLevelFragment{

    /**
     * Argument key for the picture ids, read back in onCreateView.
     */
    public static final String EXTRA_IDS_ARRAY = "EXTRA_IDS_ARRAY";
    public static final String END_LEVEL_FRAGMENT = "END_LEVEL_FRAGMENT";

    GridLayout mGridLayout;

    private TextView mTvLevelNumber;

    private TextView mTvCompleted;

    private TextView mTvGifts;

    private TextView mTvPressToContinue;

    /**
     * Picture ids from the arguments; the grid walks them from the last id to the first.
     */
    int[] mIdsOfImages;

    private boolean mImagesReady;

    /**
     * onCreateView reads the ids from the arguments, so instances are meant to come from this
     * factory rather than the bare constructor.
     */
    public static EndLevelScreenFragment getInstance(int[] ids){
        EndLevelScreenFragment fragment  = new EndLevelScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putIntArray(EXTRA_IDS_ARRAY, ids);
        fragment.setArguments(bundle);
        return fragment;
    }

    public EndLevelScreenFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable  final ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_end_level_screen, container, false);
        mIdsOfImages = getArguments().getIntArray(EXTRA_IDS_ARRAY);
        mGridLayout = (GridLayout) layout.findViewById(R.id.grid_completed_images);
        mTvLevelNumber = (TextView)  layout.findViewById(R.id.tv_level_completed_number);
        mTvCompleted = (TextView) layout.findViewById(R.id.tv_completed);
        mTvGifts = (TextView) layout.findViewById(R.id.tv_gift_spins);
        mTvPressToContinue = (TextView) layout.findViewById(R.id.tv_press_to_continue);
        mTvLevelNumber.setText(getString(R.string.lbl_level_completed_level_format, PlayerManager.getProgressionCurrentLevel()));
        mTvGifts.setText("+" + getResources().getInteger(R.integer.default_reward_level_finished));
        // Cell sizes depend on the grid's measured width, which is only known after layout, so
        // building the images waits for the first global layout pass.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getResources and getActivity need the fragment attached, so the grid is only
                // filled while it is added.
                if (isAdded()) {
                    prepareImages();
                }
                // The listener is removed after the first layout, using the older method name
                // below Jelly Bean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        return layout;
    }

    /**
     * Sizes every cell from the grid width and builds one rounded ImageView per picture id, then
     * waits for the images to be drawn before reporting readiness.
     */
    private void prepareImages(){
        //Added in order to compute the level pictures size.
        int leftMargin = getResources().getDimensionPixelSize(R.dimen.spacing_very_small);
        int topMargin = getResources().getDimensionPixelSize(R.dimen.spacing_medium);
        //Fixed height/width ratio of the grid.

        int gridHeight = (int)(mGridLayout.getWidth() * 0.7269f);
        // Example: a 1000 px wide grid gives gridHeight 726; with 4 rows and 5 columns a cell is
        // 181 px high and 200 px wide before the margins are subtracted.
        int rowHeight = gridHeight / mGridLayout.getRowCount();
        int colWidth = mGridLayout.getWidth() / mGridLayout.getColumnCount();
        // Clears old children so a repeated call does not stack a second set of images.
        mGridLayout.removeAllViews();
        // At most 20 images are added; i counts back from the end of the id array, so child 0
        // holds the last id.
        for(int i= 0; i < mIdsOfImages.length && i < 20 ; i++) {
            int id = mIdsOfImages[mIdsOfImages.length - i -1];
            ImageView imageview = new ImageView(getActivity());
            int imageHeight = rowHeight - topMargin;
            int imageWidth = colWidth -  leftMargin;
            // Each id maps to a drawable named p followed by the number, for example id 12 to p12,
            // decoded scaled to the cell size and wrapped with rounded corners.
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(),
                    ImageUtil.decodeAutoScaledBitmap(AppController.getInstance(),
                            AppUtils.getDrawableResourceIdentifier(String.format("p%d", id)), imageWidth, imageHeight));
            roundedBitmapDrawable.setCornerRadius(getResources().getDimension(R.dimen.radius_picture));
            imageview.setImageDrawable(roundedBitmapDrawable);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.height = imageHeight;
            lp.width = imageWidth;
            lp.setGravity(Gravity.LEFT);
            // Images with i equal to 0, 5, 10 or 15 start a row of five and get no left margin, so
            // each row stays flush with the grid's left edge.
            lp.leftMargin = i % 5 == 0 ? 0 : leftMargin;
            lp.topMargin = topMargin;
            // With 10 ids or fewer, the first five children get a full row height of top margin,
            // pushing them down by one row; for 8 ids, children 0 to 4 are shifted.
            if(mIdsOfImages.length < 11 && i < 5) {
                lp.topMargin = rowHeight;
            }
            imageview.setLayoutParams(lp);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            // The tag names each image by its index, such as grid_image_0, so it can be found
            // later by tag.
            imageview.setTag("grid_image_" + i);
            //Hidden until the fragment animation shows it.
            imageview.setAlpha(0f);
            mGridLayout.addView(imageview);
        }
        getView().setVisibility(View.VISIBLE);

        /** This part of the code prepares the entrance animation.
          * The grid children report a size of 0 until they are drawn, so the fragment is
          * only reported ready once the first image has a non-zero height.
         **/
        getView().invalidate();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getView().getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onDraw() {
                    // Earlier draws are ignored; only once the first child has been measured is
                    // readiness reported.
                    if(mGridLayout.getChildAt(0).getHeight() != 0){
                        final ViewTreeObserver.OnDrawListener o = this;
                        // Removal is posted to the main thread because a draw listener can't be
                        // removed while the draw pass is still dispatching to it.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                getView().getViewTreeObserver().removeOnDrawListener(o);
                            }
                        });
                        fragmentReadyForAnimation();

                    }
                }
            });
        } else {
            // OnDrawListener needs Jelly Bean, so older versions report readiness as soon as the
            // grid is filled.
            fragmentReadyForAnimation();
        }
    }

    @Override
    protected String getFragmentName() {
        return END_LEVEL_FRAGMENT;
    }

    /**
     * Builds one fade-in per grid child, walking from the last child to the first with a start
     * delay 100 ms larger each time; with 20 children the last child starts at 0 ms and child 0 at
     * 1900 ms, so the earliest shown ids appear first.
     */
    public Animator getImagesAnimator(){
        List<Animator> animators = new ArrayList<>();
        int offset = 0;
        int offsetPerImage = 100;
        for(int i = mGridLayout.getChildCount(); i > 0 ; i--){
            View child = mGridLayout.getChildAt(i - 1);
            Animator anim = AnimatorUtil.getFadeInAnimator(child);
            anim.setStartDelay(offset);
            offset += offsetPerImage;
            animators.add(anim);
        }
        AnimatorSet set = new AnimatorSet();

        // playTogether starts every fade at once; the start delays alone create the stagger.
        set.playTogether(animators);
        set.addListener(new AnimationListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The grid is made visible when the set starts, since its children stay
                // transparent until their own fades run.
                mGridLayout.setVisibility(View.VISIBLE);
            }
        });
        return set;
    }

    /**
     * Plays the whole staggered image set to its end, then fades in the level number, completed
     * label, reward and continue prompt one after another.
     */
    public Animator getEntranceAnim(){
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(getImagesAnimator());
        animators.add(AnimatorUtil.getFadeInAnimator(mTvLevelNumber));
        animators.add(AnimatorUtil.getFadeInAnimator(mTvCompleted));
        animators.add(AnimatorUtil.getFadeInAnimator(mTvGifts));
        animators.add(AnimatorUtil.getFadeInAnimator(mTvPressToContinue));
        set.playSequentially(animators);
        return set;
    }

    /**
     * Starts all parts at the same moment, including a fade-out of the whole grid.
     */
    public Animator getExitAnimator() {
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(getImagesAnimator());
        animators.add(AnimatorUtil.getFadeOutAnimator(mTvLevelNumber));
        animators.add(AnimatorUtil.getFadeOutAnimator(mTvCompleted));
        animators.add(AnimatorUtil.getFadeOutAnimator(mTvGifts));
        animators.add(AnimatorUtil.getFadeOutAnimator(mTvPressToContinue));
        animators.add(AnimatorUtil.getFadeOutAnimator(mGridLayout));
        set.playTogether(animators);
        return set;
    }


    /**
     * Returns the last grid child, which holds the first id of the array when there are at most 20
     * ids and is the first image to fade in.
     */
    public View getSharedElement(){
        int[] gridPosition = new int[2];
        mGridLayout.getLocationOnScreen(gridPosition);
        return mGridLayout.getChildAt(mGridLayout.getChildCount() -1);
    }

    /**
     * Builds a fresh entrance set on each call and starts it, so calling it twice runs two sets on
     * the same views.
     */
    public void animateEntrance(){
        getEntranceAnim().start();
    }
}
