/*
 * Fluent builder that gathers the settings for one menu item and adds it to a given Menu when
 * build() is called. Before build(), the item id defaults to a random id and the position defaults
 * to the menu's item count, so the item goes at the end. When no group id is set, build() reuses
 * the group of the menu's last item, unless that item holds a submenu or the menu is empty; then a
 * random group id is used. The icon and action view are applied only when they were set.
 */
package com.gardenor.core.navigation.items;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.gardenor.util.math.RandomUtil;

public class EasyMenuItemBuilder {

    private int mPosition = 0;
    private int mItemId;
    private String mTitle;
    private View mActionView;
    private Integer mGroupId;
    private Drawable mIcon;
    private Menu mMenu;

    /**
     * Defaults are taken at creation, so with 3 items already in the menu the new item gets
     * position 3, even if other items are added before build().
     */
    private EasyMenuItemBuilder(@NonNull Menu menu) {
        mItemId = RandomUtil.getRandomId();
        mMenu = menu;
        mPosition = mMenu.size();
    }

    public static EasyMenuItemBuilder on(@NonNull NavigationView navigationView) {
        return EasyMenuItemBuilder.on(navigationView.getMenu());
    }

    public static EasyMenuItemBuilder on(@NonNull Menu menu) {
        return new EasyMenuItemBuilder(menu);
    }

    public EasyMenuItemBuilder title(String title) {
        mTitle = title;
        return this;
    }

    public EasyMenuItemBuilder position(int position) {
        mPosition = position;
        return this;
    }

    public EasyMenuItemBuilder groupId(int groupId) {
        mGroupId = groupId;
        return this;
    }

    public EasyMenuItemBuilder itemId(int itemId) {
        mItemId = itemId;
        return this;
    }

    public EasyMenuItemBuilder actionView(@NonNull View actionView) {
        mActionView = actionView;
        return this;
    }

    public EasyMenuItemBuilder icon(@NonNull Drawable icon) {
        mIcon = icon;
        return this;
    }

    public MenuItem build() {
        // Reusing the last plain item's group keeps consecutive items in one group. An item that
        // holds a submenu gets its own group instead, so new items are not merged into that
        // submenu's section.
        if (mGroupId == null) {
            mGroupId = RandomUtil.getRandomId();

            if (mMenu.size() > 0) {
                MenuItem item = mMenu.getItem(mMenu.size() - 1);
                if (item.getSubMenu() == null) {
                    mGroupId = item.getGroupId();
                }
            }
        }

        // Menu.add returns the created item, which the optional setters below then decorate.
        MenuItem menuItem = mMenu.add(mGroupId, mItemId, mPosition, mTitle);
        if (mIcon != null)
            menuItem = menuItem.setIcon(mIcon);
        if (mActionView != null)
            menuItem = MenuItemCompat.setActionView(menuItem, mActionView);

        return menuItem;
    }
}
