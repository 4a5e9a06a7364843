/*
 * Re-exports view ids from R.id under local names for findViewById calls. Names are the resource
 * names in camelCase, e.g. ll_person_top becomes llPersonTop, while single words such as back and
 * image stay as they are. Each id finds a view only within a layout that declares it; in other
 * layouts the lookup returns null.
 */
package app.ui.ids;

import com.calsalia.wii.R;

/**
 * id 资源
 */
public final class IdRes {

    public static final int back = R.id.back;
    public static final int bannerViewPager = R.id.banner_view_pager;
    public static final int btnLogin = R.id.btn_login;
    public static final int etInputCode = R.id.et_input_code;
    public static final int etInputPhone = R.id.et_input_phone;
    public static final int image = R.id.image;
    public static final int itemIcon = R.id.item_icon;
    public static final int ivBack = R.id.iv_back;
    public static final int ivDelete = R.id.iv_delete;
    public static final int ivSwitch = R.id.iv_switch;
    public static final int ivTitleRight = R.id.iv_title_right;
    public static final int layoutAbout = R.id.layout_about;
    public static final int layoutClearCache = R.id.layout_clear_cache;
    public static final int layoutLogo = R.id.layout_logo;
    public static final int layoutLogout = R.id.layout_logout;
    public static final int layoutMsg = R.id.layout_msg;
    public static final int layoutXnh = R.id.layout_xnh;
    public static final int llCompany = R.id.ll_company;
    public static final int llJob = R.id.ll_job;
    public static final int llPersonTop = R.id.ll_person_top;
    public static final int llRole = R.id.ll_role;
    /**
     * logOff reads R.id.log_off, a different id from layoutLogout, which reads R.id.layout_logout.
     */
    public static final int logOff = R.id.log_off;
    /**
     * privacyPolicy and secrecyPolicy read two separate ids, privacy_policy and secrecy_policy.
     */
    public static final int privacyPolicy = R.id.privacy_policy;
    public static final int rlBottom = R.id.rl_bottom;
    public static final int secrecyPolicy = R.id.secrecy_policy;
    public static final int titleLine = R.id.title_line;
    public static final int tvCompany = R.id.tv_company;
    public static final int tvCurVersion = R.id.tv_cur_version;
    public static final int tvGetVerificationCode = R.id.tv_get_verification_code;
    public static final int tvHello = R.id.tv_hello;
    public static final int tvJob = R.id.tv_job;
    public static final int tvLatestVersion = R.id.tv_latest_version;
    /**
     * Same values as FilterIds.tvName and FilterIds.tvTitle in app.theme, as both classes read
     * R.id.tv_name and R.id.tv_title.
     */
    public static final int tvName = R.id.tv_name;
    public static final int tvPhone = R.id.tv_phone;
    public static final int tvRole = R.id.tv_role;
    public static final int tvSubtitle = R.id.tv_subtitle;
    public static final int tvTitle = R.id.tv_title;
    public static final int tvWelcome = R.id.tv_welcome;
    public static final int viewStatus = R.id.view_status;
}
