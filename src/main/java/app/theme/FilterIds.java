/*
 * Re-exports view ids from R.id under camelCase names for findViewById lookups. An id only finds a
 * view inside a layout that declares it, and the lookup returns null when the inflated layout
 * lacks it.
 */
package app.theme;

import com.calsalia.wii.R;

/**
 * id 资源
 */
public final class FilterIds {

    public static final int checkImage = R.id.check_image;
    public static final int ivSelected = R.id.iv_selected;
    public static final int netInfoImage = R.id.net_info_image;
    public static final int netInfoLayout = R.id.net_info_layout;
    public static final int netInfoMessage = R.id.net_info_message;
    public static final int netInfoTitle = R.id.net_info_title;
    public static final int notificationCloseImage = R.id.notification_close_image;
    public static final int notificationConfirmButton = R.id.notification_confirm_button;
    public static final int protocolCheckBox = R.id.protocol_check_box;
    public static final int protocolContentText = R.id.protocol_content_text;
    public static final int protocolLinkText = R.id.protocol_link_text;
    public static final int protocolNegativeButton = R.id.protocol_negative_button;
    public static final int protocolPositiveButton = R.id.protocol_positive_button;
    public static final int protocolTitleText = R.id.protocol_title_text;
    public static final int recyclerView = R.id.recycler_view;
    /**
     * tvName and tvTitle hold the same R.id values as the fields of the same names in
     * app.ui.ids.IdRes, since both classes read R.id.tv_name and R.id.tv_title.
     */
    public static final int tvName = R.id.tv_name;
    public static final int tvTitle = R.id.tv_title;
}
