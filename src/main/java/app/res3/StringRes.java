/*
 * Gives four string resource ids from the generated R.string class local names; each one is turned
 * into text through a Context or Resources.
 */
package app.res3;

import com.calsalia.wii.R;

/**
 * string 资源
 */
public final class StringRes {

    public static final int PRIVACY_CONTENT = R.string.privacy_content;
    public static final int appsTitle = R.string.apps_title;
    public static final int sync_failed = R.string.sync_failed;
    public static final int sync_in_progress = R.string.sync_in_progress;
}
