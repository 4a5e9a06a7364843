// Stand-in for the speech-recognition (ASR) server that Maia audio posts a recording to (manifest meta-data
// MAIA_AUDIO_ASR_URL, AudioServiceImpl.startTextRecognition), which can't be had here; a route of the backend
// stand-in (BackendRoutes). It reads the posted WAV (Base64 "audio") and answers in the form AudioRecognitionModel
// reads, {code, message, data {status, text}}, with a text worked out from the audio itself: its length in
// seconds and its loudness. Each request is kept in the store ("asrRequests") without its audio.
package backend;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;
import java.util.Locale;

final class SpeechRecognition {
    private SpeechRecognition() {
    }

    static JsonObject recognize(BackendCall call, BackendStore store) {
        JsonObject kept = call.params.deepCopy();
        kept.remove("audio");
        store.add("asrRequests", kept);
        JsonObject reply = new JsonObject();
        String audio = call.str("audio");
        byte[] wav = audio == null ? new byte[0] : Base64.getDecoder().decode(audio.replaceAll("\\s", ""));
        if (wav.length < 44 || !"RIFF".equals(new String(wav, 0, 4, java.nio.charset.StandardCharsets.US_ASCII))) {
            reply.addProperty("code", 1);
            reply.addProperty("message", "not a WAV recording");
            return reply;
        }
        // The canonical 44-byte header: channels, sample rate and bits per sample, then 16-bit samples.
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int channels = Math.max(1, header.getShort(22));
        int sampleRate = Math.max(1, header.getInt(24));
        int bits = Math.max(8, header.getShort(34));
        int samples = (wav.length - 44) / (bits / 8);
        double seconds = (double) samples / channels / sampleRate;
        long sum = 0;
        for (int i = 44; i + 1 < wav.length && bits == 16; i += 2) {
            int sample = header.getShort(i);
            sum += (long) sample * sample;
        }
        int loudness = samples == 0 ? 0 : (int) Math.round(100 * Math.sqrt((double) sum / samples) / Short.MAX_VALUE);
        JsonObject data = new JsonObject();
        data.addProperty("status", 2);
        data.addProperty("text", String.format(Locale.ROOT, "录音%.1f秒，音量%d%%", seconds, loudness));
        reply.addProperty("code", 0);
        reply.addProperty("message", "success");
        reply.add("data", data);
        return reply;
    }
}
