// Stand-in for AndroidFilePicker (me.rosuh.filepicker.FilePickerActivity): lists the files of the
// external storage, opens folders on tap, checks files (up to the maximum) and returns the checked
// paths through FilePickerManager with RESULT_OK.
package me.rosuh.filepicker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calsalia.wii.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

public class FilePickerActivity extends Activity {
    public static final String EXTRA_MAX_SELECTABLE = "max_selectable";
    public static final String EXTRA_THEME = "theme";

    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private int maxSelectable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        maxSelectable = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, Integer.MAX_VALUE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button filter = new Button(this);
        filter.setId(R.id.btn_filter);
        filter.setText("全选");
        filter.setOnClickListener(v -> selectAll());
        Button select = new Button(this);
        select.setId(R.id.btn_select);
        select.setText("确定");
        select.setOnClickListener(v -> finishWithSelection());
        bar.addView(filter, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(select, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            if (file.isDirectory()) {
                show(file);
            } else if (listView.getCheckedItemCount() > maxSelectable) {
                listView.setItemChecked(position, false);
            }
        });
        root.addView(bar);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // This stub always opens at the external storage root, while the library's config can also
        // set another root folder.
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File dir) {
        files.clear();
        // This stub lists hidden entries too, whereas the library hides them unless its config
        // asks to show them.
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            files.addAll(Arrays.asList(children));
        }
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    private void selectAll() {
        int checked = 0;
        for (int i = 0; i < files.size() && checked < maxSelectable; i++) {
            if (files.get(i).isFile()) {
                listView.setItemChecked(i, true);
                checked++;
            }
        }
    }

    private void finishWithSelection() {
        List<String> paths = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i) && files.get(i).isFile()) {
                paths.add(files.get(i).getAbsolutePath());
            }
        }
        FilePickerManager.INSTANCE.saveData(paths);
        setResult(RESULT_OK);
        finish();
    }
}
