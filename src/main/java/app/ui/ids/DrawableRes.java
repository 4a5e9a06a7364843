/*
 * Re-exports drawable ids from R.drawable under local names, mostly camelCase forms of the file
 * names such as switchOn for switch_on, while ic_logo_background keeps the file name as is. Values
 * are ids, loaded through ContextCompat.getDrawable or setImageResource.
 */
package app.ui.ids;

import com.calsalia.wii.R;

/**
 * drawable 资源
 */
public final class DrawableRes {

    public static final int bgPersonTop = R.drawable.bg_person_top;
    public static final int ic_logo_background = R.drawable.ic_logo_background;
    public static final int iconAbout = R.drawable.icon_about;
    public static final int iconClearCache = R.drawable.icon_clear_cache;
    public static final int iconLogout = R.drawable.icon_logout;
    public static final int iconMessage = R.drawable.icon_message;
    public static final int iconScan = R.drawable.icon_scan;
    public static final int iconXnh = R.drawable.icon_xnh;
    public static final int switchOff = R.drawable.switch_off;
    public static final int switchOn = R.drawable.switch_on;
}
