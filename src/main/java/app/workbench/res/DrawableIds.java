/*
 * Re-exports drawable ids from R.drawable under local names, mostly the resource names in
 * camelCase.
 */
package app.workbench.res;

import com.calsalia.wii.R;

/**
 * drawable 资源
 */
public final class DrawableIds {

    /**
     * fileIcon and iconFile read two distinct drawables, file_icon and icon_file; zipFileIcon and
     * iconZip are likewise separate.
     */
    public static final int fileIcon = R.drawable.file_icon;
    public static final int ic_empty_file = R.drawable.ic_empty_file;
    public static final int ic_empty_upload = R.drawable.ic_empty_upload;
    public static final int iconFile = R.drawable.icon_file;
    public static final int iconZip = R.drawable.icon_zip;
    public static final int normalTipsBg = R.drawable.normal_tips_bg;
    public static final int otherStatusIcon = R.drawable.other_status_icon;
    public static final int overdueTipsBg = R.drawable.overdue_tips_bg;
    /**
     * Six numbered icons, 0 to 5, are kept as separate fields rather than an array, so code
     * choosing one by an index has to map each value itself, e.g. 3 to punchIcon3.
     */
    public static final int punchIcon0 = R.drawable.punch_icon0;
    public static final int punchIcon1 = R.drawable.punch_icon1;
    public static final int punchIcon2 = R.drawable.punch_icon2;
    public static final int punchIcon3 = R.drawable.punch_icon3;
    public static final int punchIcon4 = R.drawable.punch_icon4;
    public static final int punchIcon5 = R.drawable.punch_icon5;
    /**
     * Same 0 to 5 numbering as punchIcon, read from the punch_index_icon resources.
     */
    public static final int punchIndexIcon0 = R.drawable.punch_index_icon0;
    public static final int punchIndexIcon1 = R.drawable.punch_index_icon1;
    public static final int punchIndexIcon2 = R.drawable.punch_index_icon2;
    public static final int punchIndexIcon3 = R.drawable.punch_index_icon3;
    public static final int punchIndexIcon4 = R.drawable.punch_index_icon4;
    public static final int punchIndexIcon5 = R.drawable.punch_index_icon5;
    public static final int zipFileIcon = R.drawable.zip_file_icon;
}
