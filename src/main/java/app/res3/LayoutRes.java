/*
 * Maps local constant names to the generated R.layout ids so callers can refer to layouts through
 * this class. Each field holds only the integer resource id, which still has to be inflated by a
 * LayoutInflater or passed to setContentView. Renaming or deleting a layout file breaks the
 * matching right-hand reference at compile time.
 */
package app.res3;

import com.calsalia.wii.R;

/**
 * layout 资源
 */
public final class LayoutRes {

    /**
     * Upper-case names are the resource file name in capitals, e.g. SPACE_FILTER_MORE_ITEM for
     * space_filter_more_item.
     */
    public static final int FILTER_PRIMARY_ITEM = R.layout.filter_primary_item;
    public static final int FILTER_SECONDARY_ITEM = R.layout.filter_secondary_item;
    public static final int PRIVACY_DIALOG = R.layout.privacy_dialog;
    public static final int SPACE_FILTER = R.layout.space_filter;
    public static final int SPACE_FILTER_MORE = R.layout.space_filter_more;
    public static final int SPACE_FILTER_MORE_ITEM = R.layout.space_filter_more_item;
    public static final int SPLASH = R.layout.splash;
    /**
     * Lower-case names repeat the file name unchanged.
     */
    public static final int act_qr_code_scan = R.layout.act_qr_code_scan;
    public static final int activity_dialog = R.layout.activity_dialog;
    public static final int device_home_act = R.layout.device_home_act;
    public static final int dialog_barcode_used = R.layout.dialog_barcode_used;
    public static final int dialog_prompt = R.layout.dialog_prompt;
    public static final int dialog_update_app = R.layout.dialog_update_app;
    public static final int fragment_apps = R.layout.fragment_apps;
    public static final int fragment_flutter_host = R.layout.fragment_flutter_host;
    public static final int fragment_space = R.layout.fragment_space;
    /**
     * CamelCase names drop the underscores of the file name, so itemLicensePlate points at
     * item_license_plate.
     */
    public static final int itemLicensePlate = R.layout.item_license_plate;
    public static final int itemSpaceDetail = R.layout.item_space_detail;
    public static final int itemSpaceGroup = R.layout.item_space_group;
    public static final int item_bench = R.layout.item_bench;
    public static final int item_bench_app = R.layout.item_bench_app;
    public static final int item_bottom_navigation = R.layout.item_bottom_navigation;
    public static final int item_space_tag = R.layout.item_space_tag;
    public static final int layout_space_content = R.layout.layout_space_content;
    public static final int shareChannelItem = R.layout.share_channel_item;
}
