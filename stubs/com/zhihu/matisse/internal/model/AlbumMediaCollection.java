// Stand-in for Matisse (com.zhihu.matisse.internal.model.AlbumMediaCollection): loads an album's
// images and videos from the MediaStore, newest first, on a loader of the host activity, and hands
// the cursor to the host.
package com.zhihu.matisse.internal.model;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zhihu.matisse.internal.entity.Album;

public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 2;
    private static final String ARGS_ALBUM = "args_album";
    private static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION};
    private static final String MEDIA = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")"
            + " AND " + MediaStore.MediaColumns.SIZE + ">0";

    private FragmentActivity mActivity;
    private LoaderManager mLoaderManager;
    private AlbumMediaCallbacks mCallbacks;

    public void onCreate(FragmentActivity activity, AlbumMediaCallbacks callbacks) {
        mActivity = activity;
        mLoaderManager = LoaderManager.getInstance(activity);
        mCallbacks = callbacks;
    }

    public void load(Album album) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ALBUM, album);
        mLoaderManager.initLoader(LOADER_ID, args, this);
    }

    public void onDestroy() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallbacks = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Album album = args.getParcelable(ARGS_ALBUM);
        String selection = MEDIA;
        String[] selectionArgs = null;
        if (album != null && !album.isAll()) {
            selection += " AND bucket_id=?";
            selectionArgs = new String[] {album.getId()};
        }
        // Matisse's AlbumMediaLoader sorts by date taken, narrows the query by the spec's image-,
        // video- or GIF-only options and can add a capture row; this stub sorts by date modified
        // and reads nothing from the spec.
        return new CursorLoader(mActivity, MediaStore.Files.getContentUri("external"), PROJECTION, selection,
                selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mCallbacks != null) {
            mCallbacks.onAlbumMediaLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mCallbacks != null) {
            mCallbacks.onAlbumMediaReset();
        }
    }

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }
}
