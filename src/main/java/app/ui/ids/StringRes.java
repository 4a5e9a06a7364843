/*
 * Re-exports string ids from R.string, read back through Context.getString. The class shares its
 * simple name with app.res3.StringRes. Its field names mix styles: snake_case fields repeat the
 * resource name, and camelCase ones convert it.
 */
package app.ui.ids;

import com.calsalia.wii.R;

/**
 * string 资源
 */
public final class StringRes {

    public static final int about_us_title = R.string.about_us_title;
    public static final int countdown_format = R.string.countdown_format;
    public static final int current_version_label = R.string.current_version_label;
    public static final int get_code = R.string.get_code;
    public static final int input_code_hint = R.string.input_code_hint;
    public static final int labelAbout = R.string.label_about;
    public static final int labelClearCache = R.string.label_clear_cache;
    public static final int labelLogout = R.string.label_logout;
    public static final int labelMessage = R.string.label_message;
    public static final int labelXnh = R.string.label_xnh;
    public static final int latest_version = R.string.latest_version;
    public static final int log_off_message = R.string.log_off_message;
    /**
     * logoutConfirm reads logout_confirm, separate from labelLogout, which reads label_logout.
     */
    public static final int logoutConfirm = R.string.logout_confirm;
    public static final int new_version_available = R.string.new_version_available;
    public static final int phone_invalid = R.string.phone_invalid;
    public static final int press_again_to_exit = R.string.press_again_to_exit;
    public static final int titlePersonal = R.string.title_personal;
}
