/*
 * Re-exports layout ids from R.layout under names in three styles: upper-case, camelCase and the
 * resource name unchanged. Each value is only an id to pass to setContentView or a LayoutInflater.
 * The class shares its simple name with app.ui.common.widget.LayoutIds, so the import decides
 * which constants a caller sees.
 */
package app.workbench.res;

import com.calsalia.wii.R;

/**
 * layout 资源
 */
public final class LayoutIds {

    /**
     * Upper-case names are the file names in capitals, e.g. C5_SCHEDULE_FRAGMENT for
     * c5_schedule_fragment.
     */
    public static final int ANNOUNCEMENT_FRAGMENT = R.layout.announcement_fragment;
    public static final int ANNOUNCEMENT_HEADER = R.layout.announcement_header;
    public static final int C5_SCHEDULE_FRAGMENT = R.layout.c5_schedule_fragment;
    public static final int SCHEDULE_FRAGMENT = R.layout.schedule_fragment;
    public static final int activityClockInOut = R.layout.activity_clock_in_out;
    public static final int activityFilePreview = R.layout.activity_file_preview;
    public static final int activityFileUpload = R.layout.activity_file_upload;
    public static final int activityMessageDetail = R.layout.activity_message_detail;
    /**
     * Lower-case names repeat the file name unchanged.
     */
    public static final int activity_qrcode_from_flutter_transparent = R.layout.activity_qrcode_from_flutter_transparent;
    public static final int activity_qrcode_login = R.layout.activity_qrcode_login;
    public static final int announcementDetail = R.layout.announcement_detail;
    /**
     * clockInOutHeader and headerClockInOut read two different files, clock_in_out_header and
     * header_clock_in_out, so the two are not interchangeable.
     */
    public static final int clockInOutHeader = R.layout.clock_in_out_header;
    public static final int fragment_workbench = R.layout.fragment_workbench;
    public static final int fragment_workbench_todo = R.layout.fragment_workbench_todo;
    public static final int headerClockInOut = R.layout.header_clock_in_out;
    public static final int header_workbench_todo = R.layout.header_workbench_todo;
    /**
     * itemAnnouncement is separate from ANNOUNCEMENT_HEADER and announcementDetail, which each
     * read their own file.
     */
    public static final int itemAnnouncement = R.layout.item_announcement;
    public static final int itemBanner = R.layout.item_banner;
    public static final int itemHomePunch = R.layout.item_home_punch;
    public static final int itemHomeRemark = R.layout.item_home_remark;
    public static final int itemHomeScheduleArea = R.layout.item_home_schedule_area;
    public static final int itemHomeScheduleShift = R.layout.item_home_schedule_shift;
    public static final int itemHomeTitle = R.layout.item_home_title;
    /**
     * itemImageAttachment and itemImageAttachmentAdd read separate files, as do the
     * itemProgressAttachment pair below.
     */
    public static final int itemImageAttachment = R.layout.item_image_attachment;
    public static final int itemImageAttachmentAdd = R.layout.item_image_attachment_add;
    public static final int itemMultiPunch = R.layout.item_multi_punch;
    public static final int itemMultiPunchResult = R.layout.item_multi_punch_result;
    public static final int itemProgressAttachment = R.layout.item_progress_attachment;
    public static final int itemProgressAttachmentAdd = R.layout.item_progress_attachment_add;
    /**
     * itemPunchDetail, itemPunchResult and itemMultiPunchResult are three distinct files.
     */
    public static final int itemPunchDetail = R.layout.item_punch_detail;
    public static final int itemPunchResult = R.layout.item_punch_result;
    public static final int itemQrCodeParam = R.layout.item_qr_code_param;
    public static final int itemRemark = R.layout.item_remark;
    public static final int itemSchedulePunch = R.layout.item_schedule_punch;
    public static final int itemSchedulePunchList = R.layout.item_schedule_punch_list;
    public static final int itemShiftName = R.layout.item_shift_name;
    /**
     * itemTitle reads item_title, a different file from itemHomeTitle's item_home_title.
     */
    public static final int itemTitle = R.layout.item_title;
    public static final int itemTodo = R.layout.item_todo;
    public static final int layoutConfirmDialog = R.layout.layout_confirm_dialog;
    public static final int layoutImagePickerSheet = R.layout.layout_image_picker_sheet;
}
