package com.jalderen.barthopper.util;

import com.jalderen.barthopper.adapter.NavigationAdapter.NavItem;

import java.util.Arrays;
import java.util.List;

/**
 * The drawer's items, in enum order, so each item's row is its ordinal.
 */
public class NavItemsFactory {

    public static List<NavItem> getNavItems() {
        return Arrays.asList(NavItem.values());
    }
}
