/*
 * Exercises VideoService as the web bridge calls it, with Robolectric shadows standing in for the
 * platform camera, media player, extractor and codecs. Each test starts Maia, registers the fake
 * media the service will meet (player info, extractor tracks, codecs or cameras), calls the
 * service, and then drives the page it started from the captured Intent. Compression results are
 * gathered through compress(), which waits for two callback events; recording tests build a tagged
 * callback through recording(). Playback checks the texture view's size against the video's aspect
 * ratio, and the recording tests check which caller gets the result.
 */
package com.calsalia.app.maia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.VideoService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.videokit.MaiaCamera2Activity;
import com.calsalia.app.maia.videokit.MaiaVideoCameraActivity;
import com.calsalia.app.maia.videokit.MaiaVideoPreviewActivity;
import com.calsalia.app.maia.videokit.R;
import com.calsalia.app.maia.videokit.libvideo.video.player.base.IMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Video jobs through VideoService, as the web bridge calls them: record, playback
 * and compression. Camera, player and codecs are the platform's, here Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoKitTest {

    /**
     * Several tests call this only for its side effect, a created and resumed activity, and ignore
     * the result.
     */
    private static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Playback opens the preview page, which plays the video with its watermark. */
    @Test
    public void playbackPlaysTheVideo() throws Exception {
        Application app = MediaTestSupport.startMaia();
        host();
        String video = "file:///sdcard/DCIM/patrol.mp4";
        // Registers a 5000 ms duration with no preparation delay for this exact Uri; the shadow
        // player looks up info by data source, so the Uri string here must match the one passed to
        // the service.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final boolean[] opened = {false};
        RouteProvider.getInstance().getService(VideoService.class).openVideoPlayback(video, "仅供巡检", "#26C1C1C1",
                new VideoService.MaiaVideoPlaybackCallback() {
                    @Override public void onSuccess() { opened[0] = true; }
                    @Override public void onFailPermission() { }
                });
        // The Intent is already present without a wait, so the service starts the preview page
        // synchronously, and opened[0] is checked the same way.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(opened[0]);
        assertEquals(MaiaVideoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("仅供巡检", intent.getStringExtra("watermarkText"));
        // The listener must be in place before the page builds its player, so the player's shadow
        // reports a 640×360 video that the page can size the texture from.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        Robolectric.buildActivity(MaiaVideoPreviewActivity.class, intent).setup();
        MediaTestSupport.await(() -> IMediaPlayer.getInstance().isPlaying());
        // The frame keeps its shape and fits inside the player.
        View texture = IMediaPlayer.getInstance().getTextureView();
        View box = (View) texture.getParent();
        ViewGroup.LayoutParams size = texture.getLayoutParams();
        // 640/360 is about 1.778; the 0.02 tolerance absorbs rounding once the layout sizes become
        // integers.
        assertEquals(640f / 360, (float) size.width / size.height, 0.02f);
        assertTrue(size.width <= box.getWidth() && size.height <= box.getHeight());
    }

    /** A video over the limit is re-encoded until it fits; the caller gets the smaller file. */
    @Test
    public void compressionBringsTheVideoUnderTheLimit() throws Exception {
        Application app = MediaTestSupport.startMaia();
        host();
        File src = new File(app.getCacheDir(), "site.mp4");
        // setLength makes a 3 MiB (3145728-byte) file without writing data; only its size matters,
        // since the extractor track for this path is registered below.
        try (RandomAccessFile f = new RandomAccessFile(src, "rw")) {
            f.setLength(3 * 1024 * 1024);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // The extractor serves one 64×64 AVC track of one second, with 64 KiB of sample bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(src.getAbsolutePath()), format, new byte[64 * 1024]);
        // the device's codecs: the decoder passes frames on, the encoder halves them
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 8192,
                (in, out) -> out.put(in)));
        // The encoder writes half of each input buffer, for example 8192 bytes in and 4096 out;
        // moving position to the limit marks the whole input as used, including an odd trailing
        // byte.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 4096,
                (in, out) -> { byte[] half = new byte[in.remaining() / 2]; in.get(half); in.position(in.limit()); out.put(half); }));
        List<String> events = compress(src, 2);
        assertEquals("start", events.get(0));
        File out = new File(events.get(1));
        assertEquals("compressed_site.mp4", out.getName());
        // The output must fall between 1 KiB and 2 MiB, which is under the 2 MB limit passed in,
        // and it carries the "compressed_" prefix on the source name.
        assertTrue(out.length() > 1024 && out.length() < 2 * 1024 * 1024);
    }

    /** Compresses src through the video service down to limitMb and returns what its callback got, once it has two events. */
    private static List<String> compress(File src, int limitMb) throws Exception {
        // onProgress adds nothing, so the list holds only the start marker followed by one
        // outcome: a path or a failure tag.
        final List<String> events = new ArrayList<>();
        RouteProvider.getInstance().getService(VideoService.class).compressVideo(src.getAbsolutePath(), limitMb,
                new VideoService.MaiaVideoCompressCallback() {
                    @Override public void onStart() { events.add("start"); }
                    @Override public void onProgress(float pass, float percent) { }
                    @Override public void onSuccess(String filePath) { events.add(filePath); }
                    @Override public void onFail(int errorCode, String errorMessage) { events.add("fail:" + errorMessage); }
                    @Override public void onFailFileNoFind() { events.add("nofile"); }
                    @Override public void onFailPermission() { events.add("permission"); }
                });
        // The first event is expected to be "start", so waiting for two events means waiting for
        // the outcome.
        MediaTestSupport.await(() -> events.size() >= 2);
        return events;
    }

    /** When a pass comes out no smaller, compression ends with the file it had instead of passing again. */
    @Test
    public void compressionEndsWhenAPassIsNoSmaller() throws Exception {
        Application app = MediaTestSupport.startMaia();
        host();
        File src = new File(app.getCacheDir(), "long.mp4");
        try (RandomAccessFile f = new RandomAccessFile(src, "rw")) {
            // 1200 KiB is above the 1 MB (1024 KiB) limit passed below, so compression runs at
            // least one pass.
            f.setLength(1200 * 1024);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(src.getAbsolutePath()), format, new byte[1300 * 1024]);
        // the device's codecs pass the frames on unchanged, so a pass gives back about as many bytes
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        // Pass-through codecs on both sides leave a pass about as large as its input, so a second
        // pass would not help.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        List<String> events = compress(src, 1);
        // The expected outcome is the source's own path, not a new compressed file.
        assertEquals(src.getAbsolutePath(), events.get(1));
    }

    /** Recording from the back camera; after stop and submit the caller gets the clip's path. */
    @Test
    public void recordingReturnsTheClip() throws Exception {
        Application app = MediaTestSupport.startMaia();
        host();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A single camera "0" facing back is added, so the recorder can open a back camera.
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", back);
        File dir = new File(app.getCacheDir(), "records");
        final String[] result = new String[1];
        RouteProvider.getInstance().getService(VideoService.class).openVideoRecording(dir.getAbsolutePath(), 10, false,
                new VideoService.MaiaVideoRecordingCallback() {
                    @Override public void onSuccess(String videoPath, String thumbnailPath) { result[0] = videoPath; }
                    @Override public void onCancel() { result[0] = "cancel"; }
                    @Override public void onFail(int errorCode, String errorMessage) { result[0] = "fail"; }
                    @Override public void onFailPermission() { result[0] = "permission"; }
                });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MaiaVideoCameraActivity.class.getName(), intent.getComponent().getClassName());
        MaiaVideoCameraActivity page = Robolectric.buildActivity(MaiaVideoCameraActivity.class, intent).setup().get();
        // Idling runs what the page posted during setup, such as opening the camera, before the
        // first tap.
        ShadowLooper.idleMainLooper();
        // The first tap is expected to start recording and the second, more than 800 ms later, to
        // stop it.
        page.findViewById(R.id.video_button).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(850);   // a second tap within 800 ms counts as a double click
        page.findViewById(R.id.video_button).performClick();
        ShadowLooper.idleMainLooper();
        // Submitting without editing must call onSuccess synchronously, because the assertion
        // follows with no wait.
        page.findViewById(R.id.tv_submit_video_no_edit).performClick();
        // The path must lie under the requested directory and end in .mp4; the result itself is
        // the assertion message.
        assertTrue(String.valueOf(result[0]), result[0] != null && result[0].startsWith(dir.getAbsolutePath()) && result[0].endsWith(".mp4"));
    }

    /** Recording again: a recorder opened while the last one is still closing reports to the new caller. */
    @Test
    public void recordingReopenedBeforeTheOldPageEndsReportsToTheNewCaller() throws Exception {
        Application app = MediaTestSupport.startMaia();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        VideoService video = RouteProvider.getInstance().getService(VideoService.class);
        final List<String> events = new ArrayList<>();
        video.openVideoRecording("", 10, false, recording(events, "first"));
        ActivityController<MaiaVideoCameraActivity> first =
                Robolectric.buildActivity(MaiaVideoCameraActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The order copies a real hand-off: the host stops under the first page, back is pressed
        // and the page pauses, the host resumes, and a second recording opens while the first page
        // has not yet stopped or been destroyed.
        host.pause().stop();
        first.get().onBackPressed();
        first.pause();
        host.start().resume();
        video.openVideoRecording("", 10, false, recording(events, "second"));
        MaiaVideoCameraActivity page = Robolectric.buildActivity(MaiaVideoCameraActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The old page is torn down only after the second page exists; the expected list shows
        // that its teardown adds no event for the second caller.
        first.stop().destroy();
        page.onBackPressed();
        // Exactly one cancel per caller, in order: the first page's back press reports to "first",
        // and the second page's back press reports to "second".
        assertEquals("[first:cancel, second:cancel]", events.toString());
    }

    /**
     * Tags each event with the caller's name, so events from two callers in one shared list can be
     * told apart.
     */
    private static VideoService.MaiaVideoRecordingCallback recording(final List<String> events, final String name) {
        return new VideoService.MaiaVideoRecordingCallback() {
            @Override public void onSuccess(String videoPath, String thumbnailPath) { events.add(name + ":" + videoPath); }
            @Override public void onCancel() { events.add(name + ":cancel"); }
            @Override public void onFail(int errorCode, String errorMessage) { events.add(name + ":fail"); }
            @Override public void onFailPermission() { events.add(name + ":permission"); }
        };
    }

    /** Continuous photos: the page opens on the camera with the pictures taken so far; done returns them. */
    @Test
    public void continuousPhotosReturnThePictures() throws Exception {
        Application app = MediaTestSupport.startMaia();
        host();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ArrayList<Uri> taken = new ArrayList<>();
        // Two pictures taken earlier with a limit of 5 mean the counter should read "2/5" as soon
        // as the page opens.
        taken.add(Uri.parse("content://media/external/images/media/11"));
        taken.add(Uri.parse("content://media/external/images/media/12"));
        final List<Uri> result = new ArrayList<>();
        RouteProvider.getInstance().getService(VideoService.class).openCameraContinuously(taken, 5,
                new VideoService.MaiaCameraContinuouslyCallback() {
                    @Override public void onSuccess(List<Uri> uris) { result.addAll(uris); }
                    @Override public void onFailPermission() { }
                });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MaiaCamera2Activity.class.getName(), intent.getComponent().getClassName());
        MaiaCamera2Activity page = Robolectric.buildActivity(MaiaCamera2Activity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("2/5", ((android.widget.TextView) page.findViewById(R.id.tv_took_pic_num)).getText().toString());
        page.findViewById(R.id.save_text).performClick();
        // Pressing done returns the same list of Uris, in the same order, with no new picture
        // added, and finishes the page.
        assertEquals(taken, result);
        assertTrue(page.isFinishing());
    }
}
