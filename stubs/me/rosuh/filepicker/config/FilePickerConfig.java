// Stand-in for AndroidFilePicker (me.rosuh.filepicker.config.FilePickerConfig): the picker's options,
// then forResult.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import me.rosuh.filepicker.FilePickerActivity;

/**
 * Only the maximum count and the theme can be set in this stub; the library's config also takes a
 * root path, file filters and further options.
 */
public final class FilePickerConfig {
    private final Activity activity;
    private final Fragment fragment;
    private int maxSelectable = Integer.MAX_VALUE;
    private int themeId;

    FilePickerConfig(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public FilePickerConfig maxSelectable(int max) {
        this.maxSelectable = max;
        return this;
    }

    public FilePickerConfig setTheme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, themeId);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
