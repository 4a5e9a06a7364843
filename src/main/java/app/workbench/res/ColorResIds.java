package app.workbench.res;

/**
 * Fixed literals; changing a value changes every lookup that reads it.
 */
public final class ColorResIds {

    public static final int resIdA = 2131099707;

    public static final int resIdB = 2131099708;

    public static final int resIdC = 2131099720;

    public static final int resIdD = 2131099728;
}
