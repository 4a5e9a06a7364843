/*
 * Re-exports six R.layout ids; this class shares its simple name with app.res3.LayoutRes, so the
 * import decides which set of constants a caller sees.
 */
package app.ui.ids;

import com.calsalia.wii.R;

/**
 * layout 资源
 */
public final class LayoutRes {

    public static final int activity_about_us = R.layout.activity_about_us;
    public static final int activity_login = R.layout.activity_login;
    public static final int itemImage = R.layout.item_image;
    public static final int keyboardContainer = R.layout.keyboard_container;
    public static final int messageNoticeSettingActivity = R.layout.message_notice_setting_activity;
    public static final int personalFragment = R.layout.personal_fragment;
}
