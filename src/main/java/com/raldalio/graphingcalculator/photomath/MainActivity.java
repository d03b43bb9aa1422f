/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and one container whose fragment is
 * swapped as drawer items are picked. It also holds static helpers that other screens call for
 * unit conversion, screenshots, menu titles, option handling, feedback e-mail and first-run
 * checks. onCreate stores the instance and the application context in static fields first, because
 * getAppContext, pxToDp and checkFirstTime read them and would dereference null if called earlier.
 * Saved preferences are then applied to shared static settings (angle unit, text size, feedback
 * duration, language), with the device locale choosing the language on a first launch. Drawer
 * selections flow through onNavigationItemSelected into showFragment, which pushes each change
 * onto the back stack that onBackPressed unwinds.
 */
package com.raldalio.graphingcalculator.photomath;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.a.b.RxApp;
import com.advanced.photo.math.solver.R;
import com.desarrollodroide.libraryfragmenttransactionextended.FragmentTransactionExtended;
import com.extra.ExtraFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import mm.base.Localization;
import mm.base.MessageHelper;
import mm.base.SectionFragment;
import mm.component.AngleSettings;
import mm.component.ExpressionView;
import mm.feedback.FeedbackManager;
import mm.model.feedback.FeedbackConfig;

/**
 * Receives drawer selections through the NavigationDrawerCallbacks method
 * onNavigationItemSelected.
 */
public class MainActivity extends ActionBarActivity implements NavigationDrawerCallbacks {


    static HashMap<String, TrackerType> trackers = new HashMap();

    /**
     * Divides by the display density of the static application context, e.g. 48 px at density 2.0
     * gives 24 dp; needs onCreate to have run so getAppContext is not null.
     */
    public static float pxToDp(float pxValue) {
        Context contextInstance = getAppContext();
        float density = contextInstance.getResources().getDisplayMetrics().density;
            return pxValue / density;
    }

    /**
     * The scale is densityDpi over the 160 dpi baseline, e.g. 320 dpi gives 2.0 and 24 dp becomes
     * 48 px; the int cast truncates, so 1.5 scale times 3 dp gives 4, not 5.
     */
    public static int dpToPx(float dp, Context context){
        Resources mResources = context.getResources();
        DisplayMetrics metrics = mResources.getDisplayMetrics();
        float fpixels = metrics.densityDpi / 160f;
        return (int) (fpixels * dp);
    }



    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap; a view with zero
     * width or height makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap viewToBitmap(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }



    /**
     * Null or empty input gives "", and only the first character is changed, e.g. "abc" becomes
     * "Abc" while "ABC" is returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Index -1 is mapped to 13, and only index 11 with a fragment already in the container takes
     * the animated path; every other index, including the 7 passed by onNavigationItemSelected,
     * does a plain replace that is still added to the back stack.
     */
    public static void showFragment(final Fragment fragment, final Activity activity, final int index) {
        int realIndex = index;
        if (realIndex == -1)
            realIndex = 13;
        final Fragment current;
        final FragmentManager fragmentManager = activity.getFragmentManager();
        current = fragmentManager.findFragmentById(R.id.container);
        // Comparison is by simple class name, so a new instance of the fragment class already
        // shown is ignored even if it was built with different arguments.
        if (current != null && current.getClass().getSimpleName().equals(fragment.getClass().getSimpleName())) {
            // We are already in the correct fragment - skip showing the same fragment
            return;
        }
        // The animated transition needs an outgoing fragment, so an empty container always falls
        // through to the plain replace.
        if (current != null && realIndex == 11) {
            // Animate between fragments
            final int type = realIndex;

            (new Handler()).postDelayed(new Runnable() {
                // Runs 300 ms later on the Looper of the thread that called showFragment; type is
                // the index, so it is always 11 here.
                @Override
                public void run() {
                    // Add the transaction to the back stack as well
                    FragmentTransaction ft = fragmentManager.beginTransaction().addToBackStack("tag");

                    // Animate
                    FragmentTransactionExtended animator = new FragmentTransactionExtended(activity, ft, current, fragment, R.id.container);
                    animator.addTransition(type);

                    // If the animated commit throws, the same transaction is committed without the
                    // saved-state check and a short log line is written.
                    try {
                        animator.commit();
                    } catch (Exception e) {
                        ft.commitAllowingStateLoss();
                        Log.e("Monkey", "MTr");
                    }
                }
            }, 300);
        } else {
            // Add the transaction to the back stack as well
            fragmentManager.beginTransaction().addToBackStack("tag").replace(R.id.container, fragment).commitAllowingStateLoss();
        }
    }


    /**
     * Opens the google play
     * @param context : the activity on which this method is called
     */

    public static void openMarketPage(Context context) {
        // The details URI uses a fixed package id rather than context.getPackageName(), so it
        // opens that listing whatever package is running.
        Uri marketUri = Uri.parse("market://details?id=" + "com.advanced.photo.math.solver");
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) { // Nessuna applicazione in grado di intercettare l'intent
            // Shown when no installed app handles the market scheme; the message is localized and
            // tinted with the primary color.
            MessageHelper.show(context, Localization.get("Couldn't launch the market"), context.getResources().getColor(R.color.myPrimaryColor));
        }


    }

    public static void trackScreen(Context context, String screenName) {

    }


    /**
     * The value sent is the sum of the two counters, e.g. 5 launches and 12 solves give 17.
     */
    public static void trackEventWithDefaults(Context context, String category, String action, String label) {
        trackEvent(context, category, action, label, KeyboardFragment.getLaunchCount(context) + KeyboardFragment.getSolveCount(context));
    }


    public static void trackEvent(Context context, String category, String action, String label, long value) {
        if (context == null)
            context = getAppContext();
    }

    /**
     * Every one of the ten ids must be present in the given menu, since findItem returns null for
     * a missing id and setTitle would then throw.
     */
    public static void localizeMenu(Menu menu) {

        menu.findItem(R.id.menu_camera).setTitle(Localization.get("m_Camera"));
        menu.findItem(R.id.menu_ic_chart).setTitle(Localization.get("m_Graph"));
        menu.findItem(R.id.menu_ic_add_function).setTitle(Localization.get("m_Add_function"));
        menu.findItem(R.id.menu_ic_save).setTitle(Localization.get("m_Save"));
        menu.findItem(R.id.menu_share).setTitle(Localization.get("m_Share"));
        menu.findItem(R.id.menu_ic_grid).setTitle(Localization.get("m_grid"));
        menu.findItem(R.id.menu_ic_add_to_favorites).setTitle(Localization.get("m_add_fv"));
        menu.findItem(R.id.menu_settings).setTitle(Localization.get("m_Settings"));
        menu.findItem(R.id.menu_send_feedback).setTitle(Localization.get("m_Send_feedback"));
        menu.findItem(R.id.menu_help).setTitle(Localization.get("m_Help"));

    }





    /**
     * Starts Help or Settings, or composes feedback, for the three known ids; it returns false in
     * all cases so fragments still receive the item after the activity.
     */
    public static boolean handleOptionsItem(Activity activity,MenuItem item) {
        String itemName = "";
        switch (item.getItemId()) {
            case R.id.menu_help:
                Intent helpActivity = new Intent(activity, Help.class);
                helpActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(helpActivity);
                itemName = "Help";
                break;
            case R.id.menu_settings:
                Intent settingsActivity = new Intent(activity, Settings.class);
                settingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(settingsActivity);
                itemName = "Settings";
                break;

            case R.id.menu_send_feedback:
                sendFeedback(activity,"");
                itemName = "Send Feedback";
                break;

        }

        // Tracking runs for every item, including ids not handled above, which leave the label
        // empty.
        MainActivity.trackEventWithDefaults(activity,
                activity.getResources().getString(
                        android.support.v7.appcompat.R.style.RtlOverlay_DialogWindowTitle_AppCompat),
                activity.getResources().getString(
                        android.support.v7.appcompat.R.style.Platform_V14_AppCompat),
                itemName);

        return false; // The event is not consumed
    }


    /**
     * scaledDensity includes the user's font scale, e.g. 14 sp at 3.0 gives 42 px; the cast
     * truncates any fraction.
     */
    public static int spToPx(float sp, Context context) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Opens the e-mail composer, with recipient preset
     * @param context: the activity on which this method is called
     * @param text: a predefined msg to be placed at the top of the body of the e-mail composer
     */
    public static void sendFeedback(Context context, String text) {
        // text must not be null because isEmpty is called on it; the body is two newlines, the
        // optional text, then Android release, app version and device name lines.
        String body = "";

        if (!text.isEmpty()) {
            body += "\n\n" + text + "\n";
        } else {
            body += "\n\n";
        }

        // Android version and HW info
        body += "Android version: " + Build.VERSION.RELEASE + "\n";

        // App version
        PackageInfo pInfo;
        // A failed package lookup only drops the version line; the e-mail is still composed.
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String appVersion = pInfo.versionName;
            body += "Advanced Math version: " + appVersion + "\n";
        } catch (PackageManager.NameNotFoundException e) {

        }
        body += "Device: " + MainActivity.getDeviceName() + "\n";

        Intent i = new Intent(Intent.ACTION_SEND);

        // tentativo di acquisire una screenshot dell'app e mandarla con l'e-mail
        if (context instanceof FragmentActivity) {

            // Only a FragmentActivity gets a screenshot; MainActivity qualifies through its
            // support-library base class.
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            // Captures the whole window from its root, including the toolbar and any open drawer.
            Bitmap screenshot = MainActivity.viewToBitmap(fragmentActivity.getWindow().getDecorView().getRootView());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // The file sits in the root of external storage under a name from a string resource,
            // so each feedback reuses the same path and FileOutputStream truncates the previous
            // image.
            String filePath = Environment.getExternalStorageDirectory() + File.separator +
                    context.getResources().getString(android.support.v7.appcompat.R.style.TextAppearance_AppCompat_Notification_Title) + ".jpg";
            File f = new File(filePath);
            try {
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bytes.toByteArray());
                fo.close();
                // The attachment is added only if the write succeeded; any IOException leaves the
                // e-mail without it.
                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
            } catch (IOException e) {

            }
        }

        // Generazione casuale di un identificatore per il feedback utente
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmm");
        Date date = new Date();
        // The random part is 0 to 999 with no padding, e.g. 0.0421 gives "MM_42" followed by the
        // formatted time, so ids vary in length.
        String randomId = "MM_" + (int) (Math.random() * 1000) + sdf.format(date);

        i.setType("application/image");

        i.putExtra(Intent.EXTRA_EMAIL, new String[]{
            context.getString(android.support.v7.appcompat.R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1)
        });

        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + randomId);

        i.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser gets NEW_TASK for the same reason as the market intent, since context may
        // not be an Activity.
        Intent mailer = Intent.createChooser(i, "Send Feedback:");
        mailer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mailer);

    }

    /**
     * Reads "my_first_time" (default true) from a private preferences file; it is cleared only
     * when this returns true and the argument is true, so calls with false, as in onCreate, keep
     * returning true until a call with true.
     */
    public static boolean checkFirstTime(boolean subsequentCallsReturnTrue) {
        Context appContext = MainActivity.getAppContext();
        boolean isFirstTime;
        SharedPreferences appPreferences = appContext.getSharedPreferences(
                appContext.getString(android.support.v7.appcompat.R.style.TextAppearance_AppCompat_Notification_Title), Context.MODE_PRIVATE);
        isFirstTime = appPreferences.getBoolean("my_first_time", true);
        if (isFirstTime && subsequentCallsReturnTrue) {
            appPreferences.edit().putBoolean("my_first_time", false).apply();
        }

        return isFirstTime;
    }

    public static boolean shouldForceChinese() {
        return false;
    }

    /**
     * startsWith is case-sensitive: manufacturer "abc" with model "abc Z9" gives "Abc Z9", model
     * "Z9" gives "Abc Z9", but manufacturer "ABC" with model "abc Z9" gives "ABC abc Z9".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }


    /**
     * Set from onCreate, so it stays null until the first MainActivity is created even though the
     * application object exists earlier.
     */
    private static Context appContext;

    /**
     * Replaced by each new MainActivity in onCreate, so after a recreate it refers to the newest
     * one.
     */
    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return MainActivity.appContext;
    }


    private Toolbar toolbar;

    private NavigationDrawerFragment drawerFragment;

    /**
     * Every preference is stored as a string and parsed with Integer.parseInt, so a non-numeric
     * value throws NumberFormatException; codes outside each handled range leave that static
     * setting unchanged.
     */
    private void applyPreferences() {

        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String radianDegree = myPreferences.getString(getString(android.support.v7.appcompat.R.style.Base_TextAppearance_Widget_AppCompat_Toolbar_Title), "-1");

        // Only "0" selects radians; the default "-1" and any other number select degrees.
        AngleSettings.useRadians = Integer.parseInt(radianDegree) == 0;


        String fontSize = myPreferences.getString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat), "0");

        if (Integer.parseInt(fontSize) == 0)
            ExpressionView.textSize = ExpressionView.TextSize.NORMAL;
        else if (Integer.parseInt(fontSize) == 1)
            ExpressionView.textSize = ExpressionView.TextSize.LARGE;
        else if (Integer.parseInt(fontSize) == 2)
            ExpressionView.textSize = ExpressionView.TextSize.EXTRA_LARGE;


        // Copied after the choice above, so the base size matches even when an out-of-range code
        // left textSize as it was.
        ExpressionView.baseTextSize = ExpressionView.textSize;

        // Default "3" maps to no feedback duration; 0 to 2 go from long to short.
        String sound = myPreferences.getString(getString(android.support.v7.appcompat.R.style.Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle), "3");
        if (Integer.parseInt(sound) == 0)
            FeedbackManager.getInstance().setDuration(FeedbackConfig.Duration.LONG);
        else if (Integer.parseInt(sound) == 1)
            FeedbackManager.getInstance().setDuration(FeedbackConfig.Duration.MEDIUM);
        else if (Integer.parseInt(sound) == 2)
            FeedbackManager.getInstance().setDuration(FeedbackConfig.Duration.SHORT);
        else if (Integer.parseInt(sound) == 3)
            FeedbackManager.getInstance().setDuration(FeedbackConfig.Duration.NONE);


        String language = myPreferences.getString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "-1");

        // The stored codes are not in alphabetical order, e.g. 1 is German and 8 is Arabic; 0 and
        // the default -1 both give English.
        if (Integer.parseInt(language) == 0 || Integer.parseInt(language) == -1) {
            Localization.setLanguage(Localization.Language.EN);
        } else if (Integer.parseInt(language) == 2) {
            Localization.setLanguage(Localization.Language.ESP);
        } else if (Integer.parseInt(language) == 3) {
            Localization.setLanguage(Localization.Language.IT);
        } else if (Integer.parseInt(language) == 4) {
            Localization.setLanguage(Localization.Language.FR);
        } else if (Integer.parseInt(language) == 8) {
            Localization.setLanguage(Localization.Language.AR);
        } else if (Integer.parseInt(language) == 5) {
            Localization.setLanguage(Localization.Language.TR);
        } else if (Integer.parseInt(language) == 6) {
            Localization.setLanguage(Localization.Language.SQ);
        } else if (Integer.parseInt(language) == 7) {
            Localization.setLanguage(Localization.Language.HR);
        } else if (Integer.parseInt(language) == 1) {
            Localization.setLanguage(Localization.Language.DE);
        } else if (Integer.parseInt(language) == 9) {
            Localization.setLanguage(Localization.Language.PT);
        } else if (Integer.parseInt(language) == 10) {
            Localization.setLanguage(Localization.Language.AZ);
        } else if (Integer.parseInt(language) == 11) {
            Localization.setLanguage(Localization.Language.RU);
        } else if (Integer.parseInt(language) == 12) {
            Localization.setLanguage(Localization.Language.FA);
        } else if (Integer.parseInt(language) == 13) {
            Localization.setLanguage(Localization.Language.JA);
        } else if (Integer.parseInt(language) == 14) {
            Localization.setLanguage(Localization.Language.ZH_CN);
        } else if (Integer.parseInt(language) == 15) {
            Localization.setLanguage(Localization.Language.UK);
        }

        if (shouldForceChinese() && Locale.getDefault().getLanguage().equals("zh")) {
            Localization.setLanguage(Localization.Language.ZH_CN);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "14").apply();
        }

    }

    /**
     * Maps the device locale language to Localization and stores the matching numeric code under
     * the same key applyPreferences reads, so later launches keep that language; English and any
     * language not listed keep what applyPreferences set.
     */
    private void applyLanguageFromLocale() {

        // With readAgain false, default values from the given resource are written only if
        // defaults have not been set before, leaving stored choices untouched.
        PreferenceManager.setDefaultValues(this, com.facebook.R.drawable.abc_ab_share_pack_mtrl_alpha, false);
        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        String lang = Locale.getDefault().getLanguage();

        if (lang.equals("es")) {
            Localization.setLanguage(Localization.Language.ESP);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "2").apply();
        } else if (lang.equals("it")) {
            Localization.setLanguage(Localization.Language.IT);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "3").apply();
        } else if (lang.equals("sq")) {
            Localization.setLanguage(Localization.Language.SQ);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "6").apply();

        } else if (lang.equals("tr")) {
            Localization.setLanguage(Localization.Language.TR);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "5").apply();

        } else if (lang.equals("fr")) {
            Localization.setLanguage(Localization.Language.FR);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "4").apply();

        } else if (lang.equals("pt")) {
            Localization.setLanguage(Localization.Language.PT);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "9").apply();

        } else if (lang.equals("de")) {
            Localization.setLanguage(Localization.Language.DE);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "1").apply();

        } else if (lang.equals("ru")) {
            Localization.setLanguage(Localization.Language.RU);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "11").apply();

        } else if (lang.equals("az")) {
            Localization.setLanguage(Localization.Language.AZ);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "10").apply();

        } else if (lang.equals("fa")) {
            Localization.setLanguage(Localization.Language.FA);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "12").apply();

        } else if (lang.equals("ja")) {
            Localization.setLanguage(Localization.Language.JA);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "13").apply();

        } else if (lang.equals("zh")) {
            Localization.setLanguage(Localization.Language.ZH_CN);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "14").apply();

        } else if (lang.equals("hr")) {
            Localization.setLanguage(Localization.Language.HR);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "7").apply();

        } else if (lang.equals("uk")) {
            Localization.setLanguage(Localization.Language.UK);
            myPreferences.edit().putString(getString(android.support.v7.appcompat.R.style.Base_Theme_AppCompat_Light), "15").apply();

        }
    }

    /**
     * Diagonal in inches from pixels over densityDpi, e.g. 1200x1920 at 240 dpi gives 5 by 8 and
     * about 9.43, a tablet, while 720x1280 at 320 dpi gives about 4.59.
     */
    private boolean isTablet() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        double x = (double) metrics.widthPixels / metrics.densityDpi;
        double y = (double) metrics.heightPixels / metrics.densityDpi;
        double screenInches = Math.sqrt(x * x + y * y);
        return screenInches >= 7.0;
    }

    /**
     * Posting with a 1 ms delay makes the restart run after the current callback such as onResume
     * returns; old platforms without recreate finish and relaunch the same intent.
     */
    private void restartActivity() {

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    finish();
                    startActivity(getIntent());
                } else
                    recreate();

            }
        }, 1);

    }

    /**
     * Positions 0 to 4 build a fragment, 5 opens DonationsActivity and returns without touching
     * the container, and any other position falls back to KeyboardFragment.
     */
    @Override
    public void onNavigationItemSelected(int position) {

        Fragment f =null;

        switch(position) {

            case 0:
                f = new KeyboardFragment();
                break;

            case 1:
                f = SectionFragment.newInstance(this);
                break;
            case 2:
                f = DrawerSectionFragment.newInstance();
                break;

            case 3:
                f = new PageFragment();
                break;
            case 4:
                f = new ExtraFragment();
                NavigationDrawerFragment.setTitle(this, "Extra");
                break;
            case 5:
                startActivity(
                        new Intent(
                                MainActivity.getAppContext(),
                                DonationsActivity.class
                        )
                );
                return;
        }
        if (f == null)
            f =new KeyboardFragment();
        MainActivity.showFragment(f, this,7);
        // Rebuilds the options menu so onCreateOptionsMenu can react to the new container
        // fragment.
        invalidateOptionsMenu();
    }

    /**
     * Each shown fragment adds a back stack entry, so the first one is entry 1; backing out of it
     * finishes the activity rather than leaving an empty container, e.g. two entries pop to the
     * first and the next back closes.
     */
    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it.
        if (drawerFragment.isDrawerOpen()) {
            drawerFragment.closeDrawer();
            return;
        }
        FragmentManager fm = getFragmentManager();
        int fragCount = fm.getBackStackEntryCount();
        if (fragCount == 0) {
            super.onBackPressed();
        } else {
            if (fragCount == 1) {
                finish();
            }
            fm.popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RxApp.fetch runs before the static fields and preferences are set.
        RxApp.fetch(this);
        instance = this;
        // Must precede checkFirstTime below, which reads the context through getAppContext.
        MainActivity.appContext = this.getApplicationContext();
        applyPreferences();

        if (checkFirstTime(false)) { // Check if it's the first time, but don't consume it
            // Called Activity the first time after installation
            applyLanguageFromLocale();

        }

        setContentView(R.layout.activity_main);
            toolbar = findViewById(R.id.toolbar_actionbar);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The drawer fragment is declared in the layout, so it exists once setContentView returns;
        // it is set up and then closed so the screen starts with the drawer shut.
        drawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.fragment_drawer);
        drawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), toolbar);
        drawerFragment.closeDrawer();

        // Any intent extras show the keyboard fragment at once; otherwise no fragment is placed
        // here, and only this branch applies the font override and the tablet flag.
        if (getIntent().getExtras() != null) {
            onNavigationItemSelected(0);
        } else {

            FontOverride.setDefaultFont(this, "MONOSPACE", "Roboto-Regular.ttf");
            if (isTablet()) {
                ExpressionView.isTablet = true;
            }

        }

    }

    /**
     * Runs on every invalidateOptionsMenu call, so the Extra check sees the current container
     * fragment.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The Extra screen is a plain stand-in with no menu of its own.
        if (getFragmentManager().findFragmentById(R.id.container) instanceof ExtraFragment)
            NavigationDrawerFragment.prepareMenu(menu, getMenuInflater(), 0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MainActivity.handleOptionsItem(MainActivity.this, item);
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The flag is cleared with a synchronous commit before restarting; otherwise the recreated
     * activity's onResume would read it again and restart endlessly.
     */
    @Override
    protected void onResume() {

        super.onResume();
        boolean fromSettings = KeyboardFragment.getPreferences(
                (getApplicationContext())
        ).getBoolean(getString(android.support.v7.appcompat.R.style.Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small), false);

        if (fromSettings) {
            KeyboardFragment.getPreferences(
                    (getApplicationContext())
            ).edit().putBoolean(getString(android.support.v7.appcompat.R.style.Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small), false).commit();
            restartActivity();
        }
    }



}
