package com.melbetia.updatesoftwareappchecker.navigation;

/**
 * Implemented by the activity that hosts NavigationDrawerFragment. It receives the position of
 * the tapped drawer entry.
 */
public interface DrawerCallbacks {

    /**
     * position is the zero-based index of the tapped row in R.array.drawer_items.
     */
    void onNavigationDrawerItemSelected(int position);
}
