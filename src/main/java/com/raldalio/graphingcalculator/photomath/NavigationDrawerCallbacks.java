/*
 * Lets the host activity learn which drawer entry, by index, was chosen.
 */
package com.raldalio.graphingcalculator.photomath;

public interface NavigationDrawerCallbacks {
    void onNavigationItemSelected(int position);
}
