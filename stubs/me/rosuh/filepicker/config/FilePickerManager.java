// Stand-in for AndroidFilePicker (me.rosuh.filepicker.config.FilePickerManager, a Kotlin object):
// starts the file list picker from an Activity or Fragment and hands back what was picked.
package me.rosuh.filepicker.config;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class FilePickerManager {
    public static final FilePickerManager INSTANCE = new FilePickerManager();

    private List<String> dataList = new ArrayList<>();

    private FilePickerManager() {
    }

    public FilePickerConfig from(Activity activity) {
        return new FilePickerConfig(activity, null);
    }

    public FilePickerConfig from(Fragment fragment) {
        return new FilePickerConfig(fragment.getActivity(), fragment);
    }

    /** The paths picked in the last run of the picker. */
    public List<String> obtainData() {
        return new ArrayList<>(dataList);
    }

    public void saveData(List<String> paths) {
        dataList = new ArrayList<>(paths);
    }
}
