/*
 * An expandable RecyclerView row: a header always shows, and a hidden part below it is revealed or
 * hidden by animating the row's height. bind stores the data and position as view tags, wires the
 * header click and sets the open state at once, without animation. A header click may first ask a
 * collapse callback to close another row, then toggles through setIsExpanded, which measures both
 * parts and starts a height animator. Each animator's end listener fixes the hidden part's final
 * visibility, makes the holder recyclable again, re-enables clicks and notifies the weakly held
 * listeners with the tagged data and position.
 */
package com.gardenor.core.recycler.views.viewholders;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gardenor.core.R;
import com.gardenor.util.animation.AnimationUtil;
import com.gardenor.util.collection.IterUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Represent the item in your list.
 **/
public abstract class EasyDropDownViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Tag keys under which bind stores the item and its position; the end listeners,
     * getViewPosition and getViewData read them back.
     */
    public static final int DATA = R.id.easy_drop_down_data;
    public static final int POSITION = R.id.easy_drop_down_position;
    /**
     * Default length handed to the height animator through getAnimationDuration, which subclasses
     * may override.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Static, so it is one flag for every holder of every subclass: a click on any row blocks
     * header clicks on all rows until some expand or collapse animation ends.
     */
    private static boolean canClick = true;


    /**
     * Null until setOnCollapsePreviousItem runs; held weakly, so once the callback is collected
     * onClick simply skips it.
     */
    private WeakReference<CollapsePreviousViewInterface> mCollapsePreviousViewInterface;
    /**
     * Entries whose referent has been collected stay in the list and are skipped when notifying.
     */
    private ArrayList<WeakReference<OnItemClickListener<T>>> mOnItemExpandedListeners;
    /**
     * Animator of the most recent toggle, replaced on each one.
     */
    private ValueAnimator currentAnimator;
    private boolean isExpanded = false;

    public static interface CollapsePreviousViewInterface {
        void collapsePreviousView(EasyDropDownViewHolder newObjectToExpand);
    }

    public static interface OnItemClickListener<T> {
        void onOpen(View view, T data, int position);

        void onClose(View view, T data, int position);
    }

    public EasyDropDownViewHolder(final View itemView) {
        super(itemView);
        mOnItemExpandedListeners = new ArrayList<>();
    }

    /**
     * Duplicates are decided by containsListener, so an equal listener that is still live is not
     * added twice.
     */
    public void addItemClickListener(final OnItemClickListener<T> onItemClickListener) {
        if (!containsListener(onItemClickListener)) {
            mOnItemExpandedListeners.add(new WeakReference<OnItemClickListener<T>>(onItemClickListener));
        }
    }

    /**
     * Scans for the first live referent that equals the argument; collected entries never match,
     * so a listener can be re-added after its old entry is cleared.
     */
    public boolean containsListener(final OnItemClickListener<T> newOnItemClickListener) {
        boolean contain = false;

        for (WeakReference<OnItemClickListener<T>> listener : mOnItemExpandedListeners) {
            if (listener.get() != null && listener.get().equals(newOnItemClickListener)) {
                contain = true;
                break;
            }
        }

        return contain;
    }

    /**
     * Replaces any earlier callback; only one is kept.
     */
    public void setOnCollapsePreviousItem(final CollapsePreviousViewInterface collapsePreviousViewInterface) {
        mCollapsePreviousViewInterface = new WeakReference<>(collapsePreviousViewInterface);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    protected abstract void bindData(final T data, final int position);

    protected abstract View getItemHeader();

    protected abstract View getItemHiddenPart();

    /**
     * Must run before any click or listener callback, since those read the DATA and POSITION tags;
     * the position is boxed into an Integer tag. Open state and visibility are set directly here,
     * and updateViewOnToggle runs before bindData.
     */
    public void bind(final T data, final int position, final boolean alreadyOpen) {
        itemView.setTag(DATA, data);
        itemView.setTag(POSITION, position);

        getItemHeader().setOnClickListener(this);

        updateHeaderViewAndState(alreadyOpen);

        getItemHiddenPart().setVisibility(alreadyOpen ? View.VISIBLE : View.GONE);

        bindData(data, position);
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Close the item view
     */
    public void close() {
        setIsExpanded(false);
    }

    /**
     * Open the item view
     */
    public void open() {
        setIsExpanded(true);
    }

    /**
     * The flag changes before the animation, so isExpanded() already reports the target state
     * while it runs. Example: header 48, hidden part 120 gives expand 48 to 168 and collapse 168
     * to 48.
     */
    private void setIsExpanded(final boolean isExpanded) {
        updateHeaderViewAndState(isExpanded);

        // disable the recycled view while animation running
        setIsRecyclable(false);

        int targetHeight = getHiddenViewHeight();
        int headerHeight = getViewHeight(getItemHeader());

        // Shown in both directions so its content is seen while the height changes; the end
        // listener then sets VISIBLE or GONE.
        getItemHiddenPart().setVisibility(View.VISIBLE);

        if (isExpanded) {
            currentAnimator = AnimationUtil.createHeightAnimator(this.itemView, headerHeight, headerHeight + targetHeight, this.getAnimationDuration(), expandAnimatorListener, null);
            currentAnimator.start();
        } else {
            currentAnimator = AnimationUtil.createHeightAnimator(this.itemView, headerHeight + targetHeight, headerHeight, this.getAnimationDuration(), closeAnimationListener, null);
            currentAnimator.start();
        }
    }

    private void updateHeaderViewAndState(boolean isExpanded) {
        this.isExpanded = isExpanded;
        updateViewOnToggle(isExpanded);
    }

    protected int getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    /**
     * Runs when the expand animation finishes; the hidden part stays visible.
     */
    private Animator.AnimatorListener expandAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            getItemHiddenPart().setVisibility(View.VISIBLE);
            enableClick();

            if (!isRecyclable()) {
                setIsRecyclable(true);
            }

            // The casts need bind to have run; a missing POSITION tag would fail when unboxed to
            // the Integer argument.
            if (!IterUtil.isEmpty(mOnItemExpandedListeners)) {
                for (WeakReference<OnItemClickListener<T>> listener : mOnItemExpandedListeners) {
                    if (listener.get() != null) {
                        listener.get().onOpen(
                                itemView,
                                (T) itemView.getTag(DATA),
                                (Integer) itemView.getTag(POSITION));
                    }
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * Mirror of the expand listener: hides the hidden part and reports onClose instead of onOpen.
     */
    private Animator.AnimatorListener closeAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            getItemHiddenPart().setVisibility(View.GONE);
            enableClick();

            if (!isRecyclable()) {
                setIsRecyclable(true);
            }

            if (!IterUtil.isEmpty(mOnItemExpandedListeners)) {
                for (WeakReference<OnItemClickListener<T>> listener : mOnItemExpandedListeners) {
                    if (listener.get() != null) {
                        listener.get().onClose(
                                itemView,
                                (T) itemView.getTag(DATA),
                                (Integer) itemView.getTag(POSITION));
                    }
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * Measure the height of the hidden part
     */
    private int getHiddenViewHeight() {
        // Leaves the part INVISIBLE after measuring; setIsExpanded makes it VISIBLE right after.
        getItemHiddenPart().setVisibility(View.INVISIBLE);

        return getViewHeight(getItemHiddenPart());
    }

    /**
     * Measures the whole row with no width limit and returns its natural width.
     */
    private int getItemViewWidth() {
        this.itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        return this.itemView.getMeasuredWidth();
    }

    /**
     * Measures at exactly the row's width with unbounded height, giving the height the view needs
     * at that width.
     */
    private int getViewHeight(View view) {
        int measureSpecW = View.MeasureSpec.makeMeasureSpec(getItemViewWidth(), View.MeasureSpec.EXACTLY);
        int measureSpecH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(measureSpecW, measureSpecH);

        return view.getMeasuredHeight();
    }

    /**
     * Called with the target state on bind and at the start of each toggle, before any animation.
     */
    protected abstract void updateViewOnToggle(final boolean alreadyOpen);

    @Override
    public void onClick(final View v) {
        // Clicks are dropped until an animation end listener calls enableClick.
        if (canClick) {
            disableClick();

            // Only when opening, so another row can be collapsed; this holder is passed so the
            // callback knows which row is about to open.
            if (!isExpanded && mCollapsePreviousViewInterface != null && mCollapsePreviousViewInterface.get() != null) {
                mCollapsePreviousViewInterface.get().collapsePreviousView(this);
            }

            this.setIsExpanded(!isExpanded);
        }
    }

    /**
     * Allow to click
     */
    public synchronized void enableClick() {
        canClick = true;
    }

    /**
     * Disallow to click
     */
    public synchronized void disableClick() {
        canClick = false;
    }

    /**
     * @return the view position
     */
    public int getViewPosition() {
        // Unboxes the tag set by bind; before bind the tag is null and unboxing throws.
        return (Integer) itemView.getTag(POSITION);
    }

    /**
     * @return the view data
     */
    public T getViewData() {
        return (T) itemView.getTag(DATA);
    }

}
