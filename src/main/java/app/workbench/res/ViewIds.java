package app.workbench.res;

/**
 * view id 常量
 */
public final class ViewIds {
    /**
     * Plain int literals, not in numeric order. Callers pass them straight to view lookups, so a
     * changed value changes which view they find.
     */
    public static final int viewIdA = 2131296745;
    public static final int viewIdA0 = 2131297437;
    /**
     * PunchAdapter casts this view to ImageView, so it must resolve to an ImageView.
     */
    public static final int punchIconView = 2131296754;
    public static final int viewIdC = 2131296765;
    /**
     * WorkbenchMultiAdapter uses this as the retry view and casts it to TextView.
     */
    public static final int clickableView = 2131297440;
    public static final int viewIdD = 2131296768;
    public static final int remarkText = 2131297443;
    public static final int viewIdE = 2131296773;
    public static final int viewIdD0 = 2131297445;
    public static final int viewIdF = 2131296774;
    /**
     * Cast to TextView and hidden with GONE when there are no leave records.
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
     * Read by PunchAdapter as a TextView and hidden with GONE when the device name is empty.
     */
    public static final int deviceNameText = 2131297482;
    public static final int viewIdQ = 2131296823;
    /**
     * PunchAdapter casts this to TextView and always makes it visible.
     */
    public static final int statusBadgeView = 2131297483;
    public static final int viewIdR = 2131296827;
    public static final int viewIdR0 = 2131297484;
    /**
     * Together with lineTopView, this is drawn in every punch row; the row position decides which
     * of the two is hidden.
     */
    public static final int lineBottomView = 2131296836;
    public static final int viewIdS0 = 2131297485;
    public static final int lineTopView = 2131296837;
    public static final int punchStatusText = 2131297495;
    public static final int viewIdU = 2131296843;
    public static final int shiftNameText = 2131297496;
    public static final int viewIdV = 2131296921;
    public static final int statusDetailText = 2131297498;
    public static final int viewIdW = 2131297094;
    public static final int showTimeText = 2131297503;
    public static final int viewIdX = 2131297144;
    /**
     * Shared by the announcement row and the type 100 title row of WorkbenchMultiAdapter.
     */
    public static final int titleText = 2131297505;
    public static final int viewIdY = 2131297146;
    public static final int viewIdY0 = 2131297510;
    /**
     * PunchGroupAdapter expects a RecyclerView here and gives it a new adapter on each bind.
     */
    public static final int periodListView = 2131297192;
    public static final int viewIdZ0 = 2131297511;
    public static final int viewIda = 2131296354;
    public static final int viewIda0 = 2131297304;
    public static final int viewIda1 = 2131297512;
    /**
     * BannerViewHolder casts this to ImageView.
     */
    public static final int bannerImageView = 2131296377;
    public static final int viewIdb0 = 2131297307;
    public static final int viewIdb1 = 2131297513;
    public static final int viewIdc = 2131296382;
    public static final int viewIdc0 = 2131297339;
    public static final int viewIdc1 = 2131297515;
    public static final int viewIdd = 2131296403;
    public static final int viewIdd0 = 2131297354;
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
     * Shared by the group header in PunchGroupAdapter and the type 102 rows of
     * WorkbenchMultiAdapter.
     */
    public static final int groupNameText = 2131297423;
    public static final int viewIdx = 2131296739;
    public static final int viewIdx0 = 2131297427;
    public static final int viewIdy = 2131296740;
    public static final int viewIdy0 = 2131297432;
    public static final int viewIdz = 2131296743;
    public static final int viewIdz0 = 2131297436;
}
