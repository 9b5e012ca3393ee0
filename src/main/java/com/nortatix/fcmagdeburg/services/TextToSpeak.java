/*
 * Speaks text from the "text" extra as a series of parts, one at a time. talk splits the text at
 * spaces into parts of about PARTSIZE characters and speaks the first, and each completion
 * callback speaks the next. After the last part, audio focus is released. The engine and the
 * current text are static, so stopMe can halt speech from anywhere and a new engine's onInit can
 * re-read textToSpeak. onInit switches to German when the engine has it. Losing audio focus or
 * destroying the service stops and shuts down the engine.
 */
package com.nortatix.fcmagdeburg.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TextToSpeak extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    public static TextToSpeech tts;
    public static String textToSpeak = "";
    /**
     * Every part except the last is at least this long, because a split happens only at a space
     * found at or after this index.
     */
    private final static int PARTSIZE = 400;
    private List<String> parts;
    private int position;
    /**
     * The same map, with the ID "part", is reused for every part so that each part reports its
     * completion.
     */
    private HashMap<String, String> utterance = new HashMap<String, String>();
    private AudioManager am;

    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Log.d("TAGX","focus: "+focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    stopMe();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    stopMe();
                    break;
            }
        }
    };

    public TextToSpeak() {
    }

    /**
     * Any exception thrown by stop or shutdown is ignored, so the focus listener and onDestroy can
     * call this at any moment.
     */
    public static void stopMe(){
        if (tts != null) {
            try {
                tts.stop();
                tts.shutdown();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("text")) {
                textToSpeak = intent.getStringExtra("text");
                // A new engine is built unless one is speaking, and its onInit speaks textToSpeak
                // again. The old engine is shut down first.
                if (tts == null || !tts.isSpeaking()) {
                    stopMe();
                    tts = new TextToSpeech(this, this);
                }
                if (tts != null) {
                    am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Focus is requested as transient with ducking allowed. A transient or
                    // permanent loss later calls stopMe through the listener.
                    am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                    // This runs even when the engine was just created. onInit then calls talk
                    // again with the same textToSpeak, which rebuilds parts and resets position to
                    // 0.
                    talk(textToSpeak);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Chunks at 800 characters the way SpeechService does and queues all chunks at once with
     * QUEUE_ADD. Only the final chunk gets the ID "last".
     */
    public void talkOld(String text) {
        while (text.length() > 800) {
            int splitIndex = 0;
            if (text.indexOf(" ", 800) != -1) {
                splitIndex = text.indexOf(" ", 800);
            } else {
                splitIndex = text.length();
            }
            tts.speak(text.substring(0, splitIndex), TextToSpeech.QUEUE_ADD, null);
            text = text.substring(splitIndex);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "last");
        tts.speak(text, TextToSpeech.QUEUE_ADD, map);
    }

    /**
     * Refills parts and resets position, then speaks only the first part; later parts follow from
     * onUtteranceCompleted. Empty text leaves parts empty, and nothing is spoken.
     */
    public void talk(String text) {
        parts = new ArrayList<>();
        position = 0;
        // Example with 1000 characters and spaces at 410 and 850: the first part is 0..410. The
        // 590-character remainder starts with the space, and the old index 850 is now 440, so the
        // second part is 440 characters. The last 150 characters form the third part. Text of 400
        // characters or fewer gives a single part.
        while (text.length() > 0) {
            int length = text.length();
            if (text.length() > PARTSIZE) {
                int splitIndex;
                if (text.indexOf(" ", PARTSIZE) != -1) {
                    splitIndex = text.indexOf(" ", PARTSIZE);
                }else{
                    splitIndex = text.length();
                }
                length = splitIndex;
            }
            parts.add(text.substring(0,length));
            text = text.substring(length);
        }
        if (parts.isEmpty()) return;
        // QUEUE_FLUSH drops anything still queued. The utterance ID makes the engine report
        // each part's completion.
        utterance.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "part");
        tts.speak(parts.get(0),TextToSpeech.QUEUE_FLUSH,utterance);
    }

    @Override
    public void onInit(int i) {
        if (tts != null) {
            try {
                tts.setOnUtteranceCompletedListener(this);
                // Only the exact LANG_AVAILABLE result switches to German. Any other result,
                // including the country-level values, keeps the engine's default language.
                if (tts.isLanguageAvailable(Locale.GERMAN) == TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(Locale.GERMAN);
                }
                talk(textToSpeak);
            } catch (Exception e) {
                if (getApplicationContext() != null)
                    Toast.makeText(getApplicationContext(), "Kann TTS nicht laden.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onUtteranceCompleted(String s) {
        position++;
        // position counts the parts already spoken. Each completion advances it by one and speaks
        // the next part, and completion of the last part releases audio focus.
        if ( position < parts.size()) {
            tts.speak(parts.get(position),TextToSpeech.QUEUE_FLUSH,utterance);
        }else{
            am.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    @Override
    public void onDestroy() {
        stopMe();
        // am is assigned only once a start request carried text, hence the null check.
        if (am != null) am.abandonAudioFocus(audioFocusChangeListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
