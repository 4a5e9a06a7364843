/*
 * Re-exports four R.layout ids for the widget package; app.workbench.res.LayoutIds shares this
 * simple name, so the import decides which class a caller reads.
 */
package app.ui.common.widget;

import com.calsalia.wii.R;

/**
 * layout 资源
 */
public final class LayoutIds {

    public static final int filterMenuItemLayout = R.layout.filter_menu_item_layout;
    public static final int filterMenuLayout = R.layout.filter_menu_layout;
    public static final int tagItemLayout = R.layout.tag_item_layout;
    public static final int tagsLayout = R.layout.tags_layout;
}
