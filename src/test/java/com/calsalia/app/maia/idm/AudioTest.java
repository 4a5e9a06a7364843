/*
 * Exercises the recording and recognition dialogs end to end: setUp grants the microphone and
 * storage permissions, starts Maia with iFly audio enabled, builds one FragmentActivity and
 * installs a fake microphone. Each test asks a service from RouteProvider to open its dialog on
 * that activity, then clicks the dialog's buttons as a user would. The service reports back
 * through a callback that fills an AtomicReference, and the test waits on that reference before
 * asserting. The recorded files land under the app cache's "audio" directory, and the server-side
 * recognition is checked through the shared backend's stored requests.
 */
package com.calsalia.app.maia.idm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.AudioService;
import com.calsalia.app.maia.base.biz.service.IFlyService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.audio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.AppBackend;

/** Record audio to WAV, record and recognise (AudioService), iFlytek speech to text (IFlyService). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioTest {
    /**
     * The host activity each service attaches its dialog fragment to; dialogView reads the
     * fragment back from it.
     */
    private FragmentActivity activity;
    private File dir;
    private AppBackend backend;

    @Before
    public void setUp() {
        Application app = IdmTestSupport.appContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The recognition server stands in the backend stand-in, where the manifest's ASR host resolves (stubs/hosts).
        backend = AppBackend.shared();
        backend.trustForThisJvm();
        IdmTestSupport.startMaia(app).enableIFlyAudio();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Target directory handed to every recording call; the tests check that files end up
        // directly inside it.
        dir = new File(app.getCacheDir(), "audio");
        // The microphone delivers 16-bit mono samples in real time (about 32 bytes per ms).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // The sleep is sizeInBytes / 32 ms, so a 3200-byte read takes 100 ms and
                    // recording length tracks wall time; Math.max keeps reads under 32 bytes from
                    // sleeping 0 ms and spinning the recorder loop.
                    Thread.sleep(Math.max(1, sizeInBytes / 32));
                } catch (InterruptedException e) {
                    // An interrupted read reports no bytes, which lets the recording thread wind
                    // down instead of failing.
                    return 0;
                }
                // The whole request is reported as read without touching the buffer, so the
                // recorder sees the array's existing contents; the server's zero volume reading in
                // recordsAndRecognisesOnServer relies on this.
                return sizeInBytes;
            }
        });
    }

    /**
     * Idling the main looper first lets the fragment transaction posted by startRecord commit; the
     * newest fragment is taken as the dialog, and an empty list throws because get(-1) is out of
     * range.
     */
    private View dialogView() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    @Test
    public void recordsWav() throws Exception {
        AtomicReference<String> submitted = new AtomicReference<>();
        List<String> events = new ArrayList<>();
        AudioService audio = RouteProvider.getInstance().getService(AudioService.class);
        audio.startRecord(activity, dir.getPath(), new AudioService.AudioRecordCallback() {
            public void onAudioStart() { events.add("start"); }
            public void onAudioEnd(String filePath) { events.add("end"); }
            public void onSummit(String filePath, int statusCode, String message) { submitted.set(statusCode + " " + filePath); }
            public void onCancel() { events.add("cancel"); }
        });
        View view = dialogView();
        view.findViewById(R.id.av_audio_start).performClick();
        // Recording for 1.1 s gives a length that is accepted, unlike tooShortRecordingFails,
        // which submits right after starting.
        Thread.sleep(1100);
        view.findViewById(R.id.iv_summit).performClick();
        IdmTestSupport.await(() -> submitted.get() != null);
        // Only the start event fires before submit; no end or cancel callback is expected on this
        // path.
        assertEquals("[start]", events.toString());
        // The callback string is "status path", so a status of 0 and a path under dir must both
        // hold.
        assertTrue(submitted.get(), submitted.get().startsWith("0 " + dir.getPath()));
        // substring(2) drops the "0 " prefix checked above, which is exactly two characters
        // because the status is the single digit 0.
        File wav = new File(submitted.get().substring(2));
        // 44 bytes is the size of a standard WAV header, so a smaller file could not be a valid
        // WAV.
        assertTrue(wav.getName().endsWith(".wav") && wav.length() >= 44);
    }

    @Test
    public void tooShortRecordingFails() throws Exception {
        AtomicReference<Integer> status = new AtomicReference<>();
        RouteProvider.getInstance().getService(AudioService.class).startRecord(activity, dir.getPath(), new AudioService.AudioRecordCallback() {
            public void onAudioStart() { }
            public void onAudioEnd(String filePath) { }
            public void onSummit(String filePath, int statusCode, String message) { status.set(statusCode); }
            public void onCancel() { }
        });
        View view = dialogView();
        view.findViewById(R.id.av_audio_start).performClick();
        // Submitting with no sleep after start gives a recording too short to accept.
        view.findViewById(R.id.iv_summit).performClick();
        IdmTestSupport.await(() -> status.get() != null);
        // A too-short recording is reported through onSummit with status 1002 rather than 0.
        assertEquals(1002, (int) status.get());
    }


    @Test
    public void recordsAndRecognisesOnServer() throws Exception {
        AtomicReference<String> text = new AtomicReference<>();
        // The token "tk-1" must reach the recognition server; the lambda joins status and
        // recognised text the same way as recordsWav.
        RouteProvider.getInstance().getService(AudioService.class).startRecordAndTextRecognition(activity, "tk-1", dir.getPath(), null,
                (result, statusCode, message) -> text.set(statusCode + " " + result));
        View view = dialogView();
        view.findViewById(R.id.av_audio_start).performClick();
        // Same 1.1 s recording as recordsWav, which the server's reply pattern reflects as a
        // single-digit seconds value.
        Thread.sleep(1100);
        view.findViewById(R.id.iv_summit).performClick();
        IdmTestSupport.await(() -> text.get() != null);
        // The server's text tells the length of the recording it got (about 1.1 s of silence).
        assertTrue(text.get(), text.get().matches("0 录音\\d\\.\\d秒，音量0%"));
        // The backend stores each recognition request it receives; the token field of the first
        // stored one must equal the token passed in.
        assertEquals("tk-1", backend.store().all("asrRequests").get(0).getAsJsonObject().get("token").getAsString());
    }

    @Test
    public void iflyRecognisesAndSavesAudio() throws Exception {
        AtomicReference<String> text = new AtomicReference<>();
        AtomicReference<String> path = new AtomicReference<>();
        IFlyService ifly = RouteProvider.getInstance().getService(IFlyService.class);
        ifly.startRecordAndTextRecognition(activity, dir.getPath(), new IFlyService.AudioIFlyCallback() {
            public void onAudioStart() { }
            // compareAndSet keeps the first non-null path, so later onAudioEnd calls cannot
            // replace it.
            public void onAudioEnd(String p) { if (p != null) path.compareAndSet(null, p); }
            public void onSubmit(String t) { text.set(t); }
            public void onCancel() { }
            public void onError(int errorCode, String errorMsg) { text.set("error " + errorCode); }
        });
        View view = dialogView();
        View start = view.findViewById(com.calsalia.app.maia.ifly.R.id.av_audio_start);
        // The first click on the start view begins recording and the second, 200 ms later, stops
        // it; iFly has no separate submit button.
        start.performClick();
        Thread.sleep(200);
        start.performClick();
        IdmTestSupport.await(() -> text.get() != null);
        // With the fake microphone's data, recognition succeeds with an empty string, not an
        // onError call.
        assertEquals("", text.get());
        // Even a 200 ms recording leaves at least a WAV header on disk.
        assertTrue(new File(path.get()).length() >= 44);
    }

    @Test
    public void iflySavesAudioInTheGivenDirectory() throws Exception {
        AtomicReference<String> path = new AtomicReference<>();
        RouteProvider.getInstance().getService(IFlyService.class).startRecordAndTextRecognition(activity, dir.getPath(), new IFlyService.AudioIFlyCallback() {
            public void onAudioStart() { }
            public void onAudioEnd(String p) { if (p != null) path.compareAndSet(null, p); }
            public void onSubmit(String t) { }
            public void onCancel() { }
            public void onError(int errorCode, String errorMsg) { }
        });
        View start = dialogView().findViewById(com.calsalia.app.maia.ifly.R.id.av_audio_start);
        start.performClick();
        Thread.sleep(200);
        start.performClick();
        IdmTestSupport.await(() -> path.get() != null);
        // The saved file's parent directory must equal dir itself, not a subfolder.
        assertEquals(dir, new File(path.get()).getParentFile());
    }

    @Test
    public void iflyStartsWithTheMicrophoneAloneOnAndroid13() {
        // From Android 13 the storage permissions are never granted to an app that targets it.
        shadowOf(IdmTestSupport.appContext()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null callback is accepted here; the test only checks the dialog opens.
        RouteProvider.getInstance().getService(IFlyService.class).startTextRecognition(activity, null);

        // The start button being found shows the dialog opened with only the microphone permission
        // granted.
        assertTrue(dialogView().findViewById(com.calsalia.app.maia.ifly.R.id.av_audio_start) != null);
    }
}
