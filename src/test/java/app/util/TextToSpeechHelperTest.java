/*
 * Checks text to speech: init creates the engine, and the test fires its init callback by hand
 * through the Robolectric shadow. speak then reaches the engine, and shutdown closes it.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.calsalia.wii.core.CoreApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Text to speech as the home screen starts it and a push message uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class TextToSpeechHelperTest {

    @Test
    public void speaksThePushedMessageOnceTheEngineIsReadyAndShutsDown() {
        TextToSpeechHelper helper = TextToSpeechHelper.getInstance();
        helper.init();
        ShadowTextToSpeech engine = shadowOf(helper.tts);
        // onInit SUCCESS is delivered before speak, matching the order in which the engine reports
        // readiness.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        helper.speak("3号楼有新的报修工单");
        // The shadow records the last text passed to the engine, so the pushed message must reach
        // it unchanged.
        assertEquals("3号楼有新的报修工单", engine.getLastSpokenText());

        helper.shutdown();
        assertTrue(engine.isShutdown());
    }
}
