/*
 * Re-exports four layout resource ids from R.layout under camelCase names, e.g. protocolDialog for
 * protocol_dialog; the ids still need inflating before use.
 */
package app.theme;

import com.calsalia.wii.R;

/**
 * layout 资源
 */
public final class LayoutResources {

    public static final int netInfoEmpty = R.layout.net_info_empty;
    public static final int netInfoError = R.layout.net_info_error;
    public static final int openMsgNotificationDialog = R.layout.open_msg_notification_dialog;
    public static final int protocolDialog = R.layout.protocol_dialog;
}
