// Stand-in for Matisse (com.zhihu.matisse.ui.MatisseActivity): a small picker. It lists the
// device's media of the asked types (MediaStore), lets the user tick up to the limit and returns
// the picked content Uris and file paths.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_THEME = "extra_theme";

    /**
     * Set from outside here, whereas Matisse's own activity takes its image engine from the
     * selection spec built by Matisse's builder.
     */
    public static ImageEngine sImageEngine;

    private final List<Uri> uris = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final ArrayList<Uri> picked = new ArrayList<>();
    private final ArrayList<String> pickedPaths = new ArrayList<>();
    private int maxSelectable = 1;

    /**
     * This stub shows one grid of all matching media, with none of Matisse's album list, camera
     * cell, preview page or original option.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The limit and MIME types come from intent extras here, while Matisse reads them from its
        // selection spec; a missing or lower limit becomes 1, and EXTRA_THEME is never read.
        maxSelectable = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1));
        List<String> types = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
        load(types == null ? new ArrayList<String>() : types);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return uris.size();
            }

            @Override
            public Object getItem(int position) {
                return uris.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MatisseActivity.this);
                int size = parent.getWidth() / 3;
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setAlpha(picked.contains(uris.get(position)) ? 0.5f : 1f);
                if (sImageEngine != null) {
                    sImageEngine.loadImage(MatisseActivity.this, size, size, view, uris.get(position));
                } else {
                    view.setImageURI(uris.get(position));
                }
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                if (maxSelectable == 1) {
                    finishWithResult();
                }
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void load(List<String> types) {
        Uri collection = MediaStore.Files.getContentUri("external");
        Cursor cursor = getContentResolver().query(collection,
                new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String mime = cursor.getString(1);
                if (!types.isEmpty() && !types.contains(mime)) {
                    continue;
                }
                long id = cursor.getLong(0);
                Uri base = mime != null && mime.startsWith("video/")
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                uris.add(ContentUris.withAppendedId(base, id));
                paths.add(cursor.getString(2));
            }
        } finally {
            cursor.close();
        }
    }

    /** Ticks or unticks the item at position, up to the limit. */
    public void pick(int position) {
        Uri uri = uris.get(position);
        int index = picked.indexOf(uri);
        if (index >= 0) {
            picked.remove(index);
            pickedPaths.remove(index);
        } else if (picked.size() < maxSelectable) {
            picked.add(uri);
            pickedPaths.add(paths.get(position));
        }
    }

    private void finishWithResult() {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, picked);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, pickedPaths);
        setResult(picked.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }
}
