/*
 * Shows the preference screen and listens for changes to the default shared preferences while the
 * activity lives. Each change, whatever its key, writes true into KeyboardFragment's preferences.
 * commit stores it synchronously.
 */
package com.raldalio.graphingcalculator.photomath;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Shows the preferences. Any change sets the "back from settings" flag, so that MainActivity
 * restarts on resume and applies them.
 */
public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(com.facebook.R.drawable.abc_ab_share_pack_mtrl_alpha);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate, so the listener goes away with the activity.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        KeyboardFragment.getPreferences(this).edit().putBoolean(getString(android.support.v7.appcompat.R.style.Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small), true).commit();
    }
}
