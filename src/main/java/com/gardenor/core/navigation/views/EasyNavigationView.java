/*
 * NavigationView that keeps its own list of submenus next to its menu. At construction, init()
 * records the submenus already in the menu, and each createSubMenu call appends the one it adds.
 * getSubMenu indexes this list in registration order, not menu order. Removing and finding items
 * go straight to the menu by item id; nothing in this class removes entries from the list.
 */
package com.gardenor.core.navigation.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.gardenor.util.math.RandomUtil;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationView extends NavigationView {

    private List<SubMenu> mSubMenus = new ArrayList<>();

    public EasyNavigationView(Context context) {
        this(context, null);
    }

    public EasyNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called only after super(), so getMenu() returns the menu the parent built. Only top-level
     * items are scanned for submenus.
     */
    private void init() {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getSubMenu() != null) {
                mSubMenus.add(item.getSubMenu());
            }
        }
    }

    public List<SubMenu> getSubMenus() {
        return mSubMenus;
    }

    public SubMenu createSubMenu(@NonNull String title) {
        // The default position is one past the current count, so a menu with 4 items puts the
        // submenu at position 5.
        return createSubMenu(title, getMenu().size() + 1);
    }

    public SubMenu createSubMenu(@NonNull String title, int position) {
        Menu menu = getMenu();
        // Create a new group for the submenu
        int groupId = RandomUtil.getRandomId();
        int menuId = RandomUtil.getRandomId();

        SubMenu subMenu = menu.addSubMenu(groupId, menuId, position, title);

        mSubMenus.add(subMenu);
        return subMenu;
    }

    @Nullable
    public SubMenu getSubMenu(int position) {
        // An index outside the recorded list gives null rather than throwing. For example, with 2
        // submenus recorded, position 2 or -1 returns null.
        return (position >= 0 && position < mSubMenus.size()) ? mSubMenus.get(position) : null;
    }

    public void removeMenuItem(@NonNull MenuItem item) {
        removeMenuItem(item.getItemId());
    }

    public void removeMenuItem(int id) {
        Menu menu = getMenu();
        menu.removeItem(id);
    }

    public MenuItem findMenuItem(int id) {
        Menu menu = getMenu();
        return menu.findItem(id);
    }
}
