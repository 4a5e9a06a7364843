/*
 * Re-exports drawable ids from R.drawable used as view backgrounds, named as the resource files in
 * camelCase; apply one with setBackgroundResource or load it through ContextCompat.
 */
package app.workbench.res;

import com.calsalia.wii.R;

/**
 * drawable 资源
 */
public final class BackgroundIds {

    public static final int backgroundEarly = R.drawable.background_early;
    public static final int backgroundLate = R.drawable.background_late;
    public static final int backgroundMissed = R.drawable.background_missed;
    public static final int backgroundNormal = R.drawable.background_normal;
    public static final int backgroundOther = R.drawable.background_other;
    public static final int blueTagBg = R.drawable.blue_tag_bg;
    /**
     * Five numbered variants, 10 through 50. The number is part of the resource name, so picking
     * one from a number needs a lookup written by hand.
     */
    public static final int clockStatusBg10 = R.drawable.clock_status_bg10;
    public static final int clockStatusBg20 = R.drawable.clock_status_bg20;
    public static final int clockStatusBg30 = R.drawable.clock_status_bg30;
    public static final int clockStatusBg40 = R.drawable.clock_status_bg40;
    public static final int clockStatusBg50 = R.drawable.clock_status_bg50;
    public static final int greenTagBg = R.drawable.green_tag_bg;
    public static final int orangeTagBg = R.drawable.orange_tag_bg;
    public static final int purpleTagBg = R.drawable.purple_tag_bg;
    public static final int redTagBg = R.drawable.red_tag_bg;
}
