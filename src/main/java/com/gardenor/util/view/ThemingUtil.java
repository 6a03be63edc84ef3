/*
 * Applies a set of theme colors to Android views: toolbars, tab layouts, search views, drawer
 * layouts and toggles, the status bar, drawables and custom views. Each static colorX method
 * resolves its colors through ThemingInfo, falling back to a caller-supplied default for any color
 * the info leaves null or when no info is given. Builder collects the targets, default colors and
 * optional per-view-id ThemingInfo overrides, and apply() then calls the static methods in a fixed
 * order. Custom views go to ThemingHandler instances held in a process-wide static set, so
 * handlers must be registered before apply() runs. ThemingInfo also parses colors from strings,
 * checks and repairs their contrast against the background, and can be written to and read from a
 * Parcel.
 */
package com.gardenor.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.util.collection.IterUtil;
import com.gardenor.util.colors.ColorUtil;
import com.gardenor.util.primitives.PrimitiveUtil;
import com.gardenor.util.primitives.ReflectionUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ThemingUtil {

  private static final String TAG = ThemingUtil.class.getSimpleName();
  /**
   * Minimum contrast ratio for the unselected (off) color, lower than the one checkContrast uses
   * for the on and foreground colors.
   */
  private static final float MIN_CONTRAST_OFF = 2;
  private static final float MIN_CONTRAST_DEFAULT = 3;
  /**
   * Factor passed to ColorUtil.multiplyColor to derive the status bar color from the background
   * color, in both colorStatusBar and colorDrawerLayout.
   */
  private static final double MATERIAL_DARKER_FACTOR = 0.81D;

  /**
   * Shared by every Builder in the process; insertion order decides which handler is offered a
   * custom view first, and a handler equal to one already registered is not added again.
   */
  private static final Set<ThemingHandler> THEMING_HANDLERS = new LinkedHashSet<>();

  private ThemingUtil() {
  }

  /**
   * Each of these four getters returns the info's color, or the default when the info is null or
   * leaves that color null; e.g. an info with only a background set yields the defaults for off,
   * on and foreground.
   */
  @ColorInt
  private static int getColorOff(ThemingInfo themingInfo, @ColorInt int defaultColorOff) {
    return themingInfo == null || themingInfo.mColorOff == null ? defaultColorOff : themingInfo.mColorOff;
  }

  @ColorInt
  private static int getColorOn(ThemingInfo themingInfo, @ColorInt int defaultColorOn) {
    return themingInfo == null || themingInfo.mColorOn == null ? defaultColorOn : themingInfo.mColorOn;
  }

  @ColorInt
  private static int getForegroundColor(ThemingInfo themingInfo, @ColorInt int defaultForegroundColor) {
    return themingInfo == null || themingInfo.mForegroundColor == null ? defaultForegroundColor : themingInfo.mForegroundColor;
  }

  @ColorInt
  private static int getBackgroundColor(ThemingInfo themingInfo, @ColorInt int defaultBackgroundColor) {
    return themingInfo == null || themingInfo.mBackgroundColor == null ? defaultBackgroundColor : themingInfo.mBackgroundColor;
  }

  /**
   * Tints every ImageView found in the search view and, for each autocomplete field, its text,
   * links, hint, selection highlight and its parent's background, all from the one foreground
   * color; a null search view is ignored.
   */
  public static void colorSearchWidget(SearchView searchView, ThemingInfo themingInfo, @ColorInt int defaultForegroundColor) {
    if (searchView != null) {
      final int color = getForegroundColor(themingInfo, defaultForegroundColor);

      // Icons
      for (ImageView imageView : ViewUtil.findViews(searchView, ImageView.class)) {
        imageView.setColorFilter(color, Mode.SRC_IN);
      }

      for (SearchView.SearchAutoComplete searchAutoComplete : ViewUtil.findViews(searchView, SearchView.SearchAutoComplete.class)) {
        // Text color
        searchAutoComplete.setTextColor(color);
        // Selection highlight
        searchAutoComplete.setHighlightColor(ColorUtil.adjustAlpha(color, 0.1f));
        // Url
        searchAutoComplete.setLinkTextColor(color);
        // Background
        final View autocompleteParent = (View) searchAutoComplete.getParent();
        // The parent or its background may be absent, so both are checked before the filter is set
        // on the drawable getBackground returns, which is not mutated first.
        if (autocompleteParent != null && autocompleteParent.getBackground() != null) {
          autocompleteParent.getBackground().setColorFilter(color, Mode.SRC_IN);
        }

        // Hint color
        searchAutoComplete.setHintTextColor(ColorUtil.adjustAlpha(color, 0.66f));
        // Cursor follows the text color
        resetCursorColor(searchAutoComplete);
      }
    }
  }

  /**
   * Looks up TextView's private mCursorDrawableRes field through ReflectionUtil and sets it to 0;
   * when the field can't be found nothing happens, and an access failure is only logged.
   */
  public static void resetCursorColor(TextView textview) {
    if (textview != null) {
      try {
        Field field = ReflectionUtil.getField(TextView.class, "mCursorDrawableRes");
        if (field != null) {
          field.set(textview, 0);
        }
      } catch (IllegalAccessException e) {
        Log.w(TAG, "Unable to reset cursor color", e);
      }
    }
  }

  /**
   * Sets one background color on each non-null view and one text color on every TextView found
   * inside it, resetting each cursor as well; a null varargs array or null entries are skipped.
   */
  public static void colorViews(ThemingInfo themingInfo, @ColorInt int defaultBackgroundColor, @ColorInt int defaultTextColor,
                                View... views) {
    int backgroundColor = getBackgroundColor(themingInfo, defaultBackgroundColor);
    int textColor = getForegroundColor(themingInfo, defaultTextColor);

    if (views != null) {
      for (View view : views) {
        if (view != null) {
          view.setBackgroundColor(backgroundColor);
          for (TextView textView : ViewUtil.findViews(view, TextView.class)) {
            textView.setTextColor(textColor);
            resetCursorColor(textView);
          }
        }
      }
    }
  }

  public static void colorStatusBar(Window window, ThemingInfo themingInfo, @ColorInt int defaultBackgroundColor) {
    // Only acts from Lollipop on, where Window.setStatusBarColor exists; on older versions the
    // call does nothing, and the window must be non-null on newer ones.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Status bar is a darker shade of the background
      int statusBarColor = ColorUtil.multiplyColor(getBackgroundColor(themingInfo, defaultBackgroundColor), MATERIAL_DARKER_FACTOR);
      // Without this flag the window does not draw the system bar backgrounds, and the status bar
      // color set next would not show.
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(statusBarColor);
    }
  }

  /**
   * Uses the same darkened background as colorStatusBar for the area the drawer layout draws
   * behind the status bar; unlike colorStatusBar it has no API-level check.
   */
  public static void colorDrawerLayout(DrawerLayout drawerLayout, ThemingInfo themingInfo, @ColorInt int defaultBackgroundColor) {
    // Status bar behind the drawer is a darker shade of the background
    int statusBarColor = ColorUtil.multiplyColor(getBackgroundColor(themingInfo, defaultBackgroundColor), MATERIAL_DARKER_FACTOR);
    drawerLayout.setStatusBarBackgroundColor(statusBarColor);
  }

  /**
   * Only the navigation icon present now is filtered; an icon set on the toolbar later is not
   * colored, and a missing icon is skipped.
   */
  public static void colorNavigationIcon(final Toolbar toolbar, ThemingInfo themingInfo, @ColorInt int defaultForegroundColor) {
    int color = getForegroundColor(themingInfo, defaultForegroundColor);
    final Drawable navIcon = toolbar.getNavigationIcon();
    if (navIcon != null) {
      navIcon.setColorFilter(color, Mode.SRC_IN);
    }
  }

  /**
   * Title, subtitle, background and navigation icon are colored at once, while inner text views
   * and menu icons are colored in a runnable posted to the toolbar, so it works on whatever
   * children the toolbar has when the runnable runs rather than at call time.
   */
  public static void colorToolbar(final Toolbar toolbar, ThemingInfo themingInfo, @ColorInt int defaultBackgroundColor,
                                  @ColorInt int defaultForegroundColor, final int... intactMenuIds) {
    final int textColor = getForegroundColor(themingInfo, defaultForegroundColor);
    int backgroundColor = getBackgroundColor(themingInfo, defaultBackgroundColor);

    toolbar.setTitleTextColor(textColor);
    toolbar.setSubtitleTextColor(textColor);
    toolbar.setBackgroundColor(backgroundColor);

    colorNavigationIcon(toolbar, themingInfo, defaultForegroundColor);
    toolbar.post(new Runnable() {
      @Override
      public void run() {
        // Color toolbar text
        for (TextView textView : ViewUtil.findViews(toolbar, TextView.class)) {
          textView.setTextColor(textColor);
        }
        // Color toolbar menu icons
        for (ActionMenuView actionMenuView : ViewUtil.findViews(toolbar, ActionMenuView.class)) {
          for (ActionMenuItemView actionMenuItemView : ViewUtil.findViews(actionMenuView, ActionMenuItemView.class)) {
            MenuItem menuItem = actionMenuItemView.getItemData();
            // Items with no icon, or whose id is listed in intactMenuIds, keep their icon; a null
            // intactMenuIds colors every icon.
            if (menuItem != null && menuItem.getIcon() != null && (intactMenuIds == null || !PrimitiveUtil.contains(intactMenuIds, menuItem.getItemId()))) {
              // mutate() gives this drawable its own state, so the filter does not spread to other
              // drawables loaded from the same resource.
              Drawable coloredDrawable = menuItem.getIcon().mutate();
              coloredDrawable.setColorFilter(textColor, Mode.SRC_IN);
              actionMenuItemView.setIcon(coloredDrawable);
            }
          }
          // Every ImageView inside the menu view gets the text color as well, not just the item
          // icons handled above.
          for (ImageView mImageView : ViewUtil.findViews(actionMenuView, ImageView.class)) {
            mImageView.setColorFilter(new PorterDuffColorFilter(textColor, Mode.SRC_IN));
          }
        }
      }
    });
  }

  /**
   * Reads the toggle's private mSlider field by reflection and sets the arrow drawable's color; a
   * missing field does nothing, and an access failure or a field holding a different type is
   * logged.
   */
  public static void colorDrawerToggle(ActionBarDrawerToggle drawerToggle, ThemingInfo themingInfo, @ColorInt int defaultForegroundColor) {
    // Drawer toggle
    int textColor = getForegroundColor(themingInfo, defaultForegroundColor);
    try {
      Field field = ReflectionUtil.getField(ActionBarDrawerToggle.class, "mSlider");
      if (field != null) {
        DrawerArrowDrawable icon = (DrawerArrowDrawable) field.get(drawerToggle);
        icon.setColor(textColor);
      }
    } catch (IllegalAccessException | ClassCastException e) {
      Log.w(TAG, "Unable to color toggle", e);
    }
  }

  /**
   * Loads each drawable resource and sets a color filter on the returned drawable without mutating
   * or keeping it, so any lasting effect comes through state it shares with other drawables from
   * the same resource. A null id array does nothing.
   */
  public static void colorDrawables(Context context, ThemingInfo themingInfo, @ColorInt int defaultColor,
                                    @DrawableRes int... drawableIds) {
    if (drawableIds != null) {
      int color = getForegroundColor(themingInfo, defaultColor);
      for (int drawableId : drawableIds) {
        ContextCompat.getDrawable(context, drawableId)
                .setColorFilter(color, Mode.SRC_IN);
      }
    }
  }

  /**
   * The selected color drives both the selected tab text and the indicator, the unselected color
   * only the other tab text; e.g. an info with only mColorOn set gives its on color to text and
   * indicator and the defaults to the rest.
   */
  public static void colorTabLayout(TabLayout tabLayout, ThemingInfo themingInfo, @ColorInt int defaultUnselectedColor,
                                    @ColorInt int defaultSelectedColor, @ColorInt int defaultBackgroundColor) {
    int backgroundColor = getBackgroundColor(themingInfo, defaultBackgroundColor);
    int unselectedTextColor = getColorOff(themingInfo, defaultUnselectedColor);
    int selectedTextColor = getColorOn(themingInfo, defaultSelectedColor);

    tabLayout.setBackgroundColor(backgroundColor);
    tabLayout.setTabTextColors(unselectedTextColor, selectedTextColor);
    tabLayout.setSelectedTabIndicatorColor(selectedTextColor);
  }

  /**
   * Colors one kind of custom view for Builder.apply(); handlesView decides whether applyTheming
   * is called, and applyTheming receives the view's resolved ThemingInfo plus all four defaults so
   * it can fall back on its own.
   */
  public interface ThemingHandler {
    boolean handlesView(View view);
    void applyTheming(Activity activity, View view, ThemingInfo themingInfo, @ColorInt int defaultColorOff, @ColorInt int defaultColorOn,
                      @ColorInt int defaultForegroundColor, @ColorInt int defaultBackgroundColor);
  }

  /**
   * Handlers stay in a static set for the life of the process and are consulted in registration
   * order.
   */
  public static void registerThemingHandler(ThemingHandler themingHandler) {
    THEMING_HANDLERS.add(themingHandler);
  }

  /**
   * Claims views that are instances of one class or its subclasses; a null class claims nothing,
   * and a null view is never an instance.
   */
  public static abstract class AbstractThemingHandler implements ThemingHandler {
    private Class<? extends View> mHandledClass;

    public AbstractThemingHandler(Class<? extends View> handledClass) {
      mHandledClass = handledClass;
    }

    @Override
    public boolean handlesView(View view) {
      return mHandledClass != null && mHandledClass.isInstance(view);
    }
  }

  /**
   * Collects targets and colors through chained calls and applies them all in apply(); setting a
   * target again replaces the earlier one, while drawable ids and custom views accumulate.
   */
  public static class Builder {
    /**
     * Held weakly so the builder does not keep the activity alive; only the first activity passed
     * to any method is stored, and later ones are ignored.
     */
    protected WeakReference<Activity> mActivityRef;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected DrawerLayout mDrawerLayout;
    protected Toolbar mToolbar;
    protected TabLayout mTabLayout;
    protected SearchView mSearchView;
    protected Window mWindow;
    protected Set<Integer> mDrawableIds;
    protected int[] mIntactMenuIds;
    protected boolean mColorStatusBar;

    protected List<View> mCustomViews;

    @ColorInt
    protected int mDefaultColorOff;
    @ColorInt
    protected int mDefaultColorOn;
    @ColorInt
    protected int mDefaultForegroundColor;
    @ColorInt
    protected int mDefaultBackgroundColor;
    protected ThemingInfo mThemingInfo;
    /**
     * Per-view-id overrides of mThemingInfo, created on first use; see getThemingInfo.
     */
    protected SparseArray<ThemingInfo> mSpecificThemingInfos;

    public Builder(ThemingInfo themingInfo) {
      mThemingInfo = themingInfo;
    }

    /**
     * Uses the on color as the foreground color too.
     */
    public Builder defaultColors(@ColorInt int defaultColorOff, @ColorInt int defaultColorOn,
                                 @ColorInt int defaultBackgroundColor) {
      return defaultColors(defaultColorOff, defaultColorOn, defaultColorOn, defaultBackgroundColor);
    }

    public Builder defaultColors(@ColorInt int defaultColorOff, @ColorInt int defaultColorOn,
                                 @ColorInt int defaultForegroundColor, @ColorInt int defaultBackgroundColor) {
      mDefaultColorOff = defaultColorOff;
      mDefaultColorOn = defaultColorOn;
      mDefaultForegroundColor = defaultForegroundColor;
      mDefaultBackgroundColor = defaultBackgroundColor;

      return this;
    }

    public Builder defaultColors(@NonNull Activity activity, @ColorRes int defaultColorOffRes, @ColorRes int defaultColorOnId,
                                 @ColorRes int defaultBackgroundColorRes) {
      return defaultColors(activity, defaultColorOffRes, defaultColorOnId, defaultColorOnId, defaultBackgroundColorRes);
    }

    /**
     * Resolves the four color resources against the activity and delegates to the int overload,
     * recording the activity if none is stored yet.
     */
    public Builder defaultColors(@NonNull Activity activity, @ColorRes int defaultColorOffRes, @ColorRes int defaultColorOnId,
                                 @ColorRes int defaultForegroundColorRes, @ColorRes int defaultBackgroundColorRes) {
      if (mActivityRef == null) {
        mActivityRef = new WeakReference<>(activity);
      }
      return defaultColors(ContextCompat.getColor(activity, defaultColorOffRes), ContextCompat.getColor(activity, defaultColorOnId),
              ContextCompat.getColor(activity, defaultForegroundColorRes), ContextCompat.getColor(activity, defaultBackgroundColorRes));
    }

    /**
     * The activity's window is captured here; the status bar color itself is resolved only in
     * apply().
     */
    public Builder colorStatusBar(@NonNull Activity activity) {
      if (mActivityRef == null) {
        mActivityRef = new WeakReference<>(activity);
      }
      mWindow = activity.getWindow();
      mColorStatusBar = true;
      return this;
    }

    public Builder colorDrawerLayout(DrawerLayout drawerLayout) {
      mDrawerLayout = drawerLayout;
      return this;
    }

    public Builder colorToolbar(Toolbar toolbar, int... intactMenuIds) {
      mToolbar = toolbar;
      mIntactMenuIds = intactMenuIds;
      return this;
    }

    public Builder colorToggle(ActionBarDrawerToggle drawerToggle) {
      mDrawerToggle = drawerToggle;
      return this;
    }

    public Builder colorTabLayout(TabLayout tabLayout) {
      mTabLayout = tabLayout;
      return this;
    }

    public Builder colorSearchView(SearchView searchView) {
      mSearchView = searchView;
      return this;
    }

    /**
     * Ids are gathered in a set, so an id repeated across calls is colored once and call order is
     * not kept; a null array adds nothing but still records the activity.
     */
    public Builder colorDrawables(@NonNull Activity activity, @DrawableRes int... drawableIds) {
      if (mActivityRef == null) {
        mActivityRef = new WeakReference<>(activity);
      }
      if (drawableIds != null) {
        if (mDrawableIds == null) {
          mDrawableIds = new HashSet<>();
        }
        mDrawableIds.addAll(PrimitiveUtil.asList(drawableIds));
      }
      return this;
    }

    /**
     * A null info is ignored, so the view keeps the builder's main info; a second call for the
     * same id replaces the first.
     */
    public Builder addSpecificThemingInfo(@IdRes int viewId, ThemingInfo themingInfo) {
      if (themingInfo != null) {
        if (mSpecificThemingInfos == null) {
          mSpecificThemingInfos = new SparseArray<>();
        }
        mSpecificThemingInfos.put(viewId, themingInfo);
      }
      return this;
    }

    /**
     * The view is kept until apply() and passed to the first registered handler that claims it;
     * the same view added twice is handled twice.
     */
    public Builder colorCustomView(Activity activity, View view) {
      if (mActivityRef == null) {
        mActivityRef = new WeakReference<>(activity);
      }
      if (mCustomViews == null) {
        mCustomViews = new ArrayList<>();
      }
      mCustomViews.add(view);
      return this;
    }

    /**
     * Returns the override registered for the view's id or, when there is none, the builder's main
     * info; the view must be non-null because its id is read.
     */
    private ThemingInfo getThemingInfo(@NonNull View view) {
      return mSpecificThemingInfos == null || mSpecificThemingInfos.get(view.getId()) == null ? mThemingInfo :
              mSpecificThemingInfos.get(view.getId());
    }

    /**
     * Status bar, drawer toggle and drawables always use the main info, while the drawer layout,
     * toolbar, tab layout, search view and custom views go through getThemingInfo, so per-id
     * overrides reach only those. Drawables and custom views are skipped once the activity has
     * been collected; the activity reference is non-null whenever either collection has entries,
     * since only methods that store the activity fill them.
     */
    public void apply() {
      if (mColorStatusBar) {
        ThemingUtil.colorStatusBar(mWindow, mThemingInfo, mDefaultBackgroundColor);
      }
      if (mDrawerLayout != null) {
        ThemingUtil.colorDrawerLayout(mDrawerLayout, getThemingInfo(mDrawerLayout), mDefaultBackgroundColor);
      }
      if (mToolbar != null) {
        ThemingUtil.colorToolbar(mToolbar, getThemingInfo(mToolbar), mDefaultBackgroundColor, mDefaultForegroundColor, mIntactMenuIds);
      }
      if (mDrawerToggle != null) {
        colorDrawerToggle(mDrawerToggle, mThemingInfo, mDefaultForegroundColor);
      }
      if (mTabLayout != null) {
        ThemingUtil.colorTabLayout(mTabLayout, getThemingInfo(mTabLayout), mDefaultColorOff, mDefaultColorOn, mDefaultBackgroundColor);
      }
      if (mSearchView != null) {
        colorSearchWidget(mSearchView, getThemingInfo(mSearchView), mDefaultForegroundColor);
      }
      if (!IterUtil.isEmpty(mDrawableIds) && mActivityRef.get() != null) {
        ThemingUtil.colorDrawables(mActivityRef.get(), mThemingInfo, mDefaultForegroundColor, PrimitiveUtil.toIntArray(mDrawableIds));
      }
      if (!IterUtil.isEmpty(mCustomViews) && mActivityRef.get() != null) {
        for (View customView : mCustomViews) {
          // Handlers are tried in registration order and the loop stops at the first that claims
          // the view; a view no handler claims is left unchanged.
          for (ThemingHandler themingHandler : THEMING_HANDLERS) {
            if (themingHandler.handlesView(customView)) {
              themingHandler.applyTheming(mActivityRef.get(), customView, getThemingInfo(customView), mDefaultColorOff, mDefaultColorOn,
                      mDefaultForegroundColor, mDefaultBackgroundColor);
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Holds four optional colors; a null field means the caller's default is used by the ThemingUtil
   * getters.
   */
  public static class ThemingInfo implements Parcelable {
    @ColorInt
    private Integer mColorOn;
    @ColorInt
    private Integer mColorOff;
    @ColorInt
    private Integer mForegroundColor;
    @ColorInt
    private Integer mBackgroundColor;

    public ThemingInfo() {
    }

    /**
     * Resolves color resource ids through the context; the parameter order off, on, foreground,
     * background differs from the field order.
     */
    public ThemingInfo(@NonNull Context context, @ColorRes Integer colorOffId, @ColorRes Integer colorOnId,
                       @ColorRes Integer foregroundColorId, @ColorRes Integer backgroundColorId) {
      this(ContextCompat.getColor(context, colorOffId), ContextCompat.getColor(context, colorOnId),
              ContextCompat.getColor(context, foregroundColorId), ContextCompat.getColor(context, backgroundColorId));
    }

    public ThemingInfo(@NonNull Context context, @ColorRes Integer colorOffId, @ColorRes Integer colorOnId,
                       @ColorRes Integer backgroundColorId) {
      this(context, colorOffId, colorOnId, colorOnId, backgroundColorId);
    }

    /**
     * Uses the on color as the foreground color too, like the resource-based four-argument
     * constructor.
     */
    public ThemingInfo(@ColorInt Integer colorOff, @ColorInt Integer colorOn, @ColorInt Integer backgroundColor) {
      this(colorOff, colorOn, colorOn, backgroundColor);
    }

    public ThemingInfo(@ColorInt Integer colorOff, @ColorInt Integer colorOn, @ColorInt Integer foregroundColor,
                       @ColorInt Integer backgroundColor) {
      mColorOn = colorOn;
      mColorOff = colorOff;
      mForegroundColor = foregroundColor;
      mBackgroundColor = backgroundColor;
    }

    @ColorInt
    public Integer getColorOn() {
      return mColorOn;
    }

    public void setColorOn(@ColorInt Integer colorOn) {
      mColorOn = colorOn;
    }

    @ColorInt
    public Integer getColorOff() {
      return mColorOff;
    }

    public void setColorOff(@ColorInt Integer colorOff) {
      mColorOff = colorOff;
    }

    @ColorInt
    public Integer getForegroundColor() {
      return mForegroundColor;
    }

    public void setForegroundColor(@ColorInt Integer foregroundColor) {
      mForegroundColor = foregroundColor;
    }

    @ColorInt
    public Integer getBackgroundColor() {
      return mBackgroundColor;
    }

    public void setBackgroundColor(@ColorInt Integer backgroundColor) {
      mBackgroundColor = backgroundColor;
    }

    /**
     * Parses the given colors, using colorOn as the foreground color too.
     *
     * @param colorOff  String
     * @param colorOn   String
     * @param backgroundColor String
     * @return ThemingInfo
     */
    public static ThemingInfo parse(String colorOff, String colorOn, String backgroundColor) {
      return parse(colorOff, colorOn, colorOn, backgroundColor);
    }

    /**
     * Each string is parsed on its own; one that makes ColorUtil.parseColor throw
     * IllegalArgumentException leaves only that color null, so a partly valid set still yields an
     * info whose bad entries fall back to defaults.
     */
    public static ThemingInfo parse(String colorOffStr, String colorOnStr, String foregroundColorStr, String backgroundColorStr) {
      Integer colorOn = null;
      try {
        colorOn = ColorUtil.parseColor(colorOnStr);
      } catch (IllegalArgumentException ignored) {
      }

      Integer colorOff = null;
      try {
        colorOff = ColorUtil.parseColor(colorOffStr);
      } catch (IllegalArgumentException ignored) {
      }

      Integer foregroundColor = null;
      try {
        foregroundColor = ColorUtil.parseColor(foregroundColorStr);
      } catch (IllegalArgumentException ignored) {
      }

      Integer backgroundColor = null;
      try {
        backgroundColor = ColorUtil.parseColor(backgroundColorStr);
      } catch (IllegalArgumentException ignored) {
      }

      return new ThemingInfo(colorOff, colorOn, foregroundColor, backgroundColor);
    }

    /**
     * Checks the foreground and on colors against a ratio of 3 and the off color against 2, each
     * versus the background, and with fixIfNecessary replaces each failing color. The result
     * reflects the colors before any fix: it is true only when all three already passed, so a call
     * that repairs something still returns false. Null colors, or a null background, count as
     * passing, which also keeps fixColorContrast from unboxing null.
     */
    public boolean checkContrast(boolean fixIfNecessary) {
      boolean isFixed = checkColorContrast(mForegroundColor, MIN_CONTRAST_DEFAULT);
      if (!isFixed && fixIfNecessary) {
        mForegroundColor = fixColorContrast(mForegroundColor, MIN_CONTRAST_DEFAULT);
      }

      boolean colorOnChecked = checkColorContrast(mColorOn, MIN_CONTRAST_DEFAULT);
      if (!colorOnChecked && fixIfNecessary) {
        mColorOn = fixColorContrast(mColorOn, MIN_CONTRAST_DEFAULT);
      }
      isFixed = colorOnChecked && isFixed;

      boolean colorOffChecked = checkColorContrast(mColorOff, MIN_CONTRAST_OFF);
      if (!colorOffChecked && fixIfNecessary) {
        mColorOff = fixColorContrast(mColorOff, MIN_CONTRAST_OFF);
      }
      isFixed = colorOffChecked && isFixed;
      return isFixed;
    }

    private boolean checkColorContrast(@ColorInt Integer color, float minContrast) {
      boolean isFixed = true;
      if (color != null && mBackgroundColor != null) {
        // calculateContrast gives a ratio from 1 to 21; e.g. white on black gives 21 and passes,
        // white on white gives 1 and fails.
        isFixed = ColorUtils.calculateContrast(color, mBackgroundColor) >= minContrast;
      }
      return isFixed;
    }

    /**
     * Tries the closest websafe color to the failing one, then white, then black, taking the first
     * that can reach the ratio at some alpha; if none can, the original color is returned
     * unchanged.
     */
    @ColorInt
    private int fixColorContrast(@ColorInt int fixedColor, float minContrast) {
      Integer opaqueFixedColor = toContrastedColor(ColorUtil.getClosestWebsafeColor(fixedColor), minContrast);
      if (opaqueFixedColor == null) {
        opaqueFixedColor = toContrastedColor(Color.WHITE, minContrast);
      }
      if (opaqueFixedColor == null) {
        opaqueFixedColor = toContrastedColor(Color.BLACK, minContrast);
      }
      return opaqueFixedColor != null ? opaqueFixedColor : fixedColor;
    }

    @ColorInt
    private Integer toContrastedColor(@ColorInt int fixedColor, float minContrast) {
      // calculateMinimumAlpha returns the lowest alpha at which the color, blended over the
      // background, reaches minContrast, or -1 when even full opacity falls short; the returned
      // color carries that alpha, so it may be translucent.
      int minimumAlpha = ColorUtils.calculateMinimumAlpha(fixedColor, mBackgroundColor, minContrast);
      return minimumAlpha == -1 ? null : ColorUtils.setAlphaComponent(fixedColor, minimumAlpha);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * Writes the four colors in the order on, off, foreground, background; writeValue keeps nulls,
     * and the Parcel constructor must read in this same order or the colors would swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(this.mColorOn);
      dest.writeValue(this.mColorOff);
      dest.writeValue(this.mForegroundColor);
      dest.writeValue(this.mBackgroundColor);
    }

    public static final Creator<ThemingInfo> CREATOR = new Creator<ThemingInfo>() {
      @Override
      public ThemingInfo createFromParcel(Parcel source) {
        return new ThemingInfo(source);
      }

      @Override
      public ThemingInfo[] newArray(int size) {
        return new ThemingInfo[size];
      }
    };

    /**
     * Reads the values back in the order writeToParcel wrote them; each may be null.
     */
    protected ThemingInfo(Parcel in) {
      this.mColorOn = (Integer) in.readValue(Integer.class.getClassLoader());
      this.mColorOff = (Integer) in.readValue(Integer.class.getClassLoader());
      this.mForegroundColor = (Integer) in.readValue(Integer.class.getClassLoader());
      this.mBackgroundColor = (Integer) in.readValue(Integer.class.getClassLoader());
    }
  }

}
