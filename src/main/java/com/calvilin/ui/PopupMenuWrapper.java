/*
 * Shows a popup menu anchored to a view, using the support library's MenuBuilder and
 * MenuPopupHelper with icons always shown. Callers fill the menu through inflateMenu or getMenu,
 * set an item listener and then call show. The wrapper registers itself as the menu's callback, so
 * a selected item goes to that listener. A submenu opens as a second popup on the same anchor.
 */
package com.calvilin.ui;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.view.menu.MenuPresenter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class PopupMenuWrapper implements MenuBuilder.Callback, MenuPresenter.Callback {

    private Context context;
    private MenuBuilder menu;
    private MenuPopupHelper popupHelper;
    private OnItemSelectedListener itemSelectedListener;
    private OnMenuCloseListener menuCloseListener;
    private View anchor;

    public PopupMenuWrapper(Context context, View anchor) {
        this.context = context;
        menu = new MenuBuilder(context);
        menu.setCallback(this);
        this.anchor = anchor;
        popupHelper = new MenuPopupHelper(context, menu, anchor);
        popupHelper.setForceShowIcon(true);
    }

    public Menu getMenu() {
        return menu;
    }

    public void inflateMenu(int menuRes) {
        getMenuInflater().inflate(menuRes, menu);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * A new inflater is made on every call; only inflateMenu fills this wrapper's own menu with
     * it.
     */
    public MenuInflater getMenuInflater() {
        return new SupportMenuInflater(context);
    }

    public void show() {
        popupHelper.show();
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (menuCloseListener != null) {
            menuCloseListener.onMenuClosed(this);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // With no listener set, no item is reported as handled.
        return itemSelectedListener != null && itemSelectedListener.onItemSelected(item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        // A null submenu is refused. Any other submenu returns true, even one with no visible
        // items, for which no popup is opened.
        if (subMenu == null) {
            return false;
        }
        if (subMenu.hasVisibleItems()) {
            MenuPopupHelper subPopup = new MenuPopupHelper(context, subMenu, anchor);
            subPopup.show();
        }
        return true;
    }

    public interface OnItemSelectedListener {
        public boolean onItemSelected(MenuItem item);
    }

    public interface OnMenuCloseListener {
        public void onMenuClosed(PopupMenuWrapper menu);
    }

}
