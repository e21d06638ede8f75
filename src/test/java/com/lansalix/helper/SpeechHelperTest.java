/*
 * Checks which recognition engine the process-wide SpeechHelper picks for an accent, and what it
 * does on cancel. The first test runs a local AppServer for the server config the helper reads,
 * and stops it in a finally block so that a failed assertion does not leave it running. The
 * listener records error codes. The second test clears the singleton first so that its helper is
 * bound to the current test's application and audio service.
 */
package com.lansalix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/** Voice input: SpeechHelper picks the recognition engine for the accent and the server config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechHelperTest {

    @Test
    public void aDialectGoesToTheXunfeiEngineAndTheDefaultAccentToTheAliEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = new AppServer();
        // Started before the helper is asked to recognise, and stopped in the finally below
        // whatever the assertions do.
        server.start();
        try {
            SpeechHelper helper = SpeechHelper.getInstance(app);
            // Filled from onError and asserted right after startSpeechRecognizer returns, so the
            // error is expected to have been delivered within that call.
            final List<Integer> errors = new ArrayList<>();
            SpeechListener listener = new SpeechListener() {
                public void canSpeech() {
                }

                public void onError(String errorMessage, int errorCode, boolean isFinish) {
                    errors.add(errorCode);
                    // A failure to listen is expected to be reported without marking the session
                    // finished.
                    assertFalse(isFinish);
                }

                public void onSpeeching(String voiceText) {
                }

                public void onSpeechFinish(String voiceText) {
                }

                public void onVolumeChanged(int volumeLevel) {
                }
            };

            // Any accent but the first (Mandarin) only the Xunfei engine knows; its failure to
            // listen reaches the keyboard's listener.
            helper.setSpeechAccent(helper.getSpeechAccentArray()[1]);
            helper.startSpeechRecognizer(app, listener);
            assertEquals(SpeechHelper.SPEECH_ENGINE_XF, helper.getCurrentSpeechEngine());
            // Exactly one error; a second entry would mean the failure was reported twice.
            assertEquals(1, errors.size());
            assertEquals(SpeechRecognizer.ERROR_NO_ENGINE, (int) errors.get(0));

            // Mandarin with no nlsType in the server config falls back to the Ali engine.
            helper.setSpeechAccent(helper.getSpeechAccentArray()[0]);
            helper.startSpeechRecognizer(app, listener);
            // Only the engine choice is checked here; the error list is not read again after this
            // start.
            assertEquals(SpeechHelper.SPEECH_ENGINE_ALI, helper.getCurrentSpeechEngine());
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancellingTheRecognitionGivesTheAudioFocusBack() {
        Application app = RuntimeEnvironment.getApplication();
        // The helper is process-wide: this test's one asks this test's audio service for focus.
        ReflectionHelpers.setStaticField(SpeechHelper.class, "sSpeechHelper", null);
        SpeechHelper helper = SpeechHelper.getInstance(app);
        helper.setSpeechAccent(helper.getSpeechAccentArray()[1]);
        helper.startSpeechRecognizer(app, new SpeechListener() {
            public void canSpeech() {
            }

            public void onError(String errorMessage, int errorCode, boolean isFinish) {
            }

            public void onSpeeching(String voiceText) {
            }

            public void onSpeechFinish(String voiceText) {
            }

            public void onVolumeChanged(int volumeLevel) {
            }
        });
        // Cancelling must release the audio focus taken for recognition. The shadow remembers the
        // listener passed to the last abandon call, and it stays null if focus was never given
        // back.
        helper.speechCancel();
        assertNotNull(shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
    }
}
