/*
 * Holds four int constants set in a static block, so they are not compile-time constants.
 */
package app.ui.ids;

public final class ResIds {
    public static final int appPrimary, appGreen, appTextDisabled, appGreetingText;

    static {
        appPrimary = 2131099707;
        appGreen = 2131099728;
        appTextDisabled = 2131099737;
        appGreetingText = 2131100280;
    }
}
