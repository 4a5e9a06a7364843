/*
 * Holds view ids as Java constants, which the workbench adapters pass to getView, setText and
 * findView to reach views in their item layouts. The first block is fixed integer literals. The
 * second block aliases entries of the generated R.id class, and some of those ids appear under
 * both a camelCase and a snake_case name with the same value. Two adapters sharing a constant,
 * such as titleText or groupNameText, means both of their layouts must give the matching view that
 * id.
 */
package app.workbench.res;

import com.calsalia.wii.R;

/**
 * view id 常量
 */
public final class ViewIds {
    /**
     * Unlike the R.id aliases below, these literal values are not regenerated by the build. Each
     * only finds its view while it equals the id the inflated layout actually carries.
     */
    public static final int viewIdA = 2131296745;
    public static final int viewIdA0 = 2131297437;
    /**
     * PunchAdapter's status icon. It is shown with a position-based drawable on the highlighted
     * pending row, hidden on other pending rows, and shown with otherStatusIcon for any other
     * status.
     */
    public static final int punchIconView = 2131296754;
    public static final int viewIdC = 2131296765;
    /**
     * Retry text on type 102 rows in WorkbenchMultiAdapter. It is visible with a click listener
     * only when isForceRefresh() is true, otherwise INVISIBLE, so it still occupies space.
     */
    public static final int clickableView = 2131297440;
    public static final int viewIdD = 2131296768;
    /**
     * Type 102 row text filled with PunchQuery.getText() on type 106 remark rows.
     */
    public static final int remarkText = 2131297443;
    public static final int viewIdE = 2131296773;
    public static final int viewIdD0 = 2131297445;
    public static final int viewIdF = 2131296774;
    /**
     * Leave line on type 102 rows: GONE when there are no leave periods, otherwise the
     * formatLeaveInfo result, such as the label followed by "(09:00-10:00)".
     */
    public static final int leaveInfoText = 2131297447;
    public static final int viewIdG = 2131296775;
    public static final int viewIdF0 = 2131297455;
    public static final int viewIdH = 2131296798;
    public static final int viewIdG0 = 2131297461;
    public static final int viewIdI = 2131296802;
    public static final int viewIdH0 = 2131297462;
    public static final int viewIdJ = 2131296805;
    public static final int viewIdI0 = 2131297463;
    public static final int viewIdK = 2131296806;
    public static final int viewIdJ0 = 2131297464;
    public static final int viewIdL = 2131296807;
    public static final int viewIdK0 = 2131297465;
    public static final int viewIdM = 2131296809;
    public static final int viewIdL0 = 2131297467;
    public static final int viewIdN = 2131296818;
    public static final int viewIdM0 = 2131297468;
    public static final int viewIdO = 2131296821;
    public static final int viewIdN0 = 2131297476;
    public static final int viewIdP = 2131296822;
    public static final int viewIdO0 = 2131297478;
    /**
     * PunchAdapter writes the device label, a full-width colon and the device name here, and hides
     * the view with GONE when the name is empty.
     */
    public static final int deviceNameText = 2131297482;
    public static final int viewIdQ = 2131296823;
    /**
     * Always made visible by PunchAdapter, then given text, colour and background from the clock
     * status; codes other than the six handled keep the earlier text.
     */
    public static final int statusBadgeView = 2131297483;
    public static final int viewIdR = 2131296827;
    public static final int viewIdR0 = 2131297484;
    /**
     * Lower timeline connector; hidden only on the last row of a punch list that has more than one
     * row.
     */
    public static final int lineBottomView = 2131296836;
    public static final int viewIdS0 = 2131297485;
    /**
     * Upper timeline connector; hidden on the first row, so a one-row list shows only the lower
     * connector.
     */
    public static final int lineTopView = 2131296837;
    /**
     * Holds the clock time, bracketed name and type text. It takes the primary colour only on the
     * highlighted pending row and green on every other row.
     */
    public static final int punchStatusText = 2131297495;
    public static final int viewIdU = 2131296843;
    /**
     * Shows PunchQuery.getDisplayName() on type 101 shift rows.
     */
    public static final int shiftNameText = 2131297496;
    public static final int viewIdV = 2131296921;
    /**
     * Shows the status label, a colon and the status text, which is empty for statuses other than
     * 10 and 20; it always has the same colour as punchStatusText.
     */
    public static final int statusDetailText = 2131297498;
    public static final int viewIdW = 2131297094;
    /**
     * AnnouncementAdapter writes the item's getShowTime() value here as returned.
     */
    public static final int showTimeText = 2131297503;
    public static final int viewIdX = 2131297144;
    /**
     * Shared by AnnouncementAdapter for the announcement title and by WorkbenchMultiAdapter type
     * 100 rows for the item's keyword.
     */
    public static final int titleText = 2131297505;
    public static final int viewIdY = 2131297146;
    public static final int viewIdY0 = 2131297510;
    /**
     * Nested RecyclerView in each PunchGroupAdapter row. It receives a new PunchAdapter on every
     * bind and has nested scrolling disabled, so the outer list handles scrolling.
     */
    public static final int periodListView = 2131297192;
    public static final int viewIdZ0 = 2131297511;
    public static final int viewIda = 2131296354;
    public static final int viewIda0 = 2131297304;
    public static final int viewIda1 = 2131297512;
    /**
     * Found once in BannerViewHolder's constructor and cast to ImageView, so the view with this id
     * in the banner layout must be an ImageView.
     */
    public static final int bannerImageView = 2131296377;
    public static final int viewIdb0 = 2131297307;
    public static final int viewIdb1 = 2131297513;
    public static final int viewIdc = 2131296382;
    public static final int viewIdc0 = 2131297339;
    public static final int viewIdc1 = 2131297515;
    public static final int viewIdd = 2131296403;
    public static final int viewIdd0 = 2131297354;
    /**
     * Announcement rows show the type name wrapped in 【】 here, or an empty string when there is
     * none.
     */
    public static final int noticeTypeText = 2131297519;
    public static final int viewIde = 2131296404;
    public static final int viewIde0 = 2131297360;
    public static final int viewIde1 = 2131297521;
    public static final int viewIdf = 2131296407;
    public static final int viewIdf0 = 2131297390;
    public static final int viewIdf1 = 2131297526;
    public static final int viewIdg = 2131296408;
    public static final int viewIdg0 = 2131297391;
    public static final int viewIdg1 = 2131297527;
    public static final int viewIdh = 2131296409;
    public static final int viewIdh0 = 2131297392;
    public static final int viewIdh1 = 2131297528;
    public static final int viewIdi = 2131296415;
    public static final int viewIdi0 = 2131297393;
    public static final int viewIdi1 = 2131297591;
    public static final int viewIdj = 2131296417;
    public static final int viewIdj0 = 2131297396;
    public static final int viewIdj1 = 2131297598;
    public static final int viewIdk = 2131296418;
    public static final int viewIdk0 = 2131297397;
    public static final int viewIdk1 = 2131297611;
    public static final int viewIdl = 2131296419;
    public static final int viewIdl0 = 2131297398;
    public static final int viewIdl1 = 2131297619;
    public static final int viewIdm = 2131296430;
    public static final int viewIdm0 = 2131297400;
    public static final int viewIdm1 = 2131297620;
    public static final int viewIdn = 2131296431;
    public static final int viewIdn0 = 2131297401;
    public static final int viewIdo = 2131296462;
    public static final int viewIdo0 = 2131297402;
    public static final int viewIdp = 2131296486;
    public static final int viewIdp0 = 2131297403;
    public static final int viewIdq = 2131296564;
    public static final int viewIdq0 = 2131297405;
    public static final int viewIdr = 2131296716;
    public static final int viewIdr0 = 2131297407;
    public static final int viewIds = 2131296719;
    public static final int viewIds0 = 2131297410;
    public static final int viewIdt = 2131296723;
    public static final int viewIdt0 = 2131297411;
    public static final int viewIdu = 2131296731;
    public static final int viewIdu0 = 2131297413;
    public static final int viewIdv = 2131296733;
    public static final int viewIdv0 = 2131297414;
    public static final int viewIdw = 2131296734;
    /**
     * Used by PunchGroupAdapter for the group-shift title, for example group A with shift Day
     * giving A-Day. Type 102 rows in WorkbenchMultiAdapter also use it for their keyword.
     */
    public static final int groupNameText = 2131297423;
    public static final int viewIdx = 2131296739;
    public static final int viewIdx0 = 2131297427;
    public static final int viewIdy = 2131296740;
    public static final int viewIdy0 = 2131297432;
    public static final int viewIdz = 2131296743;
    public static final int viewIdz0 = 2131297436;

    /**
     * From here each constant is read from R.id, so its value follows the resources of the build.
     */
    public static final int announcementCount = R.id.announcement_count;
    public static final int announcementEmpty = R.id.announcement_empty;
    public static final int appBarLayout = R.id.app_bar_layout;
    public static final int areaNamesText = R.id.area_names_text;
    public static final int back = R.id.back;
    public static final int bannerViewPager = R.id.banner_view_pager;
    public static final int btnAddFile = R.id.btn_add_file;
    public static final int btnBack = R.id.btn_back;
    public static final int btnCancel = R.id.btn_cancel;
    public static final int btnClockInOut = R.id.btn_clock_in_out;
    public static final int btnCommit = R.id.btn_commit;
    public static final int btnConfirm = R.id.btn_confirm;
    public static final int btnFilter = R.id.btn_filter;
    public static final int btnOpenByOtherApp = R.id.btn_open_by_other_app;
    public static final int btnReLocation = R.id.btn_re_location;
    public static final int btnSelect = R.id.btn_select;
    public static final int calendarLayout = R.id.calendar_layout;
    public static final int calendarView = R.id.calendar_view;
    /**
     * Holds the same value as calendarLayout; both names point at one R.id entry, and so do
     * calendar_view and calendarView.
     */
    public static final int calendar_layout = R.id.calendar_layout;
    public static final int calendar_view = R.id.calendar_view;
    public static final int cancel = R.id.cancel;
    public static final int circularProgressView = R.id.circular_progress_view;
    public static final int clockInEntry = R.id.clock_in_entry;
    public static final int clockTimeText = R.id.clock_time_text;
    public static final int container = R.id.container;
    public static final int contentText = R.id.content_text;
    public static final int cumulativeTaskEntry = R.id.cumulative_task_entry;
    public static final int editIcon = R.id.edit_icon;
    public static final int empty_view = R.id.empty_view;
    public static final int fileNameText = R.id.file_name_text;
    public static final int iconImage = R.id.icon_image;
    public static final int infoRecyclerView = R.id.info_recycler_view;
    public static final int itemCamera = R.id.item_camera;
    public static final int itemFile = R.id.item_file;
    public static final int itemImage = R.id.item_image;
    public static final int ivAttendanceApplyArrowC4 = R.id.iv_attendance_apply_arrow_c4;
    public static final int ivBack = R.id.iv_back;
    public static final int ivEmptyImage = R.id.iv_empty_image;
    public static final int ivFeedBack = R.id.iv_feed_back;
    public static final int ivGridMode = R.id.iv_grid_mode;
    public static final int ivIcon = R.id.iv_icon;
    public static final int ivListMode = R.id.iv_list_mode;
    public static final int ivRemind = R.id.iv_remind;
    public static final int ivRemindDot = R.id.iv_remind_dot;
    public static final int ivThumbnail = R.id.iv_thumbnail;
    public static final int layoutEmpty = R.id.layout_empty;
    public static final int layoutHeaderInfo = R.id.layout_header_info;
    public static final int layoutList = R.id.layout_list;
    public static final int layoutTasksC4 = R.id.layout_tasks_c4;
    public static final int layoutTitleMiddle = R.id.layout_title_middle;
    public static final int layoutWorkbenchAttendanceBoard = R.id.layout_workbench_attendance_board;
    public static final int login = R.id.login;
    public static final int mapView = R.id.map_view;
    public static final int overdueTipsText = R.id.overdue_tips_text;
    public static final int paramDescText = R.id.param_desc_text;
    public static final int paramValueText = R.id.param_value_text;
    public static final int pendingPunchView = R.id.pending_punch_view;
    public static final int progressBar = R.id.progress_bar;
    public static final int progressText = R.id.progress_text;
    public static final int recyclerView = R.id.recycler_view;
    /**
     * Duplicates recyclerView; either name resolves the same view.
     */
    public static final int recycler_view = R.id.recycler_view;
    public static final int removeIcon = R.id.remove_icon;
    public static final int rescan = R.id.rescan;
    public static final int rvCalendarBody = R.id.rv_calendar_body;
    /**
     * Same value as rvCalendarBody, just as schedule_content_view below matches
     * scheduleContentView.
     */
    public static final int rv_calendar_body = R.id.rv_calendar_body;
    public static final int scanEntry = R.id.scan_entry;
    public static final int scheduleContentView = R.id.schedule_content_view;
    public static final int schedule_content_view = R.id.schedule_content_view;
    public static final int swipeRefreshLayout = R.id.swipe_refresh_layout;
    public static final int tabLayout = R.id.tab_layout;
    public static final int textContainer = R.id.text_container;
    public static final int thumbImage = R.id.thumb_image;
    public static final int titleBack = R.id.title_back;
    public static final int titleLine = R.id.title_line;
    /**
     * Same value as titleLine.
     */
    public static final int title_line = R.id.title_line;
    public static final int todayTaskEntry = R.id.today_task_entry;
    public static final int todayTodoTaskEntry = R.id.today_todo_task_entry;
    public static final int tvAddress = R.id.tv_address;
    public static final int tvAnnouncementAttachments = R.id.tv_announcement_attachments;
    public static final int tvAnnouncementTime = R.id.tv_announcement_time;
    public static final int tvAnnouncementTitle = R.id.tv_announcement_title;
    public static final int tvAnnouncementType = R.id.tv_announcement_type;
    public static final int tvAttendanceApplyC4 = R.id.tv_attendance_apply_c4;
    public static final int tvBluetoothTip1 = R.id.tv_bluetooth_tip1;
    public static final int tvBluetoothTip2 = R.id.tv_bluetooth_tip2;
    public static final int tvByMonth = R.id.tv_by_month;
    public static final int tvByWeek = R.id.tv_by_week;
    public static final int tvClearList = R.id.tv_clear_list;
    public static final int tvCommunity = R.id.tv_community;
    public static final int tvCountdown = R.id.tv_countdown;
    public static final int tvCurTime = R.id.tv_cur_time;
    public static final int tvDutyStatus = R.id.tv_duty_status;
    public static final int tvEmptyTip = R.id.tv_empty_tip;
    public static final int tvHeaderNetwork = R.id.tv_header_network;
    public static final int tvHeaderTime = R.id.tv_header_time;
    public static final int tvLocation = R.id.tv_location;
    public static final int tvMessageContent = R.id.tv_message_content;
    public static final int tvMessageTime = R.id.tv_message_time;
    public static final int tvMessageTip = R.id.tv_message_tip;
    public static final int tvMessageTitle = R.id.tv_message_title;
    public static final int tvMonth = R.id.tv_month;
    public static final int tvName = R.id.tv_name;
    public static final int tvNext = R.id.tv_next;
    public static final int tvPrevious = R.id.tv_previous;
    public static final int tvPunchTip = R.id.tv_punch_tip;
    public static final int tvShiftInfo = R.id.tv_shift_info;
    public static final int tvShiftLabel = R.id.tv_shift_label;
    public static final int tvTodayShiftInfo = R.id.tv_today_shift_info;
    public static final int tvTodayShiftKey = R.id.tv_today_shift_key;
    public static final int tvTodayTask = R.id.tv_today_task;
    public static final int tvTodayTodo = R.id.tv_today_todo;
    public static final int tvWorkbenchAttendanceBoardTitle = R.id.tv_workbench_attendance_board_title;
    public static final int tv_backlog_num = R.id.tv_backlog_num;
    /**
     * tv_by_month, tv_by_week, tv_month, tv_next and tv_previous repeat tvByMonth, tvByWeek,
     * tvMonth, tvNext and tvPrevious with identical values.
     */
    public static final int tv_by_month = R.id.tv_by_month;
    public static final int tv_by_week = R.id.tv_by_week;
    public static final int tv_month = R.id.tv_month;
    public static final int tv_next = R.id.tv_next;
    public static final int tv_previous = R.id.tv_previous;
    public static final int tv_tip = R.id.tv_tip;
    public static final int tv_title = R.id.tv_title;
    public static final int uploadedIcon = R.id.uploaded_icon;
    public static final int viewPager = R.id.view_pager;
    public static final int viewStatus = R.id.view_status;
    public static final int webContainer = R.id.web_container;
}
