/*
 * Runs the image pages under Robolectric with native graphics and real JPEG files, checking what
 * they show and what they report back. Callbacks are registered on the ImageBundleContainer
 * singleton before a page is built, and pages get the intent extras or bundle that ImageService
 * passes. photo() writes solid-colour JPEGs to the cache; album() installs Photos as the
 * MediaStore provider and reads them back as album Items, which the preview-edit tests select,
 * edit and return. The last two tests check sticker rotation under a two-finger twist and a
 * sticker container's layout.
 */
package com.calsalia.app.maia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.ImageService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.core.util.Glide4Engine;
import com.calsalia.app.maia.image.R;
import com.calsalia.app.maia.image.edit.IMGEditWaterMarkActivity;
import com.calsalia.app.maia.image.edit.view.IMGStickerContainer;
import com.calsalia.app.maia.image.edit.view.IMGStickerTextView;
import com.calsalia.app.maia.image.preview.IMGPreviewActivity;
import com.calsalia.app.maia.image.preview.activity.AlbumPreviewEditActivity;
import com.calsalia.app.maia.image.preview.activity.BasePreviewEditActivity;
import com.calsalia.app.maia.image.store.ImageBundleContainer;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.model.SelectedItemCollection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The image pages with the extras and callback that ImageService hands them (the web bridge's
 * preview and watermark edit).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {

    /**
     * Writes a 120x80 single-colour JPEG at quality 90 into the cache dir; the edit test checks
     * the saved width against this 120.
     */
    private static File photo(Application app, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 120, 200));
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The loading spinner's endless view animation runs as on a device: only as frames are drawn. */
    @Before
    public void realViewAnimations() {
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void shadowViewAnimations() {
        // The switch is static, so it is set back to the default after each test.
        ShadowView.setUseRealViewAnimations(false);
    }

    /** The preview opens on the asked page, counts the pages and reports the page it closes on. */
    @Test
    public void previewShowsPagesAndReportsTheClosingPage() throws Exception {
        Application app = MediaTestSupport.startMaia();
        final List<String> events = new ArrayList<>();
        // Registered before the page is built, since the expected events begin with open.
        ImageBundleContainer.getInstance().registerImagePreviewCallback(new ImageService.ImagePreviewCallback() {
            @Override public void onSelectImage(int index) { events.add("select:" + index); }
            @Override public void onOpenPageSuccess() { events.add("open"); }
            @Override public void onOpenPageFail(int code, String msg) { events.add("fail:" + code); }
        });
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(Uri.fromFile(photo(app, "a.jpg")).toString(),
                Uri.fromFile(photo(app, "b.jpg")).toString(), Uri.fromFile(photo(app, "c.jpg")).toString()));
        // Start index 1 is zero-based: the indicator shows it plus one over the three paths, 2/3.
        Intent intent = new Intent(app, IMGPreviewActivity.class)
                .putStringArrayListExtra("image_preview_path_list", paths)
                .putExtra("image_preview_start_page_index", 1)
                .putExtra("image_water_mark", "内部资料");
        IMGPreviewActivity page = Robolectric.buildActivity(IMGPreviewActivity.class, intent).setup().get();
        assertEquals("2/3", ((TextView) page.findViewById(R.id.pager_indicator)).getText().toString());
        page.findViewById(R.id.image_close).performClick();
        // open comes first, then select:1 as the page closes on the page it started on; no fail is
        // reported.
        assertEquals("[open, select:1]", events.toString());
    }

    /** Doodle plus watermark, then done: the edited image is saved and its file handed back. */
    @Test
    public void editWithWatermarkSavesTheImage() throws Exception {
        Application app = MediaTestSupport.startMaia();
        // One-element array so the anonymous callback can hand back the file it receives.
        final File[] saved = new File[1];
        ImageBundleContainer.getInstance().registerImageEditCallback(new ImageService.ImageEditCallback() {
            @Override public void onTextModeClick(View view) { }
            @Override public void onClipModeClick(View view) { }
            @Override public void onMosaicModeClick(View view) { }
            @Override public void onDoodleModeClick(View view) { }
            @Override public void onPageClosed(File saveFile) { saved[0] = saveFile; }
        });
        // The test does not create the edit subdirectory; the file must still exist there after
        // done.
        File out = new File(app.getCacheDir(), "edit/out.jpg");
        Intent intent = new Intent(app, IMGEditWaterMarkActivity.class)
                .putExtra("image_uri", Uri.fromFile(photo(app, "site.jpg")))
                .putExtra("image_save_path", out.getAbsolutePath())
                .putExtra("image_show_mark", "1")
                .putExtra("image_mark_address", "3号楼大堂")
                .putExtra("image_mark_name", "王工");
        IMGEditWaterMarkActivity page = Robolectric.buildActivity(IMGEditWaterMarkActivity.class, intent).setup().get();
        // Doodle mode is selected first, so the strokes below are sent in that mode.
        page.findViewById(R.id.rb_doodle).performClick();
        View canvas = page.mImgView;
        // A fixed 600x400 layout puts every touch point, from (100,100) to (500,300), inside the
        // view.
        canvas.layout(0, 0, 600, 400);
        long t = SystemClock.uptimeMillis();
        // All three events share down time t and are 20 ms apart, forming one stroke from down
        // through move to up.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 200, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 300, 0));
        page.findViewById(R.id.tv_done).performClick();

        assertNotNull(saved[0]);
        assertEquals(out.getAbsolutePath(), saved[0].getAbsolutePath());
        Bitmap result = BitmapFactory.decodeFile(out.getAbsolutePath());
        // Width 120 is the source photo's, not the 600 px canvas, so the image is saved at its own
        // size.
        assertEquals(120, result.getWidth());
        assertTrue(page.isFinishing());
    }

    /** Three photos in the media store, read back as the album lists them. */
    private static List<Item> album(Application app) throws Exception {
        // Registers Photos under the MediaStore authority so media queries through the resolver
        // reach it; paths is static, so it is cleared before the three photos are added.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        Photos.paths.clear();
        for (String name : new String[] {"p1.jpg", "p2.jpg", "p3.jpg"}) {
            Photos.paths.add(photo(app, name).getAbsolutePath());
        }
        List<Item> album = new ArrayList<>();
        // With a null projection Photos returns _ID, MIME_TYPE, SIZE and DATA, with row ids 1 to 3
        // in file order.
        try (Cursor c = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null)) {
            while (c.moveToNext()) {
                album.add(Item.valueOf(c));
            }
        }
        return album;
    }

    /** The album preview opens on the tapped photo; editing it selects it; apply returns both picks. */
    @Test
    public void albumPreviewEditSelectsTheEditedPhotoAndReturnsTheSelection() throws Exception {
        Application app = MediaTestSupport.startMaia();
        List<Item> album = album(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Sets the picker spec: counted selection with at most 9 picks, the 9 that appears in the
        // apply button text.
        Matisse.from(host).choose(MimeType.ofImage()).countable(true).maxSelectable(9).imageEngine(new Glide4Engine());
        SelectedItemCollection picked = new SelectedItemCollection(host);
        // onCreate(null) starts the collection empty before the first photo is added.
        picked.onCreate(null);
        picked.add(album.get(0));
        Bundle bundle = new Bundle();
        bundle.putBundle(BasePreviewEditActivity.EXTRA_DEFAULT_BUNDLE, picked.getDataWithBundle());
        bundle.putParcelable(AlbumPreviewEditActivity.EXTRA_ALBUM, new Album(Album.ALBUM_ID_ALL));
        // The tapped item is the second photo, so the page should open on 2/3.
        bundle.putParcelable(AlbumPreviewEditActivity.EXTRA_ITEM, album.get(1));
        bundle.putString("image_preview_app_key", "patrol");
        // Request code 7 must come back on the intent started for a result from the host.
        RouteProvider.getInstance().getService(ImageService.class).openImagePreviewEditPage(false, host, bundle, 7);
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, opened.requestCode);
        AlbumPreviewEditActivity page = Robolectric.buildActivity(AlbumPreviewEditActivity.class, opened.intent).setup().get();
        TextView index = page.findViewById(R.id.tv_index);
        // The album is loaded after setup, so the test idles the looper until the indicator reads
        // 2/3.
        MediaTestSupport.await(() -> "2/3".equals(index.getText().toString()));

        // On this page the button_back click starts the editor, read here as the next started
        // activity.
        page.findViewById(R.id.button_back).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        IMGEditWaterMarkActivity editor = Robolectric.buildActivity(IMGEditWaterMarkActivity.class, edit).setup().get();
        editor.findViewById(R.id.tv_done).performClick();
        // 2 of 9: the preselected first photo plus the edited second one.
        assertEquals("完成(2/9)", ((TextView) page.findViewById(R.id.button_apply)).getText().toString());
        page.findViewById(R.id.button_apply).performClick();

        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra(BasePreviewEditActivity.EXTRA_RESULT_APPLY, false));
        List<Item> chosen = result.getBundleExtra(BasePreviewEditActivity.EXTRA_RESULT_BUNDLE)
                .getParcelableArrayList(SelectedItemCollection.STATE_SELECTION);
        // The selection keeps pick order, first photo then the edited one, and the edited item's
        // editUri points at a file that exists.
        assertEquals(Arrays.asList(album.get(0), album.get(1)), chosen);
        assertTrue(chosen.get(1).isEdit() && new File(chosen.get(1).editUri.getPath()).isFile());
    }

    /** The album shrinks to one photo while the preview shows the second: ticking it still selects the photo shown. */
    @Test
    public void albumPreviewTicksTheShownPhotoAfterTheAlbumChanges() throws Exception {
        Application app = MediaTestSupport.startMaia();
        List<Item> album = album(app);
        Uri media = MediaStore.Files.getContentUri("external");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Matisse.from(host).choose(MimeType.ofImage()).countable(true).maxSelectable(9).imageEngine(new Glide4Engine());
        // No default bundle is passed, so the page starts with nothing selected.
        Intent intent = new Intent(app, AlbumPreviewEditActivity.class)
                .putExtra(AlbumPreviewEditActivity.EXTRA_ALBUM, new Album(Album.ALBUM_ID_ALL))
                .putExtra(AlbumPreviewEditActivity.EXTRA_ITEM, album.get(1));
        AlbumPreviewEditActivity page = Robolectric.buildActivity(AlbumPreviewEditActivity.class, intent).setup().get();
        TextView index = page.findViewById(R.id.tv_index);
        MediaTestSupport.await(() -> "2/3".equals(index.getText().toString()));

        // Drops p2 and p3, indices 1 and 2, so the provider now has only id 1 while the page still
        // shows the second photo.
        Photos.paths.subList(1, 3).clear();
        try (Cursor c = app.getContentResolver().query(media, null, null, null, null)) {
            // The smaller cursor is handed straight to the page's load callback, as an album
            // reload would hand it.
            page.onAlbumMediaLoad(c);
        }
        page.findViewById(R.id.top_select).performClick();

        // One selection of at most nine: ticking after the change still selects a photo.
        assertEquals("完成(1/9)", ((TextView) page.findViewById(R.id.button_apply)).getText().toString());
    }

    /** A two-finger twist turns a text sticker by the angle the fingers turned. */
    @Test
    public void twistTurnsTheStickerByTheFingersAngle() {
        IMGStickerTextView sticker = new IMGStickerTextView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // ACTION_POINTER_DOWN is 5 and the index shift is 8, so the action is 5 | 256 = 261: the
        // second pointer, index 1, goes down.
        sticker.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0));
        // Moves at 0, 10, 20 and 30 degrees; the sticker should end turned by the total 30, within
        // 0.01.
        for (int angle = 0; angle <= 30; angle += 10) {
            sticker.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, angle));
        }
        assertEquals(30f, sticker.getRotation(), 0.01f);
    }

    /** A sticker put in its container, which sits 40 px in and 60 px down, is laid out at its size in the container's centre. */
    @Test
    public void stickerContainerLaysItsStickerOutAtItsSize() {
        IMGStickerContainer container = new IMGStickerContainer(RuntimeEnvironment.getApplication());
        View sticker = new View(RuntimeEnvironment.getApplication());
        container.addView(sticker, new ViewGroup.LayoutParams(100, 50));

        container.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // The container is 300x200 at (40,60); the sticker's position is in the container's own
        // coordinates, so its left is (300 - 100) / 2 = 100 and its top (200 - 50) / 2 = 75, with
        // no 40 or 60 added.
        container.layout(40, 60, 340, 260);

        assertEquals(100, sticker.getWidth());
        assertEquals(50, sticker.getHeight());
        assertEquals(100, sticker.getLeft());
        assertEquals(75, sticker.getTop());
    }

    /** Two pointers 50 px apart, the first turned by degrees around the second. */
    private static MotionEvent twoFingers(int action, int degrees) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer 0 keeps the default id 0 and pointer 1 gets id 1, matching the pointer index the
        // down action names.
        props[1].id = 1;
        // Pointer 0 sits 50 px from pointer 1 at (100,100); at 30 degrees it is at about (143.30,
        // 125.00).
        coords[0].x = 100 + (float) (50 * Math.cos(Math.toRadians(degrees)));
        coords[0].y = 100 + (float) (50 * Math.sin(Math.toRadians(degrees)));
        coords[1].x = 100;
        coords[1].y = 100;
        // Both times are 0, with two pointers, precisions of 1 and zero for meta state, buttons,
        // device, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The device's MediaStore for the album preview: the photos in paths, as images 1..n. */
    public static class Photos extends ContentProvider {
        /**
         * Shared between the test and the provider; the photo at index i is given id i + 1.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null projection gets the four default columns; any other projection gets its own
            // columns, with null for those not handled below.
            String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < paths.size(); i++) {
                long id = i + 1;
                // A uri ending in a number asks for that one id, so .../files/2 returns only the
                // second photo; any other uri returns every photo.
                if (uri.getLastPathSegment().matches("\\d+") && ContentUris.parseId(uri) != id) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        case MediaStore.MediaColumns._ID: row[c] = id; break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[c] = "image/jpeg"; break;
                        // Size is the file's real length in bytes.
                        case MediaStore.MediaColumns.SIZE: row[c] = new File(paths.get(i)).length(); break;
                        case MediaStore.MediaColumns.DATA: row[c] = paths.get(i); break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Returning true reports the provider as loaded; the write methods change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
