/*
 * Collects colour resource ids for the workbench. The first four are fixed integer literals and
 * the rest alias generated R.color entries. PunchAdapter resolves appPrimary and appGreen through
 * ContextCompat.getColor for its row highlight colours.
 */
package app.workbench.res;

import com.calsalia.wii.R;

public final class ColorResIds {

    public static final int appPrimary = 2131099707;

    public static final int appPrimaryLight = 2131099708;

    public static final int appTextSecondary = 2131099720;

    public static final int appGreen = 2131099728;

    public static final int calendarSelected = R.color.calendar_selected;
    public static final int calendarText = R.color.calendar_text;
    public static final int punchActiveText = R.color.punch_active_text;
    public static final int punchInactiveText = R.color.punch_inactive_text;
    public static final int refresh_scheme = R.color.refresh_scheme;
    public static final int tab_text_normal = R.color.tab_text_normal;
    public static final int tab_text_selected = R.color.tab_text_selected;
}
