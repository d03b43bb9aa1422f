// Stand-in for the support library's R class: the style names the app borrows, bound to the app's own strings.
package android.support.v7.appcompat;

import com.advanced.photo.math.solver.R.string;

public final class R {
    public static final class style {
        public static final int TextAppearance_AppCompat_Notification_Title = string.prefs_file;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = string.favourites_key;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = string.favourites_separator;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = string.launch_count_key;
        public static final int Base_V21_Theme_AppCompat_Dialog = string.solve_count_key;
        public static final int Platform_ThemeOverlay_AppCompat_Light = string.degree;
        public static final int Base_TextAppearance_AppCompat_Menu = string.less_equal;
        public static final int Base_TextAppearance_AppCompat = string.greater_equal;
        public static final int RtlOverlay_DialogWindowTitle_AppCompat = string.menu_category;
        public static final int Platform_V14_AppCompat = string.menu_action;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = string.feedback_recipient;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = string.pref_angle;
        public static final int Base_Theme_AppCompat = string.pref_font_size;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = string.pref_feedback;
        public static final int Base_Theme_AppCompat_Light = string.pref_language;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = string.from_settings;
    }
}
