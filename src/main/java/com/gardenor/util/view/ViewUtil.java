package com.gardenor.util.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility class for views
 */
public final class ViewUtil {

    /**
     * Private constructor: this class only holds static helpers and is never instantiated.
     */
    private ViewUtil() {
    }

    /**
     * Convenient method to change the width of a view
     *
     * @param v     The view
     * @param width The new width
     */
    public static void setWidth(@Nullable View v, int width) {
        // Does nothing for a null view or one not yet attached to a parent, since such a view has
        // no layout params to change.
        if (v != null && v.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = width;
            // Setting the params back, rather than only mutating them, is what triggers a new
            // layout pass.
            v.setLayoutParams(params);
        }
    }

    /**
     * Convenient method to change the height of a view
     *
     * @param v      The view
     * @param height The new height
     */
    public static void setHeight(@Nullable View v, int height) {
        if (v != null && v.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = height;
            v.setLayoutParams(params);
        }
    }

    /**
     * Finds the root view and all its descendant views of type given by the class parameter
     *
     * @param rootView  Root view
     * @param viewClass Class of view to find
     * @param <V>       Type of $viewClass
     * @return The list of views
     */
    @NonNull
    public static <V extends View> List<V> findViews(@Nullable View rootView, @Nullable Class<? extends V> viewClass) {
        // A null root or null class yields an empty list, never null.
        if (rootView != null && viewClass != null) {
            if (rootView instanceof ViewGroup) {
                final List<V> answer = new ArrayList<>();
                // The root itself is included when it matches, so the list is in depth-first
                // pre-order: parent before its children.
                if (viewClass.isInstance(rootView)) {
                    answer.add(viewClass.cast(rootView));
                }
                final ViewGroup viewGroup = (ViewGroup) rootView;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    answer.addAll(findViews(viewGroup.getChildAt(i), viewClass));
                }
                return answer;
            } else if (viewClass.isInstance(rootView)) {
                // A matching leaf view gives an immutable single-element list; callers must not
                // add to the result.
                return Collections.singletonList(viewClass.cast(rootView));
            }
        }
        // Immutable empty list, so a miss never allocates.
        return Collections.emptyList();
    }

    /**
     * Finds the first view found of type given by the class parameter, starting with the root view
     *
     * @param rootView  Root view
     * @param viewClass Class of view to find
     * @param <V>       Type of $viewClass
     * @return The view or {@code null} if the view was not found
     */
    @Nullable
    public static <V extends View> V findView(@Nullable View rootView, @Nullable Class<? extends V> viewClass) {
        if (rootView != null && viewClass != null) {
            // The root is tested before its children, so a matching ViewGroup is returned without
            // searching inside it.
            if (viewClass.isInstance(rootView)) {
                return viewClass.cast(rootView);
            } else if (rootView instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) rootView;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    // Depth-first: the whole subtree of child 0 is searched before child 1.
                    final V foundView = findView(viewGroup.getChildAt(i), viewClass);
                    if (foundView != null) {
                        return foundView;
                    }
                }
            }
        }
        return null;
    }
}
