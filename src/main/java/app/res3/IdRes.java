/*
 * Re-exports view ids from R.id under three naming styles: UPPER_SNAKE, camelCase and the
 * resource's own snake_case name. Each field copies one R.id value. Two resources are listed twice
 * under different names, so the field count is higher than the number of distinct ids. Lookups
 * must use the field whose resource the layout actually declares.
 */
package app.res3;

import com.calsalia.wii.R;

/**
 * id 资源
 */
public final class IdRes {

    /**
     * The UPPER_SNAKE entries come first only because the list is sorted by character code, which
     * puts capitals before lowercase; keep that order when adding fields.
     */
    public static final int BUTTON_AGREE = R.id.button_agree;
    public static final int BUTTON_EXIT = R.id.button_exit;
    public static final int CHANNEL_ICON = R.id.channel_icon;
    public static final int CHANNEL_NAME = R.id.channel_name;
    /**
     * CONFIRM_BUTTON points at confirm_button, a different id from btn_confirm below, so a view
     * declared with one is not found with the other.
     */
    public static final int CONFIRM_BUTTON = R.id.confirm_button;
    public static final int CONTAINER_LAYOUT = R.id.container_layout;
    public static final int ITEM_TAGS = R.id.item_tags;
    public static final int ITEM_TITLE = R.id.item_title;
    public static final int PRIMARY_RECYCLER = R.id.primary_recycler;
    public static final int PRIVACY_TEXT = R.id.privacy_text;
    public static final int RESET_BUTTON = R.id.reset_button;
    public static final int SECONDARY_RECYCLER = R.id.secondary_recycler;
    public static final int SPLASH_IMAGE = R.id.splash_image;
    public static final int anim_sync = R.id.anim_sync;
    /**
     * The six btn_ ids are separate resources: btn_ok, btn_sure and btn_yes hold different values,
     * so a lookup must use the exact one the layout declares.
     */
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int btn_ok = R.id.btn_ok;
    public static final int btn_setting = R.id.btn_setting;
    public static final int btn_sure = R.id.btn_sure;
    public static final int btn_yes = R.id.btn_yes;
    public static final int drop_down_menu = R.id.drop_down_menu;
    public static final int fragment_container = R.id.fragment_container;
    public static final int ivArrow = R.id.iv_arrow;
    public static final int ivBack = R.id.iv_back;
    public static final int ivBackground = R.id.iv_background;
    public static final int ivFeedBack = R.id.iv_feed_back;
    public static final int ivSelected = R.id.iv_selected;
    public static final int iv_close = R.id.iv_close;
    public static final int iv_icon = R.id.iv_icon;
    public static final int iv_item_icon = R.id.iv_item_icon;
    public static final int iv_search = R.id.iv_search;
    public static final int layoutFilterItem = R.id.layout_filter_item;
    public static final int layout_bench = R.id.layout_bench;
    /**
     * The first_tip and second_tip ids come in matching sets of layout, count and name, so code
     * filling one tip should use its own set.
     */
    public static final int layout_first_tip = R.id.layout_first_tip;
    public static final int layout_second_tip = R.id.layout_second_tip;
    public static final int llTags = R.id.ll_tags;
    public static final int ll_connect_barcode = R.id.ll_connect_barcode;
    public static final int ll_create_device = R.id.ll_create_device;
    public static final int ll_create_facility = R.id.ll_create_facility;
    public static final int ll_sync_container = R.id.ll_sync_container;
    public static final int message_view = R.id.message_view;
    public static final int net_info_view = R.id.net_info_view;
    public static final int recyclerView = R.id.recycler_view;
    public static final int rlEmpty = R.id.rl_empty;
    public static final int rl_scan = R.id.rl_scan;
    public static final int rl_sync_data = R.id.rl_sync_data;
    public static final int rv_bench_items = R.id.rv_bench_items;
    public static final int rv_space = R.id.rv_space;
    public static final int rv_tag = R.id.rv_tag;
    public static final int titleLine = R.id.title_line;
    public static final int title_view = R.id.title_view;
    /**
     * tvEmpty points at the same resource as the door permission screen's ViewIds.tv_empty, so
     * both fields hold one value.
     */
    public static final int tvEmpty = R.id.tv_empty;
    public static final int tvGroupName = R.id.tv_group_name;
    public static final int tvLicensePlate = R.id.tv_license_plate;
    public static final int tvName = R.id.tv_name;
    public static final int tvTag = R.id.tv_tag;
    /**
     * tvTitle and tv_title below both read R.id.tv_title, so they are always equal, and equal to
     * the door screen's ViewIds.tv_title; either name finds the same view.
     */
    public static final int tvTitle = R.id.tv_title;
    public static final int tv_bench_title = R.id.tv_bench_title;
    public static final int tv_error_tip = R.id.tv_error_tip;
    public static final int tv_first_tip_count = R.id.tv_first_tip_count;
    public static final int tv_first_tip_name = R.id.tv_first_tip_name;
    public static final int tv_index = R.id.tv_index;
    public static final int tv_item_name = R.id.tv_item_name;
    public static final int tv_message = R.id.tv_message;
    public static final int tv_second_tip_count = R.id.tv_second_tip_count;
    public static final int tv_second_tip_name = R.id.tv_second_tip_name;
    public static final int tv_sync_status = R.id.tv_sync_status;
    public static final int tv_tip_info = R.id.tv_tip_info;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_update_info = R.id.tv_update_info;
    public static final int tv_version_new = R.id.tv_version_new;
    /**
     * viewStatus and view_status below both read R.id.view_status and hold the same value, so
     * removing one leaves users of the other unaffected.
     */
    public static final int viewStatus = R.id.view_status;
    public static final int view_overlay = R.id.view_overlay;
    public static final int view_status = R.id.view_status;
}
