package com.calsalia.app.maia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calsalia.app.maia.base.biz.service.ImageService;
import com.calsalia.app.maia.image.R;
import com.calsalia.app.maia.image.edit.IMGEditWaterMarkActivity;
import com.calsalia.app.maia.image.preview.IMGPreviewActivity;
import com.calsalia.app.maia.image.store.ImageBundleContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The image pages with the extras and callback that ImageService hands them (the web bridge's
 * preview, J8, and watermark edit, J9).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {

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
        ShadowView.setUseRealViewAnimations(false);
    }

    /** J8: the preview opens on the asked page, counts the pages and reports the page it closes on. */
    @Test
    public void previewShowsPagesAndReportsTheClosingPage() throws Exception {
        Application app = MediaTestSupport.startMaia();
        final List<String> events = new ArrayList<>();
        ImageBundleContainer.getInstance().registerImagePreviewCallback(new ImageService.ImagePreviewCallback() {
            @Override public void onSelectImage(int index) { events.add("select:" + index); }
            @Override public void onOpenPageSuccess() { events.add("open"); }
            @Override public void onOpenPageFail(int code, String msg) { events.add("fail:" + code); }
        });
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(Uri.fromFile(photo(app, "a.jpg")).toString(),
                Uri.fromFile(photo(app, "b.jpg")).toString(), Uri.fromFile(photo(app, "c.jpg")).toString()));
        Intent intent = new Intent(app, IMGPreviewActivity.class)
                .putStringArrayListExtra("image_preview_path_list", paths)
                .putExtra("image_preview_start_page_index", 1)
                .putExtra("image_water_mark", "内部资料");
        IMGPreviewActivity page = Robolectric.buildActivity(IMGPreviewActivity.class, intent).setup().get();
        assertEquals("2/3", ((TextView) page.findViewById(R.id.pager_indicator)).getText().toString());
        page.findViewById(R.id.image_close).performClick();
        assertEquals("[open, select:1]", events.toString());
    }

    /** J9: doodle plus watermark, then done: the edited image is saved and its file handed back. */
    @Test
    public void editWithWatermarkSavesTheImage() throws Exception {
        Application app = MediaTestSupport.startMaia();
        final File[] saved = new File[1];
        ImageBundleContainer.getInstance().registerImageEditCallback(new ImageService.ImageEditCallback() {
            @Override public void onTextModeClick(View view) { }
            @Override public void onClipModeClick(View view) { }
            @Override public void onMosaicModeClick(View view) { }
            @Override public void onDoodleModeClick(View view) { }
            @Override public void onPageClosed(File saveFile) { saved[0] = saveFile; }
        });
        File out = new File(app.getCacheDir(), "edit/out.jpg");
        Intent intent = new Intent(app, IMGEditWaterMarkActivity.class)
                .putExtra("image_uri", Uri.fromFile(photo(app, "site.jpg")))
                .putExtra("image_save_path", out.getAbsolutePath())
                .putExtra("image_show_mark", "1")
                .putExtra("image_mark_address", "3号楼大堂")
                .putExtra("image_mark_name", "王工");
        IMGEditWaterMarkActivity page = Robolectric.buildActivity(IMGEditWaterMarkActivity.class, intent).setup().get();
        page.findViewById(R.id.rb_doodle).performClick();
        View canvas = page.mImgView;
        canvas.layout(0, 0, 600, 400);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 200, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 300, 0));
        page.findViewById(R.id.tv_done).performClick();

        assertNotNull(saved[0]);
        assertEquals(out.getAbsolutePath(), saved[0].getAbsolutePath());
        Bitmap result = BitmapFactory.decodeFile(out.getAbsolutePath());
        assertEquals(120, result.getWidth());
        assertTrue(page.isFinishing());
    }
}
